/*
 * Drives the page editor end to end under Robolectric. Each test seeds the database with a design
 * of two pages, opens the editor through the design top screen's page menu, and then acts only
 * through drawer buttons, dialog controls and touch events sent to the page's frame. Results are
 * read from the main shape layout, from the edit layout holding the shape being edited, and from
 * the shape table, so tests check both what is shown and what is stored. Fields set by open() and
 * openFromTop() carry the design, pages, top activity and editor between helpers, and the helpers
 * idle the main looper after acting so dialogs and toasts exist before the next assertion.
 */
package com.velvevan.uidesigntool.ui;

import static android.content.DialogInterface.*;
import static com.velvevan.uidesigntool.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.*;
import android.support.v4.widget.DrawerLayout;
import android.view.*;
import android.widget.*;

import com.velvevan.uidesigntool.*;
import com.velvevan.uidesigntool.provider.SaveDBHelper;
import com.velvevan.uidesigntool.provider.db.*;
import com.velvevan.uidesigntool.ui.activity.*;
import com.velvevan.uidesigntool.ui.fragment.dialog.*;
import com.velvevan.uidesigntool.ui.widget.*;
import com.velvevan.uidesigntool.util.ImageFileUtils;
import com.velvevan.uidesigntool.value.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.*;

/**
 * The page editor (jobs 16 to 26), opened from the design top's page menu and driven through its
 * drawer, its dialogs and touches on the page (320 x 414 here).
 */
@RunWith(RobolectricTestRunner.class)
public class DesignPageEditTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * design, home, nextId, top, editIntent and ed are filled by open() and openFromTop(); every
     * other helper reads them, so a test must open before anything else.
     */
    private DesignValue design;
    private DesignPageValue home;
    private int nextId;
    private DesignTopActivity top;
    private Intent editIntent;
    private DesignPageEditActivity ed;

    // A (rect, no action) below B (circle, toast)
    private final ShapeValue a = shape(ShapeType.Rect, 40, 150, 140, 210, "A", ActionType.NONE, null);
    /**
     * A spans 40..140 by 150..210 with centre (90, 180), B spans 180..280 by 150..250 with centre
     * (230, 200); touches at those centres hit one shape each.
     */
    private final ShapeValue b = shape(ShapeType.Circle, 180, 150, 280, 250, "B", ActionType.TOAST, "hi");

    @Before
    public void tutorialsSeen() {
        // Both flags are static and outlive a test, so they are set true before each test and
        // reset by clear() after, keeping one test's state out of the next.
        TutorialParam.SHAPE_EDIT_VIEWED = TutorialParam.SHAPE_EDIT_MENU_VIEWED = true;
    }

    @After
    public void tutorialsUnseen() {
        TutorialParam.clear();
    }

    @Test
    public void openShowsStoredShapesOnPageColourAndBackOpensDrawer() throws Exception {
        open(a, b);
        // Home was stored yellow, and A's bottom of 210 shows its view is laid out at the stored
        // coordinates.
        assertEquals(Color.YELLOW, bg(main()));
        assertEquals("[A, B]", texts());
        assertEquals(210, main().getChildAt(0).getBottom());
        // Outside edit mode back opens the drawer rather than leaving; frames() lets the slide
        // finish before isDrawerOpen is read.
        ed.onBackPressed();
        frames();
        assertTrue(drawer().isDrawerOpen(Gravity.START));
    }

    @Test
    public void backgroundColourEditorPaintsPage() throws Exception {
        open(a);
        // Starting from yellow 0xFFFFFF00, red to 0, blue one step up and green one step down give
        // 0xFF00FE01.
        AlertDialog d = dialog(ed, design_page_edit_drawer_set_bgcolor, ShapeColorEditorDialogFragment.TAG);
        ((SeekBar) d.findViewById(shape_color_editor_color_red_bar)).setProgress(0);
        click(d, shape_color_editor_color_blue_up);
        click(d, shape_color_editor_color_green_down);
        button(d, BUTTON_POSITIVE);
        assertEquals(0xFF00FE01, bg(main()));
    }

    @Test
    public void addShapeEditsEveryPropertyThenTapPlacesIt() throws Exception {
        open();
        AlertDialog d = dialog(ed, design_page_edit_drawer_add_shape, ShapeEditorDialogFragment.TAG);
        // Every control of the shape editor is used once, including the nested colour, text and
        // action dialogs, each closed with its positive button so its value returns to the editor.
        click(d, shape_editor_btn_shape_circle);
        ((SeekBar) d.findViewById(shape_editor_bar_width)).setProgress(70);
        click(d, shape_editor_height_up);
        click(d, shape_editor_check_border);
        AlertDialog sub = dialog(d, shape_editor_color, ShapeColorEditorDialogFragment.TAG);
        ((SeekBar) sub.findViewById(shape_color_editor_color_green_bar)).setProgress(0);
        button(sub, BUTTON_POSITIVE);
        sub = dialog(d, shape_editor_text, ShapeTextEditorDialogFragment.TAG);
        ((EditText) sub.findViewById(shape_text_editor_edittext)).setText("Hello");
        button(sub, BUTTON_POSITIVE);
        sub = dialog(d, shape_editor_text_color, ShapeColorEditorDialogFragment.TAG);
        click(sub, shape_color_editor_color_blue_up);
        button(sub, BUTTON_POSITIVE);
        ((Spinner) d.findViewById(shape_editor_text_size_spinner)).setSelection(ShapeValue.TEXT_SIZE_XL);
        sub = dialog(d, shape_editor_action, ShapeActionEditorDialogFragment.TAG);
        // Spinner position 1 is the second page, Next, so the stored action is nextId as a string.
        click(sub, shape_action_editor_move_page);
        ((Spinner) sub.findViewById(shape_action_editor_move_page_spinner)).setSelection(1);
        button(sub, BUTTON_POSITIVE);
        assertEquals(ed.getString(R.string.dialog_shape_editor_action_move_page),
                ((TextView) d.findViewById(shape_editor_action)).getText().toString());
        // OK does not place the new shape; it waits in edit mode until a tap.
        button(d, BUTTON_POSITIVE);
        assertNotNull(editing());

        // The tap at the page's middle (160, 207) places the 120 x 101 circle around that point at
        // 100..220 by 156..257; green at 0 gives colour 0xFFFF00FF and one blue step gives text
        // colour 0xFF000001.
        tap(160, 207);
        assertNull(editing());
        ShapeValue s = main().getShapeValues().get(0);
        assertEquals(ShapeType.Circle, s.getShapeType());
        assertEquals("100,156,220,257", bounds(s));
        assertEquals(0xFFFF00FF, s.getColor());
        assertFalse(s.isBorder());
        assertEquals("Hello", s.getText());
        assertEquals(0xFF000001, s.getTextColor());
        assertEquals(ShapeValue.TEXT_SIZE_XL, s.getTextSize());
        assertEquals(ActionType.MOVE_PAGE, s.getActionType());
        assertEquals(String.valueOf(nextId), s.getAction());
    }

    @Test
    public void addIconFromGridThenActionEditorGoesToEditMode() throws Exception {
        open();
        GridView grid = dialog(ed, design_page_edit_drawer_add_icon, ShapeIconSelectDialogFragment.TAG)
                .findViewById(shape_icon_select_grid_view);
        // Item 2 of the icon grid is ARROW_BLUE_3; choosing it opens the action editor at once,
        // and OK leaves the icon in edit mode at the shape_icon_size width.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        AlertDialog d = dialog(ShapeActionEditorDialogFragment.TAG);
        click(d, shape_action_editor_toast);
        ((EditText) d.findViewById(shape_action_editor_message_edittext)).setText("tapped");
        button(d, BUTTON_POSITIVE);
        ShapeValue s = editing();
        assertEquals(IconType.ARROW_BLUE_3, s.getIconType());
        assertEquals(ActionType.TOAST, s.getActionType());
        assertEquals("tapped", s.getAction());
        assertEquals(ctx.getResources().getDimensionPixelSize(R.dimen.shape_icon_size), s.getWidth());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addImagePicksASavedImageThenTheImageEditorPutsItOnThePageAndSaveStoresIt() throws Exception {
        // Native graphics let the 200 x 100 PNG be really encoded and decoded; it is saved before
        // opening so the saved-image grid has one cell.
        ImageFileUtils.save(ctx, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), "pic.png");
        open();
        click(ed, design_page_edit_drawer_add_image);
        // Results between these activities are passed by hand: the grid's result to the picker,
        // then the picker's to the editor, each with the intent that started it.
        Intent toPicker = shadowOf(ed).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(DesignPageEditImageActivity.class, toPicker).setup().get();
        click(picker, design_page_edit_image_btn_select_saved);
        Intent toGrid = shadowOf(picker).getNextStartedActivityForResult().intent;
        Activity images = Robolectric.buildActivity(DesignPageEditImageSelectActivity.class, toGrid).setup().get();
        GridView grid = images.findViewById(design_page_edit_image_select_gridview);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(picker).receiveResult(toGrid, shadowOf(images).getResultCode(), shadowOf(images).getResultIntent());
        assertEquals(View.GONE, picker.findViewById(design_page_edit_image_none).getVisibility());
        click(picker, design_page_edit_image_btn_select);
        shadowOf(ed).receiveResult(toPicker, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Picking a saved image writes no new file; the list still holds only pic.png.
        assertEquals("[pic.png]", Arrays.toString(ImageFileUtils.getSaveImageList(ctx).toArray()));

        // The image dialog shows the source width 200; after OK the tap at (160, 207) centres the
        // 200 x 100 image at 60..260 by 157..257, and the file name is stored as the shape's text.
        AlertDialog d = dialog(ShapeImageEditDialogFragment.TAG);
        assertEquals("200", ((TextView) d.findViewById(shape_editor_width)).getText().toString());
        button(d, BUTTON_POSITIVE);
        assertNotNull(editing());
        tap(160, 207);
        save();
        assertEquals(ShapeType.Image, stored().get(0).getShapeType());
        assertEquals("pic.png", stored().get(0).getText());
        assertEquals("60,157,260,257", bounds(stored().get(0)));
    }

    @Test
    public void reEditPutsPickedShapeInEditModeDeleteRemovesItAndTooFewShapesToast() throws Exception {
        open(a, b);
        AlertDialog d = dialog(ed, design_page_edit_drawer_re_editing, ShapeReEditingDialogFragment.TAG);
        // OK stays disabled until a row is picked. Rows list shapes topmost first, so row 1 is A
        // and row 0, which delete() uses, is B.
        assertFalse(d.getButton(BUTTON_POSITIVE).isEnabled());
        pickRow(d, 1);
        button(d, BUTTON_POSITIVE);
        assertEquals("A", editing().getText());
        // Back leaves edit mode without changes, so the delete that follows removes B.
        ed.onBackPressed();
        delete();
        assertEquals("[A]", texts());
        toast(R.string.toast_design_edit_shape_deleted);

        // With one shape there is nothing to reorder: a toast and no layer dialog. After A is
        // deleted too, re-edit and copy each toast instead of opening; the toast is reset so each
        // click is checked on its own.
        click(ed, design_page_edit_drawer_edit_layer);
        toast(R.string.toast_design_edit_alert_no_layer_change);
        assertNull(ed.getFragmentManager().findFragmentByTag(ShapeEditLayerDialogFragment.TAG));
        delete();
        for (int id : new int[]{design_page_edit_drawer_re_editing, design_page_edit_drawer_copy}) {
            ShadowToast.reset();
            click(ed, id);
            toast(R.string.toast_design_edit_alert_page_none);
        }
    }

    @Test
    public void copyOfPickedShapeGoesToEditModeAndTapAddsIt() throws Exception {
        open(a, b);
        pickRow(dialog(ed, design_page_edit_drawer_copy, ShapeCopyDialogFragment.TAG), 1);
        // The copy has shape id -1 as it is not stored yet; tapping at A's centre puts it exactly
        // over A and appends it on top.
        assertEquals(-1, editing().getShapeId());
        tap(90, 180);
        assertEquals("[A, B, A]", texts());
        assertEquals("40,150,140,210", bounds(main().getShapeValues().get(2)));
    }

    @Test
    public void layersReorderShapesAndRebuildPage() throws Exception {
        open(a, b);
        // The layer list's first row is the topmost shape, B; moving it down and confirming
        // rebuilds the page with B at the bottom.
        assertEquals("B", this.<TextView>layers(shape_edit_layer_sort_list_item_text).getText().toString());
        layers(shape_edit_layer_sort_list_item_btn_down).performClick();
        button(dialog(ShapeEditLayerDialogFragment.TAG), BUTTON_POSITIVE);
        assertEquals("[B, A]", texts());
    }

    @Test
    public void saveStoresPageAndShapesInLayerOrderAndReopenShowsThem() throws Exception {
        open(a, b);
        AlertDialog d = dialog(ed, design_page_edit_drawer_set_bgcolor, ShapeColorEditorDialogFragment.TAG);
        ((SeekBar) d.findViewById(shape_color_editor_color_green_bar)).setProgress(0);
        button(d, BUTTON_POSITIVE);
        layers(shape_edit_layer_sort_list_item_btn_down).performClick();
        button(dialog(ShapeEditLayerDialogFragment.TAG), BUTTON_POSITIVE);
        save();
        toast(R.string.toast_design_edit_shape_saved);
        // Saving reports RESULT_OK, stores the page colour and keeps the layer order in the table,
        // bottom first, so stored().get(0) is B.
        assertEquals(Activity.RESULT_OK, shadowOf(ed).getResultCode());
        assertEquals(Color.RED, DesignPageDBAccessor.selectByDesignId(ctx, design.getDesignId()).get(0).getBgColor());
        assertEquals("B", stored().get(0).getText());
        assertEquals("A", stored().get(1).getText());

        // The top screen is told the editor finished with OK before reopening, so the new editor
        // reads what was stored.
        shadowOf(top).receiveResult(editIntent, Activity.RESULT_OK, null);
        openFromTop();
        assertEquals(Color.RED, bg(main()));
        assertEquals("[B, A]", texts());
    }

    @Test
    public void failedShapeWriteKeepsTheStoredShapes() throws Exception {
        open(a);
        // The database refuses the moved shape, as a full disk would.
        try (SQLiteDatabase db = new SaveDBHelper(ctx).getWritableDatabase()) {
            // Any insert whose left is not 40 aborts, so A can be written unmoved but not at left
            // 70; left is quoted as it is an SQL keyword. The try-with-resources closes this
            // connection before the editor writes.
            db.execSQL("CREATE TRIGGER refuse BEFORE INSERT ON design_page_shape_t WHEN NEW.\"left\" <> 40 BEGIN SELECT RAISE(ABORT, 'full'); END");
        }
        // Hold selects A, the drag moves it to left 70 and the tap places it, so the save has a
        // row the trigger refuses.
        hold(90, 180);
        gesture(90, 180, 120, 220, false);
        tap(120, 220);
        save();
        // The save shows the generic error toast, and the stored row is still at 40,150,140,210.
        toast(R.string.toast_error_unknown);
        assertEquals("40,150,140,210", bounds(stored().get(0)));
    }

    @Test
    public void editModeDragMovesLongPressReopensEditorTapPlaces() throws Exception {
        open(a, b);
        // Dragging from (90, 180) to (120, 220) shifts A by 30 and 40, so 40,150,140,210 becomes
        // 70,190,170,250; a long press on the edited shape reopens its editor at width 100, cancel
        // changes nothing and the tap places it.
        hold(90, 180);
        assertEquals("A", editing().getText());
        gesture(90, 180, 120, 220, false);
        hold(120, 220);
        AlertDialog d = dialog(ShapeEditorDialogFragment.TAG);
        assertEquals("100", ((TextView) d.findViewById(shape_editor_width)).getText().toString());
        button(d, BUTTON_NEGATIVE);
        tap(120, 220);
        assertNull(editing());
        assertEquals("[A, B]", texts());
        assertEquals("70,190,170,250", bounds(main().getShapeValues().get(0)));
    }

    @Test
    public void tapRunsShapeActionAndLongTapGoesToEditMode() throws Exception {
        open(shape(ShapeType.Rect, 20, 40, 100, 100, "M", ActionType.MESSAGE, "hello"),
                shape(ShapeType.Rect, 120, 40, 200, 100, "P", ActionType.MOVE_PAGE, "NEXT"),
                shape(ShapeType.Rect, 220, 40, 300, 100, "T", ActionType.TOAST, "hi there"), a);
        // Each tap hits one shape's centre: M opens a message dialog, P toasts the target page
        // title Next, T toasts its text and A, with no action, shows nothing; a hold on A enters
        // edit mode instead.
        tap(60, 70);
        AlertDialog d = dialog(ShapeActionDialogFragment.TAG);
        assertEquals("hello", shadowOf(d).getMessage().toString());
        button(d, BUTTON_NEGATIVE);
        tap(160, 70);
        toast(R.string.design_page_edit_action_move_page, "Next");
        tap(260, 70);
        assertEquals("hi there", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        tap(90, 180);
        assertNull(ShadowToast.getLatestToast());
        hold(90, 180);
        assertEquals("A", editing().getText());
    }

    // ---- rules the jobs rest on

    @Test
    public void reEditKeepsPositionUnlessSizeChangesThenRecentres() throws Exception {
        open(a);
        // The first hold enters edit mode and the second opens the editor; OK with no changes
        // keeps the box where it was.
        hold(90, 180);
        hold(90, 180);
        button(dialog(ShapeEditorDialogFragment.TAG), BUTTON_POSITIVE);
        assertEquals("40,150,140,210", bounds(editing()));
        hold(90, 180);
        AlertDialog d = dialog(ShapeEditorDialogFragment.TAG);
        // Width one step up and height one step down give 101 x 59; once the size changes the box
        // leaves 40,150 and sits around the page's middle (160, 207) at 109..210 by 177..236.
        click(d, shape_editor_width_up);
        click(d, shape_editor_height_down);
        button(d, BUTTON_POSITIVE);
        assertEquals("109,177,210,236", bounds(editing()));
    }

    @Test
    public void editModeLocksDrawerKeepsShapeInsideAndBackDropsIt() throws Exception {
        open(a, b);
        // Holding B's centre enters edit mode, which locks the drawer closed and makes drawer
        // buttons such as add shape do nothing.
        hold(230, 200);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer().getDrawerLockMode(Gravity.START));
        click(ed, design_page_edit_drawer_add_shape);
        assertNull(ed.getFragmentManager().findFragmentByTag(ShapeEditorDialogFragment.TAG));
        // A drag far past the edges is clamped: the 100 x 100 circle ends in the bottom-left
        // corner, 0..100 by 414 - 100 = 314..414.
        gesture(230, 200, -200, 900, false);
        assertEquals("0,314,100,414", bounds(editing()));
        // A tap outside the edited shape does not end edit mode.
        tap(300, 20);
        assertNotNull(editing());

        // Back in edit mode empties the edit layout, returns B to its bounds from before the drag,
        // unlocks the drawer and, unlike back outside edit mode, leaves it closed.
        ed.onBackPressed();
        frames();
        assertNull(editing());
        assertEquals(0, edit().getChildCount());
        assertEquals("180,150,280,250", bounds(main().getShapeValues().get(1)));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer().getDrawerLockMode(Gravity.START));
        assertFalse(drawer().isDrawerOpen(Gravity.START));
    }

    @Test
    public void finishClosesEditorSavingOnlyWhenBoxChecked() throws Exception {
        // The first pass opens fresh and finishes unchecked, so both stored shapes survive the
        // delete; the second reuses the same top screen and design, deletes again, ticks the box
        // and finishes, leaving one stored.
        for (boolean check : new boolean[]{false, true}) {
            if (check) openFromTop(); else open(a, b);
            delete();
            AlertDialog d = dialog(ed, design_page_edit_drawer_finish, DesignPageEditFinishConfirmDialogFragment.TAG);
            // The box is the first child of the dialog's custom view.
            if (check) ((ViewGroup) d.findViewById(android.R.id.custom)).getChildAt(0).performClick();
            button(d, BUTTON_POSITIVE);
            assertTrue(ed.isFinishing());
            assertEquals(check ? 1 : 2, stored().size());
        }
    }

    @Test
    public void longPressOpensEditorOfItsTypeAndMissingImageShowsPlaceholder() throws Exception {
        // A 48 x 48 icon and an image whose file does not exist; the image view falls back to
        // centred scaling on a gray background.
        ShapeValue icon = shape(ShapeType.Icon, 20, 40, 68, 88, null, ActionType.NONE, null);
        icon.setIconType(IconType.STAR_BLUE_1);
        open(icon, shape(ShapeType.Image, 120, 40, 220, 140, "gone.png", ActionType.NONE, null));
        ImageShapeView image = (ImageShapeView) main().getChildAt(1);
        assertEquals(ImageView.ScaleType.CENTER, image.getScaleType());
        assertEquals(Color.GRAY, bg(image));
        // Two holds per shape: the first enters edit mode, the second opens the editor for its
        // type, the action editor for an icon and the image dialog for an image; back in between
        // leaves edit mode so the image can be held.
        hold(40, 60);
        hold(40, 60);
        button(dialog(ShapeActionEditorDialogFragment.TAG), BUTTON_NEGATIVE);
        assertEquals(IconType.STAR_BLUE_1, editing().getIconType());
        ed.onBackPressed();
        hold(170, 90);
        hold(170, 90);
        dialog(ShapeImageEditDialogFragment.TAG);
    }

    // ---- helpers

    private static ShapeValue shape(ShapeType type, int l, int t, int r, int b, String text, ActionType action, String param) {
        // Every test shape is blue; parents, index and ids are filled in by open().
        ShapeValue s = new ShapeValue();
        s.setShapeType(type);
        s.setColor(Color.BLUE);
        s.setLeft(l);
        s.setTop(t);
        s.setRight(r);
        s.setBottom(b);
        s.setText(text);
        s.setActionType(action);
        s.setAction(param);
        return s;
    }

    /** A design with the pages Home (yellow, with these shapes in this order) and Next; Home opened. */
    private void open(ShapeValue... shapes) throws Exception {
        // Inserts fill in the generated ids that later steps read, so the design goes first, then
        // both pages, then the design is updated with the page order Home, Next.
        design = new DesignValue();
        design.setTitle("Design");
        DesignDBAccessor.insert(ctx, design);
        DesignPageValue next = new DesignPageValue();
        home = new DesignPageValue();
        home.setBgColor(Color.YELLOW);
        for (DesignPageValue p : new DesignPageValue[]{home, next}) {
            p.setParentDesignId(design.getDesignId());
            p.setTitle(p == home ? "Home" : "Next");
            DesignPageDBAccessor.insert(ctx, p);
        }
        nextId = next.getPageId();
        design.setPageIndexs(new int[]{home.getPageId(), nextId});
        DesignDBAccessor.update(ctx, design);
        // Shapes are indexed in argument order, so the last argument is the topmost layer; an
        // action of NEXT becomes the Next page's id.
        for (int i = 0; i < shapes.length; i++) {
            shapes[i].setParentDesignId(design.getDesignId());
            shapes[i].setParentPageId(home.getPageId());
            shapes[i].setIndex(i);
            if ("NEXT".equals(shapes[i].getAction())) shapes[i].setAction(String.valueOf(nextId));
            DesignPageShapeDBAccessor.insert(ctx, shapes[i]);
        }
        top = Robolectric.buildActivity(DesignTopActivity.class,
                new Intent(ctx, DesignTopActivity.class).putExtra(DesignTopActivity.INTENT_SAVE_VALUE, design)).setup().get();
        openFromTop();
    }

    /** Home's page menu, position 1, then the editor from the intent it starts. */
    private void openFromTop() throws Exception {
        ListView list = top.findViewById(design_top_design_page_list);
        // The page list fills asynchronously; both rows must exist before row 0, Home, is clicked.
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(1);
        editIntent = shadowOf(top).getNextStartedActivityForResult().intent;
        // Shapes load asynchronously as well, so this waits until the page shows one view per
        // stored row, treating a null list as zero.
        ed = Robolectric.buildActivity(DesignPageEditActivity.class, editIntent).setup().get();
        TestUtils.waitFor(() -> main().getChildCount() == (stored() == null ? 0 : stored().size()));
    }

    private ShapeMainLayout main() {
        return ed.findViewById(design_page_edit_main_layout);
    }

    private ShapeEditLayout edit() {
        return ed.findViewById(design_page_edit_edit_layout);
    }

    private DrawerLayout drawer() {
        return ed.findViewById(drawer_layout);
    }

    /** null out of edit mode */
    private ShapeValue editing() {
        // The edit layout is visible only in edit mode, and its edit view holds the shape being
        // edited.
        return edit().getVisibility() == View.VISIBLE ? edit().getEditShapeView().getShapeValue() : null;
    }

    private String texts() {
        ArrayList<String> texts = new ArrayList<>();
        for (ShapeValue s : main().getShapeValues()) texts.add(s.getText());
        return texts.toString();
    }

    private ArrayList<ShapeValue> stored() {
        return DesignPageShapeDBAccessor.selectByPageId(ctx, home.getPageId());
    }

    private static String bounds(ShapeValue s) {
        return s.getLeft() + "," + s.getTop() + "," + s.getRight() + "," + s.getBottom();
    }

    private void toast(int res, Object... args) {
        // Formats the resource with the given args as the app would, so a toast carrying a page
        // title can be matched.
        assertEquals(ed.getString(res, args), ShadowToast.getTextOfLatestToast());
    }

    private static int bg(View v) {
        // Backgrounds checked here are plain ColorDrawables; anything else fails the cast.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    /** Lets the drawer slide as the screen's frames would. */
    private void frames() {
        View decor = ed.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Forty frames of 20 ms, 800 ms in all, each drawn to an offscreen canvas so drawer
        // animations advance and finish.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    /**
     * parent must be a Dialog or an Activity; any other type fails the cast.
     */
    private static void click(Object parent, int id) {
        (parent instanceof Dialog ? ((Dialog) parent).findViewById(id) : ((Activity) parent).findViewById(id)).performClick();
        TestUtils.idle();
    }

    private AlertDialog dialog(Object parent, int control, String tag) {
        click(parent, control);
        return dialog(tag);
    }

    private AlertDialog dialog(String tag) {
        TestUtils.idle();
        // Dialogs opened from other dialogs are still found by tag in the activity's fragment
        // manager; the test fails if the dialog is not showing.
        AlertDialog d = (AlertDialog) ((DialogFragment) ed.getFragmentManager().findFragmentByTag(tag)).getDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static void button(AlertDialog d, int which) {
        d.getButton(which).performClick();
        TestUtils.idle();
    }

    private static void pickRow(AlertDialog d, int row) {
        ListView list = d.findViewById(shape_re_editing_list);
        list.performItemClick(list.getChildAt(row), row, row);
        TestUtils.idle();
    }

    /** Deletes the topmost shape through the re-edit dialog. */
    private void delete() {
        AlertDialog d = dialog(ed, design_page_edit_drawer_re_editing, ShapeReEditingDialogFragment.TAG);
        pickRow(d, 0);
        // Neutral is the re-edit dialog's delete button.
        button(d, BUTTON_NEUTRAL);
    }

    /** Opens the layer dialog and returns this view of its first (topmost) row. */
    private <T extends View> T layers(int id) {
        ListView list = dialog(ed, design_page_edit_drawer_edit_layer, ShapeEditLayerDialogFragment.TAG)
                .findViewById(shape_edit_layer_sort_list);
        // Only the first row is read, the one showing the topmost shape.
        return list.getChildAt(0).findViewById(id);
    }

    private void save() {
        button(dialog(ed, design_page_edit_drawer_save, DesignPageEditSaveConfirmDialogFragment.TAG), BUTTON_POSITIVE);
    }

    private void tap(int x, int y) {
        gesture(x, y, x, y, false);
    }

    private void hold(int x, int y) {
        gesture(x, y, x, y, true);
    }

    /** Down, a move if (x1, y1) differs, a hold for a long press or not, up: to the page's frame. */
    private void gesture(int x0, int y0, int x1, int y1, boolean hold) {
        // Coordinates are in the base layout's own space, and the shared down time ties the events
        // into one gesture.
        View frame = ed.findViewById(design_page_edit_base_layout);
        long down = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        // A one-second wait after down lets the long press fire; a single move event jumps
        // straight to the end point.
        if (hold) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        if (x1 != x0 || y1 != y0) frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x1, y1, 0));
        frame.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x1, y1, 0));
        TestUtils.idle();
    }
}
