package com.velvevan.uidesigntool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevan.uidesigntool.provider.db.DesignDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.ui.activity.DesignInfoNewActivity;
import com.velvevan.uidesigntool.ui.activity.DesignInfoUpdateActivity;
import com.velvevan.uidesigntool.ui.activity.DesignTopActivity;
import com.velvevan.uidesigntool.ui.activity.TopActivity;
import com.velvevan.uidesigntool.util.DesignValueUtils;
import com.velvevan.uidesigntool.util.PreferenceUtils;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Jobs 1-5, 8 and 9: the sample, new, open, edit, copy and delete of designs, from Top.
 */
@RunWith(RobolectricTestRunner.class)
public class DesignListTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sampleHasItsTemplatePagesSizedToTheScreenAndASecondStartMakesNoOther() throws Exception {
        TopActivity top = startTop();
        DesignValue sample = DesignDBAccessor.selectAll(context).get(0);
        ArrayList<DesignPageValue> pages = DesignPageDBAccessor.selectByDesignId(context, sample.getDesignId());
        assertArrayEquals(new String[]{"Sample Page 1", "Sample Page 2", "Sample Page 3"}, titles(pages));
        // TitleBar, TitleBarFooter, TitleBarList
        int[] counts = {2, 3, 6};
        for (int i = 0; i < 3; i++) assertEquals(counts[i], shapes(pages.get(i)).size());
        assertTrue(top.getActivityWidth() > 0);
        ShapeValue bar = shapes(pages.get(0)).stream().min(Comparator.comparingInt(ShapeValue::getTop)).get();
        assertEquals(top.getActivityWidth(), bar.getRight());
        ShapeValue footer = shapes(pages.get(1)).stream().max(Comparator.comparingInt(ShapeValue::getBottom)).get();
        assertEquals(top.getActivityHeight(), footer.getBottom());

        startTop();
        assertEquals(1, DesignDBAccessor.getCount(context));
        assertEquals(2, PreferenceUtils.getPageViewCount(context, TopActivity.class));
    }

    @Test
    public void newDesignNeedsATitleThenOpensItsDesignTopAndJoinsTheList() throws Exception {
        TopActivity top = startTop();
        top.findViewById(R.id.top_btn_new).performClick();
        Intent request = shadowOf(top).getNextStartedActivityForResult().intent;
        DesignInfoNewActivity form = Robolectric.buildActivity(DesignInfoNewActivity.class, request).setup().get();
        form.findViewById(R.id.design_info_btn_save).performClick();
        assertEquals(context.getString(R.string.toast_alert_title_edit), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DesignDBAccessor.getCount(context));

        ((EditText) form.findViewById(R.id.design_info_edit_title)).setText("Shop");
        ((EditText) form.findViewById(R.id.design_info_edit_memo)).setText("Front page");
        form.findViewById(R.id.design_info_btn_save).performClick();
        assertTrue(form.isFinishing());
        DesignTopActivity designTop = Robolectric.buildActivity(DesignTopActivity.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        assertEquals("Shop", text(designTop, R.id.edit_top_title));
        assertEquals("Front page", text(designTop, R.id.edit_top_memo));
        TestUtils.waitFor(() -> designTop.findViewById(R.id.design_top_design_page_none).getVisibility() == View.VISIBLE);
        assertFalse(designTop.findViewById(R.id.design_top_design_page_list_preview).isEnabled());

        shadowOf(top).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        ListView list = top.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("Shop", ((DesignValue) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void openingADesignShowsItsPagesInTheStoredOrder() throws Exception {
        design("Shop", "A", "B", "C");
        TopActivity top = startTop();
        ListView list = top.findViewById(R.id.save_list_view);
        list.performItemClick(list.getChildAt(0), 0, 0);
        DesignTopActivity designTop = Robolectric.buildActivity(DesignTopActivity.class,
                shadowOf(top).getNextStartedActivityForResult().intent).setup().get();

        ListView pages = designTop.findViewById(R.id.design_top_design_page_list);
        TestUtils.waitFor(() -> pages.getAdapter().getCount() == 3);
        TestUtils.idle();
        assertEquals("Shop", text(designTop, R.id.edit_top_title));
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"C", "B", "A"}[i],
                    ((TextView) pages.getChildAt(i).findViewById(R.id.design_top_design_page_list_item_title)).getText().toString());
        }
        assertTrue(designTop.findViewById(R.id.design_top_design_page_list_preview).isEnabled());
        assertTrue(designTop.findViewById(R.id.design_top_design_page_list_sort).isEnabled());
        assertEquals(1, PreferenceUtils.getPageViewCount(context, DesignTopActivity.class));
    }

    @Test
    public void onePageEnablesPreviewButNotSort() throws Exception {
        DesignTopActivity designTop = openDesignTop(design("Shop", "A"));
        ListView pages = designTop.findViewById(R.id.design_top_design_page_list);
        TestUtils.waitFor(() -> pages.getAdapter().getCount() == 1);
        assertTrue(designTop.findViewById(R.id.design_top_design_page_list_preview).isEnabled());
        assertFalse(designTop.findViewById(R.id.design_top_design_page_list_sort).isEnabled());
        assertEquals(View.GONE, designTop.findViewById(R.id.design_top_design_page_none).getVisibility());
    }

    @Test
    public void editingTitleAndMemoKeepsThePageOrder() throws Exception {
        DesignValue design = design("Shop", "A", "B");
        DesignTopActivity designTop = openDesignTop(design);
        designTop.findViewById(R.id.design_top_btn_title).performClick();
        Intent request = shadowOf(designTop).getNextStartedActivityForResult().intent;
        DesignInfoUpdateActivity form = Robolectric.buildActivity(DesignInfoUpdateActivity.class, request).setup().get();
        EditText title = form.findViewById(R.id.design_info_edit_title);
        assertEquals("Shop", title.getText().toString());
        title.setText("");
        form.findViewById(R.id.design_info_btn_save).performClick();
        assertEquals(context.getString(R.string.toast_alert_title_edit), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        title.setText("Store");
        ((EditText) form.findViewById(R.id.design_info_edit_memo)).setText("New memo");
        form.findViewById(R.id.design_info_btn_save).performClick();
        assertTrue(form.isFinishing());
        shadowOf(designTop).receiveResult(request, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertEquals("Store", text(designTop, R.id.edit_top_title));
        assertEquals("New memo", text(designTop, R.id.edit_top_memo));
        assertEquals(Activity.RESULT_OK, shadowOf(designTop).getResultCode());

        DesignValue stored = DesignDBAccessor.selectAll(context).get(0);
        assertEquals("Store", stored.getTitle());
        assertEquals("New memo", stored.getMemo());
        assertArrayEquals(design.getPageIndexs(), stored.getPageIndexs());
    }

    @Test
    public void copyMakesANewDesignWithPagesInOrderShapesAndMovePageTargetsRemapped() throws Exception {
        DesignValue design = design("Shop", "A", "B");
        ArrayList<DesignPageValue> srcPages = DesignPageDBAccessor.selectByDesignId(context, design.getDesignId());
        shape(srcPages.get(0), ActionType.MOVE_PAGE, String.valueOf(srcPages.get(1).getPageId()));
        shape(srcPages.get(1), ActionType.NONE, null);
        TopActivity top = startTop();
        pickRowMenu(top, 0, 0);
        ListView list = top.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(context.getString(R.string.toast_copied), ShadowToast.getTextOfLatestToast());

        DesignValue copy = (DesignValue) list.getAdapter().getItem(0);
        assertEquals("Shop_copy", copy.getTitle());
        ArrayList<DesignPageValue> pages = DesignValueUtils.sortDesignPageValues(copy.getPageIndexs(),
                DesignPageDBAccessor.selectByDesignId(context, copy.getDesignId()));
        assertArrayEquals(new String[]{"B", "A"}, titles(pages));
        assertEquals(1, shapes(pages.get(0)).size());
        ShapeValue move = shapes(pages.get(1)).get(0);
        assertEquals(copy.getDesignId(), move.getParentDesignId());
        assertEquals(String.valueOf(pages.get(0).getPageId()), move.getAction());
        assertEquals(String.valueOf(srcPages.get(1).getPageId()), shapes(srcPages.get(0)).get(0).getAction());
    }

    @Test
    public void deleteAfterConfirmRemovesTheDesignItsPagesAndShapes() throws Exception {
        TopActivity top = startTop();
        pickRowMenu(top, 0, 1);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_save_data_delete_confirm_title), shadowOf(confirm).getTitle());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestUtils.idle();

        assertEquals(0, DesignDBAccessor.getCount(context));
        assertEquals(0, DesignPageDBAccessor.getCount(context));
        assertEquals(0, DesignPageShapeDBAccessor.getCount(context));
        assertEquals(0, ((ListView) top.findViewById(R.id.save_list_view)).getAdapter().getCount());
        assertEquals(View.VISIBLE, top.findViewById(R.id.save_list_no_data).getVisibility());
    }

    private TopActivity startTop() throws InterruptedException {
        TopActivity top = Robolectric.buildActivity(TopActivity.class).setup().get();
        ListView list = top.findViewById(R.id.save_list_view);
        TestUtils.waitFor(() -> list.getAdapter() != null);
        TestUtils.idle();
        return top;
    }

    private DesignTopActivity openDesignTop(DesignValue design) {
        Intent intent = new Intent(context, DesignTopActivity.class).putExtra(DesignTopActivity.INTENT_SAVE_VALUE, design);
        return Robolectric.buildActivity(DesignTopActivity.class, intent).setup().get();
    }

    private void pickRowMenu(TopActivity top, int row, int position) {
        ListView list = top.findViewById(R.id.save_list_view);
        list.getChildAt(row).findViewById(R.id.save_list_item_menu).performClick();
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position));
        TestUtils.idle();
    }

    /** A design whose stored page order is the reverse of the order its pages were added in. */
    private DesignValue design(String title, String... pageTitles) {
        DesignValue design = new DesignValue();
        design.setTitle(title);
        design.setMemo(title + " memo");
        DesignDBAccessor.insert(context, design);
        int[] order = new int[pageTitles.length];
        for (int i = 0; i < pageTitles.length; i++) {
            DesignPageValue page = new DesignPageValue();
            page.setParentDesignId(design.getDesignId());
            page.setTitle(pageTitles[i]);
            DesignPageDBAccessor.insert(context, page);
            order[pageTitles.length - 1 - i] = page.getPageId();
        }
        design.setPageIndexs(order);
        assertFalse(DesignDBAccessor.update(context, design).isIsError());
        return design;
    }

    private void shape(DesignPageValue page, ActionType actionType, String action) {
        ShapeValue shape = new ShapeValue();
        shape.setParentPageId(page.getPageId());
        shape.setParentDesignId(page.getParentDesignId());
        shape.setShapeType(ShapeType.Rect);
        shape.setRight(100);
        shape.setBottom(50);
        shape.setActionType(actionType);
        shape.setAction(action);
        assertFalse(DesignPageShapeDBAccessor.insert(context, shape).isIsError());
    }

    private ArrayList<ShapeValue> shapes(DesignPageValue page) {
        return DesignPageShapeDBAccessor.selectByPageId(context, page.getPageId());
    }

    private static String[] titles(ArrayList<DesignPageValue> pages) {
        return pages.stream().map(DesignPageValue::getTitle).toArray(String[]::new);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
