/*
 * Robolectric tests for the design screens and the save provider. Each test starts with external
 * storage mounted, builds real activities, clicks through them, and checks the rows stored through
 * the DB accessor classes. Background loads are awaited with TestUtils.waitFor and TestUtils.idle.
 * Two helpers seed the data: one stores a design "Shop" whose page order reverses the order the
 * pages were inserted, and the other adds pages A and B with a bar, an image and an icon that the
 * copy, backup and restore tests check after their ids are remapped.
 */
package com.velvevan.uidesigntool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevan.database.DatabaseTable;
import com.velvevan.database.DatabaseUtils;
import com.velvevan.uidesigntool.provider.SaveDBDefine;
import com.velvevan.uidesigntool.provider.SaveProvider;
import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.ui.activity.DesignInfoNewActivity;
import com.velvevan.uidesigntool.ui.activity.DesignInfoUpdateActivity;
import com.velvevan.uidesigntool.ui.activity.DesignTopActivity;
import com.velvevan.uidesigntool.ui.activity.SaveListActivity;
import com.velvevan.uidesigntool.ui.activity.TopActivity;
import com.velvevan.uidesigntool.util.DesignBackupUtils;
import com.velvevan.uidesigntool.util.DesignValueUtils;
import com.velvevan.uidesigntool.util.ImageFileUtils;
import com.velvevan.uidesigntool.util.PreferenceUtils;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.BackupValue;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;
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

/**
 * Designs from Top and the save list: the sample, new, open, edit, copy, delete, backup and restore
 * (jobs 2-9 and 33), the provider beneath them (job 34), and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignsTest {

    /**
     * These bytes are saved as pic.png and must come back unchanged after backup and restore.
     */
    private static final byte[] IMAGE = {1, 2, 3, 4, 5};

    private final Context context = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = context.getContentResolver();

    @Before
    public void mount() {
        // The backup and restore paths need mounted storage. The one test that checks the
        // unmounted case switches the state itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void sampleHasItsPagesSizedToTheScreenAndIsMadeOnce() throws Exception {
        TopActivity top = start(TopActivity.class);
        // On an empty database, the first Top launch creates exactly one sample design, so it is
        // at index 0.
        DesignValue sample = DesignDBAccessor.selectAll(context).get(0);
        ArrayList<DesignPageValue> pages = DesignPageDBAccessor.selectByDesignId(context, sample.getDesignId());
        assertArrayEquals(new String[]{"Sample Page 1", "Sample Page 2", "Sample Page 3"}, titles(pages));
        int[] counts = {2, 3, 6}; // TitleBar, TitleBarFooter, TitleBarList
        for (int i = 0; i < 3; i++) assertEquals(counts[i], shapes(pages.get(i)).size());
        assertTrue(top.getActivityWidth() > 0);
        // Page 1's widest shape reaches exactly the content width, and page 2's lowest shape
        // reaches exactly the content height below the toolbar, so the sample is fitted to this
        // screen.
        assertEquals(top.getActivityWidth(), shapes(pages.get(0)).stream().mapToInt(ShapeValue::getRight).max().getAsInt());
        assertEquals(top.getActivityHeight(), shapes(pages.get(1)).stream().mapToInt(ShapeValue::getBottom).max().getAsInt());

        start(TopActivity.class);
        // A second launch adds no second sample. The page-view count counts both launches.
        assertEquals(1, DesignDBAccessor.getCount(context));
        assertEquals(2, PreferenceUtils.getPageViewCount(context, TopActivity.class));
    }

    @Test
    public void newDesignNeedsATitleThenOpensAndJoinsTheList() throws Exception {
        TopActivity top = start(TopActivity.class);
        top.findViewById(R.id.top_btn_new).performClick();
        Intent request = shadowOf(top).getNextStartedActivityForResult().intent;
        DesignInfoNewActivity form = Robolectric.buildActivity(DesignInfoNewActivity.class, request).setup().get();
        form.findViewById(R.id.design_info_btn_save).performClick();
        // Saving with an empty title only shows a toast; the count is still 1, the sample.
        assertEquals(context.getString(R.string.toast_alert_title_edit), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DesignDBAccessor.getCount(context));

        setText(form, R.id.design_info_edit_title, "Shop");
        setText(form, R.id.design_info_edit_memo, "Front page");
        form.findViewById(R.id.design_info_btn_save).performClick();
        DesignTopActivity designTop = Robolectric.buildActivity(DesignTopActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("Front page", text(designTop, R.id.edit_top_memo));
        // A new design has no pages, so the "no pages" label shows and preview stays disabled. The
        // wait covers the page list loading in the background.
        TestUtils.waitFor(() -> designTop.findViewById(R.id.design_top_design_page_none).getVisibility() == View.VISIBLE);
        assertFalse(designTop.findViewById(R.id.design_top_design_page_list_preview).isEnabled());

        assertTrue(form.isFinishing());
        // The form's result is handed to Top by hand, and Top then reloads its list. The new
        // design is listed first, ahead of the sample.
        shadowOf(top).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView list = top.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Shop", ((DesignValue) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void openShowsThePagesInTheStoredOrder() throws Exception {
        // The stored order is C, B, A. Because a design is already stored, no sample is added, so
        // row 0 is this design.
        design("A", "B", "C");
        TopActivity top = start(TopActivity.class);
        ListView list = top.findViewById(R.id.save_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DesignTopActivity designTop = Robolectric.buildActivity(DesignTopActivity.class,
                shadowOf(top).getNextStartedActivityForResult().intent).setup().get();

        ListView pages = designTop.findViewById(R.id.design_top_design_page_list);
        TestUtils.waitFor(() -> pages.getAdapter().getCount() == 3);
        TestUtils.idle();
        for (int i = 0; i < 3; i++) {
            // Rows appear in the stored order C, B, A, not in insert order. With three pages, sort
            // is enabled.
            assertEquals("CBA".substring(i, i + 1),
                    ((TextView) pages.getChildAt(i).findViewById(R.id.design_top_design_page_list_item_title)).getText().toString());
        }
        assertTrue(designTop.findViewById(R.id.design_top_design_page_list_sort).isEnabled());
        // Opening DesignTop once counts one view for that screen.
        assertEquals(1, PreferenceUtils.getPageViewCount(context, DesignTopActivity.class));
    }

    @Test
    public void onePageEnablesPreviewButNotSort() throws Exception {
        DesignTopActivity designTop = openDesignTop(design("A"));
        // With one page, preview becomes enabled but sort stays off, and the "no pages" label is
        // gone.
        TestUtils.waitFor(() -> designTop.findViewById(R.id.design_top_design_page_list_preview).isEnabled());
        assertFalse(designTop.findViewById(R.id.design_top_design_page_list_sort).isEnabled());
        assertEquals(View.GONE, designTop.findViewById(R.id.design_top_design_page_none).getVisibility());
    }

    @Test
    public void editTitleAndMemoKeepsThePageOrder() throws Exception {
        DesignValue design = design("A", "B");
        DesignTopActivity designTop = openDesignTop(design);
        designTop.findViewById(R.id.design_top_btn_title).performClick();
        Intent request = shadowOf(designTop).getNextStartedActivityForResult().intent;
        DesignInfoUpdateActivity form = Robolectric.buildActivity(DesignInfoUpdateActivity.class, request).setup().get();
        // The update form opens pre-filled with the design's current title.
        assertEquals("Shop", text(form, R.id.design_info_edit_title));
        setText(form, R.id.design_info_edit_title, "Store");
        setText(form, R.id.design_info_edit_memo, "New memo");
        form.findViewById(R.id.design_info_btn_save).performClick();
        assertTrue(form.isFinishing());
        shadowOf(designTop).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // The new title shows on DesignTop once the form's result is received.
        assertEquals("Store", text(designTop, R.id.edit_top_title));

        DesignValue stored = DesignDBAccessor.selectAll(context).get(0);
        assertEquals("Store", stored.getTitle());
        assertEquals("New memo", stored.getMemo());
        // Saving the title and memo leaves the stored page order untouched.
        assertArrayEquals(design.getPageIndexs(), stored.getPageIndexs());
    }

    @Test
    public void copyKeepsPageOrderShapesAndRemapsMovePage() throws Exception {
        designWithShapes();
        TopActivity top = start(TopActivity.class);
        // Row menu item 0 is copy. The copy is listed first, so it becomes adapter item 0.
        pickRowMenu(top, 0);
        ListView list = top.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(context.getString(R.string.toast_copied), ShadowToast.getTextOfLatestToast());

        DesignValue copy = (DesignValue) list.getAdapter().getItem(0);
        assertEquals("Shop_copy", copy.getTitle());
        // The copy's pages come back in its own stored order, B then A.
        ArrayList<DesignPageValue> pages = DesignValueUtils.sortDesignPageValues(copy.getPageIndexs(),
                DesignPageDBAccessor.selectByDesignId(context, copy.getDesignId()));
        assertArrayEquals(new String[]{"B", "A"}, titles(pages));
        // B carries only the icon.
        assertEquals(1, shapes(pages.get(0)).size());
        // The bar on A now moves to the copy's page B, so the action id was remapped to the new
        // page id rather than kept pointing at the source.
        assertEquals(String.valueOf(pages.get(0).getPageId()), shapeOf(shapes(pages.get(1)), ShapeType.Rect).getAction());
    }

    @Test
    public void deleteAfterConfirmRemovesPagesAndShapes() throws Exception {
        TopActivity top = start(TopActivity.class);
        // Row menu item 1 is delete. Nothing is removed until the dialog is confirmed.
        pickRowMenu(top, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtils.idle();

        // The sample was the only design, so every table is empty afterwards, which shows that
        // deleting a design also removes its pages and shapes.
        assertEquals(0, DesignDBAccessor.getCount(context));
        assertEquals(0, DesignPageDBAccessor.getCount(context));
        assertEquals(0, DesignPageShapeDBAccessor.getCount(context));
        assertEquals(0, ((ListView) top.findViewById(R.id.save_list_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, top.findViewById(R.id.save_list_no_data).getVisibility());
    }

    @Test
    public void providerWritesReadsAndCountsEachTable() {
        // These are each table's id column and a text column, in the order SaveDBDefine.getTables
        // returns them: design, page, shape.
        String[] ids = {"d_id", "p_id", "s_id"};
        String[] texts = {"title", "title", "text"};
        for (int t = 0; t < 3; t++) {
            DatabaseTable table = SaveDBDefine.getTables().get(t);
            Uri uri = DatabaseUtils.addUri(SaveProvider.getContentUri(), table);
            String text = texts[t];
            // insert returns a URI ending in the new row id, which is then used to select "a" by
            // id.
            String[] id = {String.valueOf(ContentUris.parseId(resolver.insert(uri, values(text, "a"))))};
            // The null entry is skipped, so only 2 of the 3 values are written and counted.
            assertEquals(2, resolver.bulkInsert(uri, new ContentValues[]{values(text, "b"), null, values(text, "c")}));
            assertEquals(3, count(table));
            assertEquals(1, resolver.update(uri, values(text, "z"), ids[t] + " = ?", id));
            try (Cursor c = resolver.query(uri, new String[]{text}, ids[t] + " = ?", id, null)) {
                assertTrue(c.moveToFirst());
                assertEquals("z", c.getString(0));
            }
            // Deleting "b" and "c" leaves only the updated row.
            assertEquals(2, resolver.delete(uri, text + " in (?, ?)", new String[]{"b", "c"}));
            assertEquals(1, count(table));
        }
    }

    @Test
    public void providerRejectsAnUnknownTable() {
        // A table name the provider does not know makes query, insert and delete each throw
        // IllegalArgumentException.
        Uri unknown = SaveProvider.getContentUri().buildUpon().appendPath("unknown_t").build();
        assertThrows(IllegalArgumentException.class, () -> resolver.query(unknown, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(unknown, values("title", "a")));
        assertThrows(IllegalArgumentException.class, () -> resolver.delete(unknown, null, null));
    }

    @Test
    public void pagesFollowTheStoredOrderUnlessItIsStale() {
        ArrayList<DesignPageValue> pages = new ArrayList<>();
        for (int id = 1; id <= 3; id++) {
            pages.add(new DesignPageValue());
            pages.get(id - 1).setPageId(id);
        }
        // A complete, matching order such as 3, 1, 2 puts the pages in that order.
        assertArrayEquals(new int[]{3, 1, 2}, DesignValueUtils.sortDesignPageValues(new int[]{3, 1, 2}, pages)
                .stream().mapToInt(DesignPageValue::getPageId).toArray());
        // An order naming a page that is gone, one of another length, or none keeps the rows as loaded.
        assertSame(pages, DesignValueUtils.sortDesignPageValues(new int[]{3, 9, 2}, pages));
        // assertSame checks that the same list object is returned, not a copy in the same order.
        assertSame(pages, DesignValueUtils.sortDesignPageValues(new int[]{2, 1}, pages));
        assertSame(pages, DesignValueUtils.sortDesignPageValues(null, pages));
    }

    @Test
    public void backupWritesTheDesignItsPagesInOrderShapesAndImages() throws Exception {
        designWithShapes();
        TopActivity top = start(TopActivity.class);
        // Row menu item 2 is backup, and it asks for confirmation before writing.
        pickRowMenu(top, 2);
        dialog(R.string.dialog_backup_confirm_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog done = dialog(R.string.dialog_backup_complete_title);

        File[] files = backupDir().listFiles();
        assertEquals(1, files.length);
        // Exactly one file is written, named udt_ followed by 14 digits and .bk, and the
        // completion dialog names its full path.
        assertTrue(files[0].getName().matches("udt_\\d{14}\\.bk"));
        assertTrue(shadowOf(done).getMessage().toString().contains(files[0].getAbsolutePath()));
        BackupValue backup;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[0]))) {
            backup = (BackupValue) in.readObject();
        }
        assertEquals("Shop", backup.getDesign().getTitle());
        // Pages are written in the stored order, B then A.
        assertArrayEquals(new String[]{"B", "A"}, titles(backup.getPageList()));
        // The bar runs past the screen edge at right 10000, so it is written with right
        // Integer.MAX_VALUE. Restore later turns that back into the target screen's width.
        assertEquals(Integer.MAX_VALUE, shapeOf(backup.getShapeList(), ShapeType.Rect).getRight());
        assertEquals("pic.png", backup.getImageList().get(0).getFileName());
        // The image's bytes are written inside the backup together with its file name.
        assertArrayEquals(IMAGE, backup.getImageList().get(0).getValue());
    }

    @Test
    public void withoutStorageMediaErrorAndWithoutPagesNoBackup() throws Exception {
        // A design with no pages is stored. Because the database is not empty, no sample is added.
        DesignDBAccessor.insert(context, new DesignValue());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        TopActivity top = start(TopActivity.class);
        pickRowMenu(top, 2);
        // With storage unmounted, both backup and restore stop at the media error dialog.
        dialog(R.string.dialog_backup_media_error_title).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtils.idle();
        top.findViewById(R.id.top_btn_restore).performClick();
        dialog(R.string.dialog_backup_media_error_title).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestUtils.idle();

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pickRowMenu(top, 2);
        dialog(R.string.dialog_backup_confirm_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String noPage = context.getString(R.string.toast_backup_error_nopage);
        // Once storage is mounted, backing up a design with no pages ends in a toast and writes no
        // file.
        TestUtils.waitFor(() -> noPage.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(backupDir().exists() && backupDir().list().length > 0);
    }

    @Test
    public void restoreAddsANewDesignWithRemappedPagesShapesAndImages() throws Exception {
        DesignValue design = designWithShapes();
        TopActivity top = start(TopActivity.class);
        // This writes a backup sized to this screen, and the restore button then lists it.
        DesignBackupUtils.save(context, top.getActivityWidth(), top.getActivityHeight(), design);
        top.findViewById(R.id.top_btn_restore).performClick();
        TestUtils.idle();
        DesignValue restored = restoreFirstFile(top);

        ArrayList<DesignPageValue> pages = DesignValueUtils.sortDesignPageValues(restored.getPageIndexs(),
                DesignPageDBAccessor.selectByDesignId(context, restored.getDesignId()));
        assertArrayEquals(new String[]{"B", "A"}, titles(pages));
        ArrayList<ShapeValue> shapes = DesignPageShapeDBAccessor.selectByDesignId(context, restored.getDesignId());
        ShapeValue bar = shapeOf(shapes, ShapeType.Rect);
        // The bar sits on the restored A, which is second in the order B, A, and its action names
        // the restored B's new id.
        assertEquals(pages.get(1).getPageId(), bar.getParentPageId());
        assertEquals(String.valueOf(pages.get(0).getPageId()), bar.getAction());
        // The stored Integer.MAX_VALUE right edge becomes this screen's width.
        assertEquals(top.getActivityWidth(), bar.getRight());
        ShapeValue image = shapeOf(shapes, ShapeType.Image);
        // The image is saved under a new file name, but its bytes match the original.
        assertNotEquals("pic.png", image.getText());
        assertArrayEquals(IMAGE, ImageFileUtils.getByteArray(context, image.getText()));
        // An icon restores at the icon dimension, not at its stored width of 10.
        assertEquals(iconSize(), shapeOf(shapes, ShapeType.Icon).getWidth());
    }

    @Test
    public void restoreListsOnlyBackupFilesAndRefusesOneHoldingAnotherClass() throws Exception {
        TopActivity top = start(TopActivity.class);
        backupDir().mkdirs();
        // None of these three names is listed: each lacks either the udt_ prefix or the .bk
        // extension.
        for (String name : new String[]{"notes.txt", "udt_20200101000000.txt", "backup.bk"}) {
            new FileOutputStream(new File(backupDir(), name)).close();
        }
        // Only the class check keeps this backup, with a foreign class among its images, from being read.
        BackupValue value = new BackupValue();
        value.setDesign(new DesignValue());
        // The raw list lets a File go in as an image entry.
        value.setImageList(new ArrayList(Arrays.asList(new File("x"))));
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(backupDir(), "udt_20200101000000.bk")))) {
            out.writeObject(value);
        }

        top.findViewById(R.id.top_btn_restore).performClick();
        TestUtils.idle();
        AlertDialog select = ShadowAlertDialog.getLatestAlertDialog();
        // Only the name with both the udt_ prefix and the .bk extension is offered.
        assertArrayEquals(new CharSequence[]{"udt_20200101000000.bk"}, shadowOf(select).getItems());
        shadowOf(select).clickOnItem(0);
        String readError = context.getString(R.string.toast_backup_read_error);
        // Choosing that file ends in the read-error toast instead of a restore.
        TestUtils.waitFor(() -> readError.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void restoreFitsShapesToThisScreen() {
        DesignPageValue page = new DesignPageValue();
        page.setPageId(7);
        BackupValue backup = new BackupValue();
        backup.setDesign(new DesignValue());
        backup.setPageList(new ArrayList<>(Arrays.asList(page)));
        backup.setShapeList(new ArrayList<>(Arrays.asList(
                shape(7, ShapeType.Rect, 0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE, 0),
                shape(7, ShapeType.Circle, 450, 850, 550, 950, 1),
                shape(7, ShapeType.Icon, 480, 10, 490, 20, 2))));
        // The screen is 500 by 900, and restore returns true.
        assertTrue(DesignBackupUtils.restore(context, 500, 900, backup));

        ArrayList<ShapeValue> shapes = DesignPageShapeDBAccessor.selectByDesignId(context, backup.getDesign().getDesignId());
        int icon = iconSize();
        // The full-screen rect becomes 0,0,500,900. The 100 by 100 circle at 450,850 overflows
        // each edge by 50, so it shifts to 400,800 and keeps its size. The icon is resized to the
        // icon dimension with its right edge kept at 500 and its top kept at 10.
        int[][] expected = {{0, 0, 500, 900}, {400, 800, 500, 900}, {500 - icon, 10, 500, 10 + icon}};
        for (int i = 0; i < 3; i++) {
            // Rows are compared by position, in the same order the shapes were listed.
            ShapeValue s = shapes.get(i);
            assertArrayEquals(expected[i], new int[]{s.getLeft(), s.getTop(), s.getRight(), s.getBottom()});
        }
    }

    @Test
    public void saveListShowsTheDesignsOpensOneAndRestoresFromItsOptionsMenu() throws Exception {
        DesignValue design = designWithShapes();
        SaveListActivity saveList = start(SaveListActivity.class);
        ListView list = saveList.findViewById(R.id.save_list_view);
        // The save list's first row shows the design's title.
        assertEquals("Shop", ((TextView) list.getChildAt(0).findViewById(R.id.save_list_item_title)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(saveList).getNextStartedActivityForResult().intent;
        assertEquals(DesignTopActivity.class.getName(), intent.getComponent().getClassName());
        // Opening a row starts DesignTop for a result, with the design passed in the extra
        // INTENT_SAVE_VALUE.
        assertEquals("Shop", ((DesignValue) intent.getSerializableExtra(DesignTopActivity.INTENT_SAVE_VALUE)).getTitle());

        DesignBackupUtils.save(context, saveList.getActivityWidth(), saveList.getActivityHeight(), design);
        // Restore is also offered from the save list's options menu, and it restores all 3 shapes.
        shadowOf(saveList).clickMenuItem(R.id.menu_savelist_restore);
        TestUtils.idle();
        DesignValue restored = restoreFirstFile(saveList);
        assertEquals(3, DesignPageShapeDBAccessor.selectByDesignId(context, restored.getDesignId()).size());
    }

    /**
     * Both Top and the save list have save_list_view, and its adapter is set only after the
     * designs load. This waits for the adapter, then idles so the rows are laid out.
     */
    private <T extends Activity> T start(Class<T> cls) throws InterruptedException {
        T activity = Robolectric.buildActivity(cls).setup().get();
        ListView list = activity.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter() != null);
        TestUtils.idle();
        return activity;
    }

    private DesignTopActivity openDesignTop(DesignValue design) {
        // This puts the design in the extra directly, without going through Top's list.
        Intent intent = new Intent(context, DesignTopActivity.class).putExtra(DesignTopActivity.INTENT_SAVE_VALUE, design);
        return Robolectric.buildActivity(DesignTopActivity.class, intent).setup().get();
    }

    private void pickRowMenu(Activity activity, int position) {
        ((ListView) activity.findViewById(R.id.save_list_view)).getChildAt(0).findViewById(R.id.save_list_item_menu).performClick();
        // The assertion fails when the popup has no item at that position.
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position));
        TestUtils.idle();
    }

    /** Picks the first file in the shown file dialog, confirms, and returns the design the list gains. */
    private DesignValue restoreFirstFile(Activity activity) throws InterruptedException {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        dialog(R.string.dialog_backup_restore_title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView list = activity.findViewById(R.id.save_list_view);
        // Waiting for 2 rows assumes the list held exactly one design before the restore.
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 2);
        return (DesignValue) list.getAdapter().getItem(0);
    }

    /** Waits until the latest dialog is shown with this title. */
    private AlertDialog dialog(int title) throws InterruptedException {
        // The title is compared as a String because the shadow returns a CharSequence.
        TestUtils.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && context.getString(title).equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Design "Shop" whose stored page order is the reverse of the order its pages were added in. */
    private DesignValue design(String... pageTitles) {
        DesignValue design = new DesignValue();
        design.setTitle("Shop");
        DesignDBAccessor.insert(context, design);
        int[] order = new int[pageTitles.length];
        for (int i = 0; i < pageTitles.length; i++) {
            DesignPageValue page = new DesignPageValue();
            page.setParentDesignId(design.getDesignId());
            page.setTitle(pageTitles[i]);
            DesignPageDBAccessor.insert(context, page);
            // The order is filled from the end. With titles A, B, C getting page ids 5, 6, 7, the
            // stored order is 7, 6, 5.
            order[pageTitles.length - 1 - i] = page.getPageId();
        }
        design.setPageIndexs(order);
        // Only this update writes the order, because the page ids exist only after each page is
        // inserted.
        DesignDBAccessor.update(context, design);
        return design;
    }

    /** Pages A and B in the order B, A; on A a full-width bar moving to B and an image, on B an icon. */
    private DesignValue designWithShapes() {
        DesignValue design = design("A", "B");
        // The order is B, A, so index 0 is B's id.
        int b = design.getPageIndexs()[0];
        int a = design.getPageIndexs()[1];
        ImageFileUtils.save(context, IMAGE, "pic.png");
        // At 10000 wide, the bar runs past any screen edge; backup and restore rely on this.
        ShapeValue bar = shape(a, ShapeType.Rect, 0, 0, 10000, 40, 0);
        bar.setActionType(ActionType.MOVE_PAGE);
        bar.setAction(String.valueOf(b));
        ShapeValue image = shape(a, ShapeType.Image, 10, 50, 60, 100, 1);
        image.setText("pic.png");
        ArrayList<ShapeValue> shapes = new ArrayList<>(Arrays.asList(bar, image, shape(b, ShapeType.Icon, 10, 10, 20, 20, 0)));
        // The design id is needed so that selectByDesignId finds every shape on both pages.
        for (ShapeValue s : shapes) s.setParentDesignId(design.getDesignId());
        DesignPageShapeDBAccessor.bulkInsert(context, shapes);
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

    private ArrayList<ShapeValue> shapes(DesignPageValue page) {
        return DesignPageShapeDBAccessor.selectByPageId(context, page.getPageId());
    }

    private static ShapeValue shapeOf(ArrayList<ShapeValue> shapes, ShapeType type) {
        // This throws when no shape of that type exists, which fails the test.
        return shapes.stream().filter(s -> s.getShapeType() == type).findFirst().get();
    }

    private static String[] titles(ArrayList<DesignPageValue> pages) {
        return pages.stream().map(DesignPageValue::getTitle).toArray(String[]::new);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void setText(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private int iconSize() {
        // The icon size is in pixels, which is the unit the restored shape widths are compared in.
        return context.getResources().getDimensionPixelSize(R.dimen.shape_icon_size);
    }

    private static File backupDir() {
        // This is the backup folder on external storage that the backup and restore tests list.
        return new File(Environment.getExternalStorageDirectory(), "uidesign_bk");
    }

    private int count(DatabaseTable table) {
        // The count URI returns a single row whose first column is the table's row count.
        try (Cursor c = resolver.query(DatabaseUtils.addUriForQueryCount(SaveProvider.getContentUri(), table), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    private static ContentValues values(String column, String value) {
        // A single-column row. The provider test uses it for inserts, updates and the insert into
        // an unknown table.
        ContentValues values = new ContentValues();
        values.put(column, value);
        return values;
    }
}
