package com.velvevan.uidesigntool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.ListView;

import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.ui.activity.TopActivity;
import com.velvevan.uidesigntool.ui.fragment.dialog.BackupDesignDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.BackupDesignDialogFragment.BackupDialogType;
import com.velvevan.uidesigntool.ui.fragment.dialog.BackupRestoreConfirmDialogFragment;
import com.velvevan.uidesigntool.util.DesignBackupUtils;
import com.velvevan.uidesigntool.util.DesignValueUtils;
import com.velvevan.uidesigntool.util.ImageFileUtils;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.BackupValue;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.uidesigntool.value.IconType;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Predicate;

/**
 * Jobs 6 and 7 from Top: back up a design to external storage and restore it.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private static final byte[] IMAGE = {1, 2, 3, 4, 5};

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void backupWritesTheDesignItsPagesInOrderShapesAndImages() throws Exception {
        design();
        TopActivity top = startTop();
        pickRowMenu(top, 2);
        dialog(top, f -> f instanceof BackupDesignDialogFragment && ((BackupDesignDialogFragment) f).getType() == BackupDialogType.SaveConfirm)
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialog(top, f -> f instanceof BackupDesignDialogFragment && ((BackupDesignDialogFragment) f).getType() == BackupDialogType.SaveComplete);

        File[] files = backupDir().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("udt_\\d{14}\\.bk"));
        assertTrue(shadowOf(done).getMessage().toString().contains(files[0].getAbsolutePath()));
        BackupValue backup;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[0]))) {
            backup = (BackupValue) in.readObject();
        }
        assertEquals("Shop", backup.getDesign().getTitle());
        assertArrayEquals(new String[]{"B", "A"}, backup.getPageList().stream().map(DesignPageValue::getTitle).toArray());
        assertEquals(3, backup.getShapeList().size());
        assertEquals(Integer.MAX_VALUE, shapeOf(backup.getShapeList(), ShapeType.Rect).getRight());
        assertEquals(1, backup.getImageList().size());
        assertEquals("pic.png", backup.getImageList().get(0).getFileName());
        assertArrayEquals(IMAGE, backup.getImageList().get(0).getValue());
    }

    @Test
    public void aDesignWithoutPagesIsNotBackedUp() throws Exception {
        DesignValue design = new DesignValue();
        design.setTitle("Empty");
        DesignDBAccessor.insert(context, design);
        TopActivity top = startTop();
        pickRowMenu(top, 2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String noPage = context.getString(R.string.toast_backup_error_nopage);
        TestUtils.waitFor(() -> noPage.equals(ShadowToast.getTextOfLatestToast()));
        String[] written = backupDir().list();
        assertTrue(written == null || written.length == 0);
    }

    @Test
    public void withoutStorageBackupAndRestoreShowTheMediaError() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        TopActivity top = startTop();
        Predicate<DialogFragment> mediaError = f -> f instanceof BackupDesignDialogFragment
                && ((BackupDesignDialogFragment) f).getType() == BackupDialogType.MediaError;
        pickRowMenu(top, 2);
        dialog(top, mediaError).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtils.idle();
        top.findViewById(R.id.top_btn_restore).performClick();
        dialog(top, mediaError);
    }

    @Test
    public void restoreAddsANewDesignWithRemappedPagesShapesAndImages() throws Exception {
        DesignValue design = design();
        TopActivity top = startTop();
        File file = DesignBackupUtils.save(context, top.getActivityWidth(), top.getActivityHeight(), design).getFile();
        top.findViewById(R.id.top_btn_restore).performClick();
        TestUtils.idle();
        AlertDialog select = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[]{file.getName()}, shadowOf(select).getItems());
        shadowOf(select).clickOnItem(0);
        dialog(top, f -> f instanceof BackupRestoreConfirmDialogFragment).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = top.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(context.getString(R.string.toast_backup_restore_complete), ShadowToast.getTextOfLatestToast());

        DesignValue restored = (DesignValue) list.getAdapter().getItem(0);
        assertEquals("Shop", restored.getTitle());
        ArrayList<DesignPageValue> pages = DesignValueUtils.sortDesignPageValues(restored.getPageIndexs(),
                DesignPageDBAccessor.selectByDesignId(context, restored.getDesignId()));
        assertArrayEquals(new String[]{"B", "A"}, pages.stream().map(DesignPageValue::getTitle).toArray());
        ArrayList<ShapeValue> shapes = DesignPageShapeDBAccessor.selectByDesignId(context, restored.getDesignId());
        assertEquals(3, shapes.size());
        ShapeValue bar = shapeOf(shapes, ShapeType.Rect);
        assertEquals(pages.get(1).getPageId(), bar.getParentPageId());
        assertEquals(String.valueOf(pages.get(0).getPageId()), bar.getAction());
        assertEquals(top.getActivityWidth(), bar.getRight());
        ShapeValue image = shapeOf(shapes, ShapeType.Image);
        assertNotEquals("pic.png", image.getText());
        assertArrayEquals(IMAGE, ImageFileUtils.getByteArray(context, image.getText()));
        assertEquals(iconSize(), shapeOf(shapes, ShapeType.Icon).getWidth());
    }

    @Test
    public void restoreListsOnlyBackupFilesAndRefusesOneHoldingAnotherClass() throws Exception {
        TopActivity top = startTop();
        backupDir().mkdirs();
        for (String name : new String[]{"notes.txt", "udt_20200101000000.txt", "backup.bk"}) {
            new FileOutputStream(new File(backupDir(), name)).close();
        }
        // A backup with a foreign class among its images: only the class check keeps it from being read.
        BackupValue value = new BackupValue();
        value.setDesign(new DesignValue());
        ArrayList<Object> images = new ArrayList<>(Arrays.asList(new File("x")));
        value.setImageList((ArrayList) images);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(backupDir(), "udt_20200101000000.bk")))) {
            out.writeObject(value);
        }

        top.findViewById(R.id.top_btn_restore).performClick();
        TestUtils.idle();
        AlertDialog select = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertArrayEquals(new CharSequence[]{"udt_20200101000000.bk"}, shadowOf(select).getItems());
        shadowOf(select).clickOnItem(0);
        String readError = context.getString(R.string.toast_backup_read_error);
        TestUtils.waitFor(() -> readError.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(top.getFragmentManager().findFragmentByTag(BackupRestoreConfirmDialogFragment.TAG));
    }

    @Test
    public void restoreFitsShapesToThisScreen() {
        DesignValue design = new DesignValue();
        design.setTitle("Wide");
        DesignPageValue page = new DesignPageValue();
        page.setPageId(7);
        BackupValue backup = new BackupValue();
        backup.setDesign(design);
        backup.setPageList(new ArrayList<>(Arrays.asList(page)));
        backup.setShapeList(new ArrayList<>(Arrays.asList(
                shape(7, ShapeType.Rect, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, 0),
                shape(7, ShapeType.Circle, 450, 850, 550, 950, 1),
                shape(7, ShapeType.Rect, 10, 10, 60, 30, 2),
                shape(7, ShapeType.Icon, 480, 10, 490, 20, 3))));
        assertTrue(DesignBackupUtils.restore(context, 500, 900, backup));

        ArrayList<ShapeValue> shapes = DesignPageShapeDBAccessor.selectByDesignId(context, design.getDesignId());
        int icon = iconSize();
        int[][] expected = {{0, 0, 500, 900}, {400, 800, 500, 900}, {10, 10, 60, 30}, {500 - icon, 10, 500, 10 + icon}};
        for (int i = 0; i < 4; i++) {
            ShapeValue s = shapes.get(i);
            assertEquals(DesignPageDBAccessor.selectByDesignId(context, design.getDesignId()).get(0).getPageId(), s.getParentPageId());
            assertArrayEquals(expected[i], new int[]{s.getLeft(), s.getTop(), s.getRight(), s.getBottom()});
        }
    }

    private TopActivity startTop() throws InterruptedException {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        ListView list = top.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter() != null);
        TestUtils.idle();
        return top;
    }

    private void pickRowMenu(TopActivity top, int position) {
        ListView list = top.findViewById(R.id.save_list_view);
        list.getChildAt(0).findViewById(R.id.save_list_item_menu).performClick();
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position));
        TestUtils.idle();
    }

    /** Waits for a shown dialog fragment that matches. */
    private AlertDialog dialog(Activity activity, Predicate<DialogFragment> match) throws InterruptedException {
        DialogFragment[] found = new DialogFragment[1];
        TestUtils.waitFor(() -> {
            for (String tag : new String[]{BackupDesignDialogFragment.TAG, BackupRestoreConfirmDialogFragment.TAG}) {
                DialogFragment f = (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
                if (f != null && match.test(f) && f.getDialog() != null && f.getDialog().isShowing()) found[0] = f;
            }
            return found[0] != null;
        });
        return (AlertDialog) found[0].getDialog();
    }

    /**
     * "Shop": pages A and B stored in the order B, A; on A a full-width bar that moves to B and an
     * image, on B an icon.
     */
    private DesignValue design() {
        DesignValue design = new DesignValue();
        design.setTitle("Shop");
        DesignDBAccessor.insert(context, design);
        DesignPageValue[] pages = new DesignPageValue[2];
        for (int i = 0; i < 2; i++) {
            pages[i] = new DesignPageValue();
            pages[i].setParentDesignId(design.getDesignId());
            pages[i].setTitle(i == 0 ? "A" : "B");
            DesignPageDBAccessor.insert(context, pages[i]);
        }
        design.setPageIndexs(new int[]{pages[1].getPageId(), pages[0].getPageId()});
        DesignDBAccessor.update(context, design);

        ImageFileUtils.save(context, IMAGE, "pic.png");
        ShapeValue bar = shape(pages[0].getPageId(), ShapeType.Rect, 0, 0, 10000, 40, 0);
        bar.setActionType(ActionType.MOVE_PAGE);
        bar.setAction(String.valueOf(pages[1].getPageId()));
        ShapeValue image = shape(pages[0].getPageId(), ShapeType.Image, 10, 50, 60, 100, 1);
        image.setText("pic.png");
        ShapeValue icon = shape(pages[1].getPageId(), ShapeType.Icon, 10, 10, 20, 20, 0);
        icon.setIconType(IconType.STAR_BLUE_1);
        for (ShapeValue s : new ShapeValue[]{bar, image, icon}) {
            s.setParentDesignId(design.getDesignId());
            assertFalse(DesignPageShapeDBAccessor.insert(context, s).isIsError());
        }
        return design;
    }

    private static ShapeValue shape(int pageId, ShapeType type, int left, int top, int right, int bottom, int index) {
        ShapeValue shape = new ShapeValue();
        shape.setParentPageId(pageId);
        shape.setShapeType(type);
        shape.setLeft(left);
        shape.setTop(top);
        shape.setRight(right);
        shape.setBottom(bottom);
        shape.setIndex(index);
        return shape;
    }

    private static ShapeValue shapeOf(ArrayList<ShapeValue> shapes, ShapeType type) {
        return shapes.stream().filter(s -> s.getShapeType() == type).findFirst().get();
    }

    private int iconSize() {
        return context.getResources().getDimensionPixelSize(R.dimen.shape_icon_size);
    }

    private static File backupDir() {
        return new File(Environment.getExternalStorageDirectory(), "uidesign_bk");
    }
}
