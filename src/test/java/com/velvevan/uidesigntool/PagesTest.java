/*
 * Drives the page screens of a design end to end under Robolectric. Each test seeds the database
 * through the DB accessors and opens DesignTopActivity on that design. It then follows the screens
 * that activity starts by taking the recorded intent from the shadow and building the next
 * activity from it. A child's result code is handed back to the top activity's shadow, after which
 * the page list reloads in the background, so checks on it go through TestUtils.waitFor.
 * Assertions read both the widgets and the stored rows: pages, shapes and the design's page order
 * array.
 */
package com.velvevan.uidesigntool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.velvevan.uidesigntool.ui.activity.DesignPageNewTemplateActivity.INTENT_DESIGN_PAGE_LIST_VALUE;
import static com.velvevan.uidesigntool.ui.activity.DesignPageNewTemplateActivity.INTENT_DESIGN_PAGE_VALUE;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.ui.activity.DesignPageEditActivity;
import com.velvevan.uidesigntool.ui.activity.DesignPageInfoNewActivity;
import com.velvevan.uidesigntool.ui.activity.DesignPageInfoUpdateActivity;
import com.velvevan.uidesigntool.ui.activity.DesignPageNewTemplateActivity;
import com.velvevan.uidesigntool.ui.activity.DesignPagePreviewActivity;
import com.velvevan.uidesigntool.ui.activity.DesignPageSortActivity;
import com.velvevan.uidesigntool.ui.activity.DesignTopActivity;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 10-15: the pages of a design, from the design top screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Application context used both for the DB accessors and for looking up expected toast
     * strings.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Test
    public void addPageToEmptyDesignOpensEditorWithSavedPage() throws Exception {
        // With no titles, design() stores a design without pages and never writes a page order;
        // openTop(d, 0) then waits for the empty-state view.
        DesignValue d = design();
        DesignTopActivity top = openTop(d, 0);
        assertEquals(View.VISIBLE, shown(top, R.id.design_top_design_page_none));

        click(top, R.id.design_top_design_page_list_add);
        Intent toInfo = shadowOf(top).getNextStartedActivityForResult().intent;
        DesignPageInfoNewActivity info = build(DesignPageInfoNewActivity.class, toInfo);
        // Saving while title and use are still empty must show the edit alert toast and keep the
        // info screen open.
        click(info, R.id.design_page_info_btn_save);
        assertEquals(ctx.getString(R.string.toast_alert_title_edit), ShadowToast.getTextOfLatestToast());
        assertFalse(info.isFinishing());

        type(info, R.id.design_page_info_edit_title, "Home");
        type(info, R.id.design_page_info_edit_use, "start");
        click(info, R.id.design_page_info_btn_save);
        assertTrue(info.isFinishing());

        // The info screen starts the template chooser with the new page; picking the title-bar
        // template stores the page with its shapes and starts the editor.
        DesignPageNewTemplateActivity tpl = build(DesignPageNewTemplateActivity.class, shadowOf(info).getNextStartedActivity());
        click(tpl, R.id.design_page_new_template_titlebar);
        Intent toEditor = shadowOf(tpl).getNextStartedActivity();
        assertEquals(DesignPageEditActivity.class.getName(), toEditor.getComponent().getClassName());

        // The page row exists before the editor opens, and the editor gets that same page id plus
        // a one-item page list; the title-bar template stores two shapes.
        List<DesignPageValue> stored = pages(d);
        assertEquals(1, stored.size());
        assertEquals("Home", stored.get(0).getTitle());
        assertEquals("start", stored.get(0).getUse());
        DesignPageValue opened = (DesignPageValue) toEditor.getSerializableExtra(INTENT_DESIGN_PAGE_VALUE);
        assertEquals(stored.get(0).getPageId(), opened.getPageId());
        assertEquals(1, ((ArrayList<?>) toEditor.getSerializableExtra(INTENT_DESIGN_PAGE_LIST_VALUE)).size());
        assertEquals(2, shapes(opened.getPageId()).size());

        // Passing the info screen's result code into the top screen makes it reload its list,
        // which happens asynchronously.
        shadowOf(top).receiveResult(toInfo, shadowOf(info).getResultCode(), null);
        ListView list = top.findViewById(R.id.design_top_design_page_list);
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(List.of("Home"), titles(list));
        assertEquals(View.GONE, shown(top, R.id.design_top_design_page_none));
        // With one page, preview is enabled but sort stays disabled; the copy test shows sort
        // turning on at two pages.
        assertTrue(on(top, R.id.design_top_design_page_list_preview));
        assertFalse(on(top, R.id.design_top_design_page_list_sort));
    }

    @Test
    public void eachTemplateSavesItsShapesSizedToTheScreen() throws Exception {
        DesignValue d = design();
        int[] buttons = {R.id.design_page_new_template_white, R.id.design_page_new_template_titlebar,
                R.id.design_page_new_template_titlebar_list, R.id.design_page_new_template_titlebar_footer};
        // Expected shape counts per button, in the same order as buttons: white 0, title bar 2,
        // title bar with list 6, title bar with footer 3.
        int[] counts = {0, 2, 6, 3};
        for (int i = 0; i < buttons.length; i++) {
            DesignPageValue page = new DesignPageValue();
            page.setParentDesignId(d.getDesignId());
            page.setTitle("T" + i);
            // Each pass starts the chooser directly with an unsaved page and an empty page list,
            // skipping the top and info screens.
            Intent in = new Intent(ctx, DesignPageNewTemplateActivity.class)
                    .putExtra(INTENT_DESIGN_PAGE_VALUE, page)
                    .putExtra(INTENT_DESIGN_PAGE_LIST_VALUE, new ArrayList<DesignPageValue>());
            DesignPageNewTemplateActivity tpl = build(DesignPageNewTemplateActivity.class, in);
            click(tpl, buttons[i]);
            DesignPageValue opened = (DesignPageValue) shadowOf(tpl).getNextStartedActivity()
                    .getSerializableExtra(INTENT_DESIGN_PAGE_VALUE);
            List<ShapeValue> shapes = shapes(opened.getPageId());
            assertEquals("template " + i, counts[i], shapes.size());
            // These checks run only where shapes exist: shape 1 carries the design id, shape 0
            // spans to the activity width, and in the footer template shape 2 reaches the activity
            // height.
            if (i > 0) assertEquals(d.getDesignId(), shapes.get(1).getParentDesignId());
            if (i > 0) assertEquals(tpl.getActivityWidth(), shapes.get(0).getRight());
            if (i == 3) assertEquals(tpl.getActivityHeight(), shapes.get(2).getBottom());
        }
        // Four passes against one design leave four stored pages, one per template.
        assertEquals(4, pages(d).size());
    }

    @Test
    public void editPageInfoKeepsColour() throws Exception {
        DesignValue d = design("P");
        DesignPageValue p = pages(d).get(0);
        // The red background is written straight to the database, so the update screen must carry
        // it through while only title and use change.
        p.setBgColor(Color.RED);
        DesignPageDBAccessor.update(ctx, p);
        DesignTopActivity top = openTop(d, 1);

        // Menu item 0 on the first row opens the info update screen.
        pageMenu(top, 0, 0);
        Intent toUpdate = shadowOf(top).getNextStartedActivityForResult().intent;
        DesignPageInfoUpdateActivity upd = build(DesignPageInfoUpdateActivity.class, toUpdate);
        TextView title = upd.findViewById(R.id.design_page_info_edit_title);
        assertEquals("P", title.getText().toString());
        title.setText("P2");
        type(upd, R.id.design_page_info_edit_use, "u2");
        click(upd, R.id.design_page_info_btn_save);
        assertTrue(upd.isFinishing());

        DesignPageValue stored = pages(d).get(0);
        assertEquals("P2", stored.getTitle());
        assertEquals("u2", stored.getUse());
        assertEquals(Color.RED, stored.getBgColor());
        shadowOf(top).receiveResult(toUpdate, shadowOf(upd).getResultCode(), null);
        ListView list = top.findViewById(R.id.design_top_design_page_list);
        // The list reloads asynchronously after the result arrives, so the test polls until the
        // row shows the new title.
        TestUtils.waitFor(() -> titles(list).equals(List.of("P2")));
    }

    @Test
    public void copyPageCopiesItsShapes() throws Exception {
        DesignValue d = design("P");
        DesignPageValue p = pages(d).get(0);
        // Two rectangles at x 0 and x 150 on the source page, the second with a toast action whose
        // text is "t".
        shape(p, 0, ActionType.NONE, null);
        shape(p, 150, ActionType.TOAST, "t");
        DesignTopActivity top = openTop(d, 1);

        // Menu item 2 copies the page; the copy is appended after it with the source title plus
        // "_copy".
        pageMenu(top, 0, 2);
        ListView list = top.findViewById(R.id.design_top_design_page_list);
        TestUtils.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(ctx.getString(R.string.toast_copied), ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("P", "P_copy"), titles(list));
        assertTrue(on(top, R.id.design_top_design_page_list_sort));

        // The copy has its own two shapes in the same order, action text included, and the source
        // page still has both of its own.
        List<ShapeValue> copied = shapes(pages(d).get(1).getPageId());
        assertEquals(2, copied.size());
        assertEquals("t", copied.get(1).getAction());
        assertEquals(2, shapes(p.getPageId()).size());
    }

    @Test
    public void deletePageUpdatesOrderListAndButtons() throws Exception {
        DesignValue d = design("A", "B");
        List<DesignPageValue> pages = pages(d);
        // Page A gets one shape so the test can see that deleting a page also deletes its shapes.
        shape(pages.get(0), 0, ActionType.NONE, null);
        DesignTopActivity top = openTop(d, 2);
        ListView list = top.findViewById(R.id.design_top_design_page_list);

        // Menu item 3 asks for confirmation; the negative button must leave both pages stored.
        pageMenu(top, 0, 3);
        confirm(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, pages(d).size());

        pageMenu(top, 0, 3);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(List.of("B"), titles(list));
        assertEquals(1, pages(d).size());
        assertEquals(0, shapes(pages.get(0).getPageId()).size());
        // The stored page order must drop A's id, leaving only B's.
        assertArrayEquals(new int[]{pages.get(1).getPageId()}, storedOrder(d));
        assertTrue(on(top, R.id.design_top_design_page_list_preview));
        assertFalse(on(top, R.id.design_top_design_page_list_sort));

        // Deleting the last page empties the list, disables preview and shows the empty-state view
        // again.
        pageMenu(top, 0, 3);
        confirm(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, pages(d).size());
        assertFalse(on(top, R.id.design_top_design_page_list_preview));
        assertEquals(View.VISIBLE, shown(top, R.id.design_top_design_page_none));
    }

    @Test
    public void sortSavesOrderAndDesignTopFollowsIt() throws Exception {
        DesignValue d = design("A", "B", "C");
        DesignTopActivity top = openTop(d, 3);
        click(top, R.id.design_top_design_page_list_sort);
        Intent toSort = shadowOf(top).getNextStartedActivityForResult().intent;
        DesignPageSortActivity sort = build(DesignPageSortActivity.class, toSort);
        ListView rows = sort.findViewById(R.id.design_page_sort_list);

        int up = R.id.design_page_sort_list_item_btn_up, down = R.id.design_page_sort_list_item_btn_down;
        // The first row cannot move up and the last row cannot move down.
        assertFalse(row(rows, 0, up).isEnabled());
        assertFalse(row(rows, 2, down).isEnabled());
        // Row 0 down turns A, B, C into B, A, C; row 2 up then turns that into B, C, A, the order
        // checked below.
        row(rows, 0, down).performClick();
        row(rows, 2, up).performClick();
        click(sort, R.id.design_page_sort_btn_update);
        assertTrue(sort.isFinishing());

        List<DesignPageValue> pages = pages(d);
        // Expected ids are B, C, A, indexed by the insert order A, B, C that pages(d) is relied on
        // to return.
        int[] expected = {pages.get(1).getPageId(), pages.get(2).getPageId(), pages.get(0).getPageId()};
        assertArrayEquals(expected, storedOrder(d));
        shadowOf(top).receiveResult(toSort, shadowOf(sort).getResultCode(), shadowOf(sort).getResultIntent());
        ListView list = top.findViewById(R.id.design_top_design_page_list);
        TestUtils.waitFor(() -> titles(list).equals(List.of("B", "C", "A")));

        // Opening a new top screen from a freshly read design shows that the order comes from the
        // stored page index array, not from the earlier activity's state.
        DesignValue reread = DesignDBAccessor.selectAll(ctx).get(0);
        ListView again = openTop(reread, 3).findViewById(R.id.design_top_design_page_list);
        assertEquals(List.of("B", "C", "A"), titles(again));

        // With a single page, its only row must have its down button disabled as well.
        DesignValue one = design("Only");
        DesignPageSortActivity sortOne = build(DesignPageSortActivity.class, new Intent(ctx, DesignPageSortActivity.class)
                .putExtra(DesignPageSortActivity.INTENT_DESIGN_VALUE, one)
                .putExtra(DesignPageSortActivity.INTENT_DESIGN_PAGE_LIST, new ArrayList<>(pages(one))));
        assertFalse(row(sortOne.findViewById(R.id.design_page_sort_list), 0, down).isEnabled());
    }

    @Test
    public void previewShowsPagesMovesAndRunsShapeActions() throws Exception {
        DesignValue d = design("P1", "P2", "P3");
        List<DesignPageValue> pages = pages(d);
        // P1 is red and holds three 100-by-100 rectangles at x 0, 150 and 300: a message, a move
        // to P3 and a toast.
        pages.get(0).setBgColor(Color.RED);
        DesignPageDBAccessor.update(ctx, pages.get(0));
        shape(pages.get(0), 0, ActionType.MESSAGE, "hello");
        // The move action's text is the target page id written in decimal.
        shape(pages.get(0), 150, ActionType.MOVE_PAGE, String.valueOf(pages.get(2).getPageId()));
        shape(pages.get(0), 300, ActionType.TOAST, "hi");
        DesignTopActivity top = openTop(d, 3);

        click(top, R.id.design_top_design_page_list_preview);
        DesignPagePreviewActivity pv = build(DesignPagePreviewActivity.class, shadowOf(top).getNextStartedActivity());
        ViewPager pager = pv.findViewById(R.id.pager);
        // On the first page the previous arrow is invisible and the next arrow is visible.
        assertFooter(pv, "P1", View.INVISIBLE, View.VISIBLE);

        View layout = pageLayout(pv, 0);
        TestUtils.waitFor(() -> ((ViewGroup) layout).getChildCount() == 3);
        assertEquals(Color.RED, ((ColorDrawable) layout.getBackground()).getColor());
        // Taps land at y 50: x 50 is inside the message shape and opens a dialog, and x 350 is
        // inside the toast shape.
        tap(layout, 50);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("hello", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        tap(layout, 350);
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        // x 200 is inside the move shape, which jumps the pager straight to index 2 (P3), where
        // the next arrow is hidden.
        tap(layout, 200);
        assertEquals(2, pager.getCurrentItem());
        assertFooter(pv, "P3", View.VISIBLE, View.INVISIBLE);

        click(pv, R.id.design_page_preview_footer_prev);
        assertFooter(pv, "P2", View.VISIBLE, View.VISIBLE);
        // P2 has no stored colour and shows white.
        assertEquals(Color.WHITE, ((ColorDrawable) pageLayout(pv, 1).getBackground()).getColor());
        ListView drawerList = pv.findViewById(R.id.design_page_preview_drawer_list);
        // Idling lays out the drawer list so child 0 exists before the click.
        TestUtils.idle();
        // Drawer row 0 returns to P1; the next arrow then moves one page on, to index 1.
        drawerList.performItemClick(drawerList.getChildAt(0), 0, 0);
        assertFooter(pv, "P1", View.INVISIBLE, View.VISIBLE);
        click(pv, R.id.design_page_preview_footer_next);
        assertEquals(1, pager.getCurrentItem());

        CheckBox check = pv.findViewById(R.id.design_page_preview_drawer_footer_visible_check);
        View footer = pv.findViewById(R.id.design_page_preview_footer);
        // Unchecking the box hides the footer through an animation, so the looper clock is
        // advanced before visibility is read.
        check.setChecked(false);
        runAnimation();
        assertEquals(View.GONE, footer.getVisibility());
        check.setChecked(true);
        runAnimation();
        assertEquals(View.VISIBLE, footer.getVisibility());
    }

    // ---- helpers ----

    private DesignValue design(String... pageTitles) {
        // Inserts a design titled D, then one page per title, collecting the ids the inserts
        // assign. The page order is written only when there is at least one page, so an empty
        // design keeps its default order.
        DesignValue d = new DesignValue();
        d.setTitle("D");
        DesignDBAccessor.insert(ctx, d);
        int[] order = new int[pageTitles.length];
        for (int i = 0; i < pageTitles.length; i++) {
            DesignPageValue p = new DesignPageValue();
            p.setParentDesignId(d.getDesignId());
            p.setTitle(pageTitles[i]);
            DesignPageDBAccessor.insert(ctx, p);
            order[i] = p.getPageId();
        }
        if (order.length > 0) {
            d.setPageIndexs(order);
            DesignDBAccessor.update(ctx, d);
        }
        return d;
    }

    /**
     * Stores a 100-by-100 rectangle spanning x from left to left + 100 and y from 0 to 100; the
     * preview taps depend on these bounds.
     */
    private void shape(DesignPageValue page, int left, ActionType type, String action) {
        ShapeValue s = new ShapeValue();
        s.setParentPageId(page.getPageId());
        s.setParentDesignId(page.getParentDesignId());
        s.setShapeType(ShapeType.Rect);
        s.setLeft(left);
        s.setTop(0);
        s.setRight(left + 100);
        s.setBottom(100);
        s.setActionType(type);
        s.setAction(action);
        DesignPageShapeDBAccessor.insert(ctx, s);
    }

    private List<ShapeValue> shapes(int pageId) {
        // A null result from the accessor counts as no shapes, so size checks read zero.
        List<ShapeValue> l = DesignPageShapeDBAccessor.selectByPageId(ctx, pageId);
        return l == null ? new ArrayList<>() : l;
    }

    private List<DesignPageValue> pages(DesignValue d) {
        // A null result from the accessor counts as no pages, so size checks read zero.
        List<DesignPageValue> l = DesignPageDBAccessor.selectByDesignId(ctx, d.getDesignId());
        return l == null ? new ArrayList<>() : l;
    }

    private int[] storedOrder(DesignValue d) {
        // Rereads every design and returns the page order stored under this id; it fails the test
        // if the design row is missing.
        for (DesignValue v : DesignDBAccessor.selectAll(ctx)) {
            if (v.getDesignId() == d.getDesignId()) return v.getPageIndexs();
        }
        throw new AssertionError("design gone");
    }

    private <T extends Activity> T build(Class<T> cls, Intent intent) {
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out on return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private DesignTopActivity openTop(DesignValue d, int pages) throws Exception {
        Intent in = new Intent(ctx, DesignTopActivity.class).putExtra(DesignTopActivity.INTENT_SAVE_VALUE, d);
        DesignTopActivity top = build(DesignTopActivity.class, in);
        ListView list = top.findViewById(R.id.design_top_design_page_list);
        // Waits for the expected row count. With zero pages the empty-state view must also be
        // visible, since a zero count also holds before the load finishes.
        TestUtils.waitFor(() -> list.getAdapter().getCount() == pages
                && (pages > 0 || shown(top, R.id.design_top_design_page_none) == View.VISIBLE));
        return top;
    }

    /** The titles the design top list shows, in order. */
    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are inflated fresh from the adapter rather than read from the ListView's
            // children, so rows off screen count too.
            View v = list.getAdapter().getView(i, null, list);
            out.add(((TextView) v.findViewById(R.id.design_top_design_page_list_item_title)).getText().toString());
        }
        return out;
    }

    private void pageMenu(DesignTopActivity top, int row, int menuPosition) {
        ListView list = top.findViewById(R.id.design_top_design_page_list);
        // Idling first lays out the list so the row view exists. Clicking the row opens a popup
        // menu whose item at menuPosition is then chosen.
        TestUtils.idle();
        list.performItemClick(list.getChildAt(row), row, row);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(menuPosition);
        TestUtils.idle();
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private static boolean on(Activity a, int id) {
        return a.findViewById(id).isEnabled();
    }

    private static int shown(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static void confirm(int button) {
        // Idling lets the dialog appear before its button is looked up. Idling again afterwards
        // lets the chosen action's effects land.
        TestUtils.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        TestUtils.idle();
    }

    private static View row(ListView list, int i, int button) {
        // Idle so the sort list has laid out its rows before the child lookup.
        TestUtils.idle();
        return list.getChildAt(i).findViewById(button);
    }

    private static View pageLayout(DesignPagePreviewActivity pv, int position) {
        TestUtils.idle();
        // The tag follows the naming FragmentPagerAdapter uses for its pages ("android:switcher:",
        // pager id, position), so only pages the pager has already created can be found.
        return pv.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)
                .getView().findViewById(R.id.design_page_preview_layout);
    }

    private static void tap(View layout, int x) {
        // A down and an up at the same point, 50 ms apart, make one tap; y is fixed at 50, inside
        // every shape that shape() stores.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 50, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 50, 0));
        TestUtils.idle();
    }

    private static void assertFooter(DesignPagePreviewActivity pv, String title, int prev, int next) {
        // Idle first so a page change has reached the footer views.
        TestUtils.idle();
        assertEquals(title, ((TextView) pv.findViewById(R.id.design_page_preview_footer_title)).getText().toString());
        assertEquals(prev, shown(pv, R.id.design_page_preview_footer_prev));
        assertEquals(next, shown(pv, R.id.design_page_preview_footer_next));
    }

    private static void runAnimation() {
        // Ten steps of 100 ms advance the main looper clock by one second, letting the footer
        // animation finish.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
