/*
 * Runs the design-page editor screen by moving shapes between two layouts. mMainLayout holds the
 * page, and mEditLayout is an overlay where one shape is adjusted. The page's stored shapes are
 * loaded into mMainLayout through onLoadComplete. Back presses, activity results, drawer actions
 * and dialog callbacks are handed to whichever State is current. A shape enters mEditLayout
 * through a long tap or an editor dialog, which switches to EDIT. onShapeViewSelected writes it
 * back into mMainLayout and returns to NORMAL. savePage persists the page row and rewrites every
 * shape row for the page from mMainLayout's current children.
 */
package com.velvevan.uidesigntool.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velvevan.database.DatabaseAccessor;
import com.velvevan.database.DatabaseCursorLoader;
import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentCallback;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.TutorialParam;
import com.velvevan.uidesigntool.provider.db.DesignPageDBAccessor;
import com.velvevan.uidesigntool.provider.db.DesignPageShapeDBAccessor;
import com.velvevan.uidesigntool.ui.fragment.dialog.DesignPageEditFinishConfirmDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.DesignPageEditSaveConfirmDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.DialogCodes;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeActionDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeActionEditorDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeColorEditorDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeCopyDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeEditLayerDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeEditorDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeIconSelectDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeImageEditDialogFragment;
import com.velvevan.uidesigntool.ui.fragment.dialog.ShapeReEditingDialogFragment;
import com.velvevan.uidesigntool.ui.widget.ShapeEditLayout;
import com.velvevan.uidesigntool.ui.widget.ShapeMainLayout;
import com.velvevan.uidesigntool.ui.widget.ShapeViewImpl;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;
import com.velvevan.util.LogUtils;

import java.util.ArrayList;

public class DesignPageEditManager implements View.OnClickListener, DesignPageEditDrawer.DrawerActionListener, DialogFragmentCallback,
        DatabaseCursorLoader.DatabaseCursorLoaderListener, ShapeMainLayout.ShapeLayoutListener, ShapeEditLayout.EditLayoutListener {

    /**
     * Request code used both to start the image picker and to match its result in
     * NormalState.onActivityResult.
     */
    private static final int REQCODE_ADD_IMAGE = 1000;

    /**
     * mValue and mPageList are the activity's own objects, not copies. Changes made here, such as
     * a new background color, are the ones savePage writes.
     */
    final DesignPageEditActivity mActivity;
    final DesignPageEditDrawer mDrawer;
    final DesignPageValue mValue;
    final ArrayList<DesignPageValue> mPageList;

    /**
     * These two instances are the only ones getState hands out, so changeState can compare states
     * by identity.
     */
    private NormalState mNormalState = new NormalState();
    private EditState mEditState = new EditState();

    // starts with its own NormalState instance, distinct from mNormalState
    private State mCurrentState = new NormalState();

    /**
     * mMainLayout holds the page's shapes, and mEditLayout is shown above it only in EDIT.
     */
    final FrameLayout mBaseLayout;
    final ShapeMainLayout mMainLayout;
    final ShapeEditLayout mEditLayout;

    /**
     * Set to null once the tutorial is dismissed; both states check for null before touching it.
     */
    View mEditTutorial;


    DesignPageEditManager(DesignPageEditActivity activity, DesignPageEditDrawer drawer) {
        mActivity = activity;
        mDrawer = drawer;

        mValue = mActivity.mValue;
        mPageList = mActivity.mPageList;

        // Both shape layouts register this manager as their listener, so their taps and selections
        // reach the handlers at the end of this class.
        mBaseLayout = (FrameLayout) activity.findViewById(R.id.design_page_edit_base_layout);
        mMainLayout = (ShapeMainLayout) activity.findViewById(R.id.design_page_edit_main_layout);
        mMainLayout.setShapeLayoutListener(this);
        mEditLayout = (ShapeEditLayout) activity.findViewById(R.id.design_page_edit_edit_layout);
        mEditLayout.setEditLayoutListener(this);
        // The tutorial view starts hidden and is only revealed by EditState.in.
        mEditTutorial = activity.findViewById(R.id.design_page_edit_tutorial);
        mEditTutorial.setVisibility(View.GONE);
        mEditTutorial.setOnClickListener(this);

        // Registering here makes the activity forward every dialog's show, cancel, dismiss and
        // click events to this manager.
        mActivity.registerDialogFragmentCallback(this);


        // load shape
        DesignPageShapeDBAccessor.DesignPageShapeCursorLoader loader = DesignPageShapeDBAccessor.createSelectCursorLoader(mActivity.getApplicationContext(), mValue.getPageId(), this);
        // The select loader reports its result through onLoadComplete.
        loader.startLoading();

        // page background color
        mMainLayout.setBackgroundColor(mValue.getBgColor());
    }


    @Override
    public void onLoadComplete(Object data) {
        // A result that arrives after the activity has begun finishing is dropped, and so is a
        // null result. An empty list only logs and leaves the layout as it is.
        if (!mActivity.isFinishing() && data != null) {
            ArrayList<ShapeValue> saveList = (ArrayList<ShapeValue>) data;
            if (saveList == null || saveList.isEmpty()) {
                LogUtils.d("save shape: no");
            } else {
                mMainLayout.addShapeList(saveList);
                LogUtils.d("save shape: cnt=" + saveList.size());
            }
        }
    }


    /**
     * Both StateType values map to a single reused instance.
     */
    State getState(StateType type) {
        switch (type) {
            case NORMAL:
                return mNormalState;
            case EDIT:
                return mEditState;

        }
        return null;
    }


    /**
     * Switching runs the new state's in() only when the state actually changes. Because
     * mCurrentState starts as a separate NormalState, the first change to NORMAL still runs in().
     */
    void changeState(StateType type) {
        State state = getState(type);
        if (mCurrentState != state) {
            mCurrentState = state;
            state.in();
        }
    }


    /**
     * The activity delegates its back key here, so what back does depends on the current state.
     */
    void onBackPressed() {
        mCurrentState.onBackPressed();
    }


    void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCurrentState.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * The only view that uses this click listener is the tutorial. Clicking it removes the
     * tutorial from the layout for good, and the null makes later in() calls skip it.
     */
    @Override
    public void onClick(View v) {
        mBaseLayout.removeView(mEditTutorial);
        mEditTutorial = null;
    }


    @Override
    public void onDrawerAction(DesignPageEditDrawer.DrawerAction action) {
        mCurrentState.onDrawerAction(action);
    }


    @Override
    public void onShowDialogFragment(BaseDialogFragment dialog, int requestCode) {
        mCurrentState.onShowDialogFragment(dialog, requestCode);
    }

    @Override
    public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {
        mCurrentState.onCancelDialogFragment(dialog, requestCode);
    }

    @Override
    public void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode) {
        mCurrentState.onDismissDialogFragment(dialog, requestCode);
    }

    @Override
    public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
        mCurrentState.onClickDialogFragment(dialog, requestCode, which);
    }


    /**
     * Base for the two editor states, with empty defaults for activity results and dialog show,
     * cancel and dismiss. Neither subclass overrides onClickDialogFragment, so dialog clicks are
     * handled the same way in NORMAL and EDIT.
     */
    private abstract class State implements DesignPageEditDrawer.DrawerActionListener, DialogFragmentCallback {

        abstract void in();

        abstract void onBackPressed();

        void onActivityResult(int requestCode, int resultCode, Intent data) {
        }


        @Override
        public void onShowDialogFragment(BaseDialogFragment dialog, int requestCode) {
        }

        @Override
        public void onCancelDialogFragment(BaseDialogFragment dialog, int requestCode) {
        }

        @Override
        public void onDismissDialogFragment(BaseDialogFragment dialog, int requestCode) {
        }

        @Override
        public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
            // requestCode carries a DialogCodes value, which is turned back into the enum here.
            // The codes are sent by the showDialogFragment calls in this class.
            DialogCodes code = DialogCodes.getCode(requestCode);
            switch (code) {
                case DESIGN_PAGE_EDIT_FINISH_CONFIRM:
                    // On confirm, the activity finishes whether or not the save was requested or
                    // succeeded.
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (dialog instanceof DesignPageEditFinishConfirmDialogFragment) {
                            if (DesignPageEditFinishConfirmDialogFragment.class.cast(dialog).isSave()) {
                                savePage();
                            }
                        }
                        mActivity.finish();
                    }
                    break;
                case DESIGN_PAGE_EDIT_SAVE_CONFIRM:
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        savePage();
                    }
                    break;
                // The new background color is stored on mValue, so savePage can write it, and it
                // is also applied to the layout right away.
                case SHAPE_BG_COLOR_EDITOR:
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        int color = ShapeColorEditorDialogFragment.class.cast(dialog).getColor();
                        mValue.setBgColor(color);
                        mMainLayout.setBackgroundColor(color);
                        mDrawer.close();
                    }
                    break;
                case SHAPE_EDITOR:
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ShapeValue value = ShapeEditorDialogFragment.class.cast(dialog).getShapeValue();
                        mEditLayout.addShape(value);
                        changeState(StateType.EDIT);
                    }
                    break;
                // Choosing an icon does not place it. The flow goes on to the action editor, whose
                // result is handled under SHAPE_ICON_ACTION_EDITOR.
                case SHAPE_ICON_SELECT:
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ShapeValue value = ShapeIconSelectDialogFragment.class.cast(dialog).getShapeValue();
                        mActivity.showDialogFragment(ShapeActionEditorDialogFragment.newInstance(value, mPageList), DialogCodes.SHAPE_ICON_ACTION_EDITOR.getInt());
                    }
                    break;
                case SHAPE_ICON_ACTION_EDITOR:
                    // Any button places the icon in the edit layout. Only the positive button also
                    // copies the chosen action type and action onto the value.
                    if (dialog instanceof ShapeActionEditorDialogFragment) {
                        ShapeActionEditorDialogFragment d = ShapeActionEditorDialogFragment.class.cast(dialog);
                        ShapeValue value = d.getShapeValue();
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            value.setActionType(d.getActionType());
                            value.setAction(d.getAction());
                        }
                        mEditLayout.addShape(value);
                        changeState(StateType.EDIT);
                    }
                    break;
                case SHAPE_IMAGE_EDITOR:
                    // The button pressed is not checked here, so every click result from the image
                    // editor moves its shape into editing.
                    if (dialog instanceof ShapeImageEditDialogFragment) {
                        ShapeValue value = ShapeImageEditDialogFragment.class.cast(dialog).getShapeValue();
                        mEditLayout.addShape(value);
                        changeState(StateType.EDIT);
                    }
                    break;
                case SHAPE_RE_EDITING:
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ShapeValue value = ShapeReEditingDialogFragment.class.cast(dialog).getSelectValue();
                        mEditLayout.addShape(value);
                        changeState(StateType.EDIT);
                    } else if (which == DialogInterface.BUTTON_NEUTRAL) {
                        ShapeValue value = ShapeReEditingDialogFragment.class.cast(dialog).getSelectValue();
                        mMainLayout.removeViewAt(value.getIndex());
                        Toast.makeText(mActivity, R.string.toast_design_edit_shape_deleted, Toast.LENGTH_SHORT).show();
                        mDrawer.close();
                    }
                    break;
                case SHAPE_COPY:
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ShapeValue value = ShapeCopyDialogFragment.class.cast(dialog).getSelectValue();
                        mEditLayout.addShape(value);
                        changeState(StateType.EDIT);
                        mDrawer.close();
                    }
                    break;
                // The main layout is rebuilt from the reordered list returned by the dialog, so
                // the children end up in that list's order.
                case SHAPE_EDIT_LAYER:
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        ArrayList<ShapeValue> valueList = ShapeEditLayerDialogFragment.class.cast(dialog).getShapeValueList();
                        mMainLayout.removeAllViews();
                        mMainLayout.addShapeList(valueList);
                        mDrawer.close();
                    }
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * NORMAL is the default state: the page is shown, the drawer can be used, and no shape is
     * being edited.
     */
    private class NormalState extends State {

        @Override
        void in() {
            mEditLayout.setVisibility(View.INVISIBLE);
            // Clearing mEditLayout drops any shape left in it, including one abandoned by pressing
            // back in EDIT.
            mEditLayout.removeAllViews();
            if (mEditTutorial != null) {
                mEditTutorial.setVisibility(View.GONE);
            }
            mDrawer.unlock();
        }

        /**
         * In this state back opens the drawer instead of leaving the screen. Leaving goes through
         * the drawer's FINISH action and its confirm dialog.
         */
        @Override
        void onBackPressed() {
            mDrawer.open();
        }

        @Override
        void onActivityResult(int requestCode, int resultCode, Intent data) {
            // A cancelled pick or any other request code is ignored.
            if (requestCode == REQCODE_ADD_IMAGE && resultCode == Activity.RESULT_OK) {
                int w = mMainLayout.getWidth();
                int h = mMainLayout.getHeight();
                // The picked image's file name comes from the RESULT_IMAGE extra. The layout's
                // current size is passed so the image editor can fit the shape to the page.
                String fileName = data.getStringExtra(DesignPageEditImageActivity.RESULT_IMAGE);
                mActivity.showDialogFragment(ShapeImageEditDialogFragment.newInstanceNew(mValue, mPageList, w, h, fileName), DialogCodes.SHAPE_IMAGE_EDITOR.getInt());
            }
        }


        @Override
        public void onDrawerAction(DesignPageEditDrawer.DrawerAction action) {
            switch (action) {
                case ADD_SHAPE:
                    // The editor gets the page's current size so a new shape can be placed within
                    // it. Measured at click time, the size is 0 if layout has not happened yet.
                    int w = mMainLayout.getWidth();
                    int h = mMainLayout.getHeight();
                    mActivity.showDialogFragment(ShapeEditorDialogFragment.newInstance(mValue, mPageList, w, h), DialogCodes.SHAPE_EDITOR.getInt());
                    break;
                case ADD_ICON:
                    mActivity.showDialogFragment(ShapeIconSelectDialogFragment.newInstance(mValue), DialogCodes.SHAPE_ICON_SELECT.getInt());
                    break;
                case ADD_IMAGE:
                    mActivity.startActivityForResult(new Intent(mActivity, DesignPageEditImageActivity.class), REQCODE_ADD_IMAGE);
                    break;
                case RE_EDITING:
                    // Re-editing and copying both need at least one shape on the page; otherwise a
                    // toast is shown.
                    ArrayList<ShapeValue> reEditValueList = mMainLayout.getShapeValuesDesc();
                    if (reEditValueList == null || reEditValueList.isEmpty()) {
                        Toast.makeText(mActivity, R.string.toast_design_edit_alert_page_none, Toast.LENGTH_SHORT).show();
                    } else {
                        mActivity.showDialogFragment(ShapeReEditingDialogFragment.newInstance(reEditValueList), DialogCodes.SHAPE_RE_EDITING.getInt());
                    }
                    break;
                case COPY:
                    ArrayList<ShapeValue> copyValueList = mMainLayout.getShapeValuesDesc();
                    if (copyValueList == null || copyValueList.isEmpty()) {
                        Toast.makeText(mActivity, R.string.toast_design_edit_alert_page_none, Toast.LENGTH_SHORT).show();
                    } else {
                        mActivity.showDialogFragment(ShapeCopyDialogFragment.newInstance(copyValueList), DialogCodes.SHAPE_COPY.getInt());
                    }
                    break;
                case SET_BG_COLOR:
                    mActivity.showDialogFragment(ShapeColorEditorDialogFragment.newInstance(R.string.dialog_shape_color_editor_title_bg, mValue.getBgColor()), DialogCodes.SHAPE_BG_COLOR_EDITOR.getInt());
                    break;
                case EDIT_LAYER:
                    ArrayList<ShapeValue> layerValueList = mMainLayout.getShapeValuesDesc();
                    // Reordering layers needs at least two shapes. With zero or one shape, a toast
                    // is shown instead of the dialog.
                    if (layerValueList == null || layerValueList.size() <= 1) {
                        Toast.makeText(mActivity, R.string.toast_design_edit_alert_no_layer_change, Toast.LENGTH_SHORT).show();
                    } else {
                        mActivity.showDialogFragment(ShapeEditLayerDialogFragment.newInstance(layerValueList), DialogCodes.SHAPE_EDIT_LAYER.getInt());
                    }
                    break;
                case SAVE:
                    mActivity.showDialogFragment(DesignPageEditSaveConfirmDialogFragment.newInstance(), DialogCodes.DESIGN_PAGE_EDIT_SAVE_CONFIRM.getInt());
                    break;
                case FINISH:
                    mActivity.showDialogFragment(DesignPageEditFinishConfirmDialogFragment.newInstance(), DialogCodes.DESIGN_PAGE_EDIT_FINISH_CONFIRM.getInt());
                    break;
                default:
                    break;
            }
        }

    }


    /**
     * EDIT means one shape is in the overlay. The drawer is kept closed so page-level actions
     * cannot run until the shape is placed or abandoned.
     */
    private class EditState extends State {

        @Override
        void in() {
            mEditLayout.setVisibility(View.VISIBLE);
            if (mEditTutorial != null) {
                // TutorialParam.SHAPE_EDIT_VIEWED is a static flag, so the tutorial appears only
                // the first time EDIT is entered while it is false. Every later entry keeps it
                // hidden.
                mEditTutorial.setVisibility(TutorialParam.SHAPE_EDIT_VIEWED ? View.GONE : View.VISIBLE);
            }
            TutorialParam.SHAPE_EDIT_VIEWED = true;
            mDrawer.lockClose();
        }

        /**
         * Back returns to NORMAL without calling onShapeViewSelected. mMainLayout is therefore not
         * updated from the overlay, and NormalState.in clears the overlay.
         */
        @Override
        void onBackPressed() {
            changeState(StateType.NORMAL);
        }

        /**
         * Every drawer action is ignored in EDIT, and the drawer is locked closed again.
         */
        @Override
        public void onDrawerAction(DesignPageEditDrawer.DrawerAction action) {
            mDrawer.lockClose();
        }

    }


    private enum StateType {
        NORMAL,
        EDIT;
    }



    /**
     * The page row is written first. If that fails, the shape rows are left alone. Otherwise all
     * shapes for the page are deleted and the current children are inserted again; if the delete
     * or the insert fails, the stored shapes are kept. With zero children the page ends up with no
     * stored shapes. RESULT_OK is set only after both writes report no error.
     */
    private void savePage() {
        DatabaseAccessor.DatabaseOperation dbOpePage = DesignPageDBAccessor.update(mActivity, mValue);
        if (dbOpePage.isIsError()) {
            Toast.makeText(mActivity, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
        } else {
            int count = mMainLayout.getChildCount();
            // The stored rows are read before they are deleted, so they are still available if the
            // insert below fails.
            ArrayList<ShapeValue> storedList = DesignPageShapeDBAccessor.selectByPageId(mActivity, mValue.getPageId());
            // A negative return from deleteByPageId is treated as failure. The page row written
            // above stays updated.
            if (DesignPageShapeDBAccessor.deleteByPageId(mActivity, mValue.getPageId()) < 0) {
                Toast.makeText(mActivity, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
                return;
            }
            // With no children, nothing is inserted, and the result counts as success with an
            // empty shape set.
            if (count > 0) {
                ArrayList<ShapeValue> valueList = mMainLayout.getShapeValues();
                DatabaseAccessor.DatabaseOperation dbOpeShape = DesignPageShapeDBAccessor.bulkInsert(mActivity, valueList);
                LogUtils.d("save shape: cnt=" + count + " err=" + dbOpeShape.getErrorMessage());
                // This return skips the saved toast and RESULT_OK; the shapes deleted above are
                // put back as they were stored.
                if (dbOpeShape.isIsError()) {
                    if (storedList != null) {
                        DesignPageShapeDBAccessor.bulkInsert(mActivity, storedList);
                    }
                    Toast.makeText(mActivity, R.string.toast_error_unknown, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            Toast.makeText(mActivity, R.string.toast_design_edit_shape_saved, Toast.LENGTH_SHORT).show();
            mActivity.setResult(Activity.RESULT_OK);
        }
    }


    /**
     * A long tap on a page shape puts its value into the overlay and enters EDIT.
     */
    @Override
    public void onShapeLongTap(ShapeValue value) {
        mEditLayout.addShape(value);
        changeState(StateType.EDIT);
    }

    @Override
    public void onShapeAction(ActionType actionType, String action) {
        switch (actionType) {
            case MESSAGE:
                mActivity.showDialogFragment(ShapeActionDialogFragment.newInstance(action), DialogCodes.SHAPE_ACTION.getInt());
                break;
            case MOVE_PAGE:
                try {
                    // For MOVE_PAGE the action string holds a page id. For example, "3" shows the
                    // move-page toast with the title of the first page in mPageList whose id is 3.
                    // This only shows a message; it does not navigate. Text that is not a number,
                    // or an id with no match, does nothing.
                    int pageId = Integer.valueOf(action);
                    for (DesignPageValue page : mPageList) {
                        if (page.getPageId() == pageId) {
                            Toast.makeText(mActivity, mActivity.getString(R.string.design_page_edit_action_move_page, page.getTitle()), Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                } catch (NumberFormatException e) {
                }
                break;
            case TOAST:
                Toast.makeText(mActivity, action, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }


    /**
     * Called when the shape in the overlay is confirmed. A non-negative index means the shape came
     * from mMainLayout, so the child at that position is replaced. A negative index means a new
     * shape, which is added. The value is read before changeState, because NormalState.in clears
     * the overlay.
     */
    @Override
    public void onShapeViewSelected(ShapeViewImpl v) {
        ShapeValue value = v.getShapeValue();
        if (value.getIndex() >= 0) {
            mMainLayout.replaceShape(value);
        } else {
            mMainLayout.addShape(value);
        }
        changeState(StateType.NORMAL);
    }


    /**
     * A long press in the overlay reopens the editor that matches the shape type, passing the page
     * size. Its result comes back through the same dialog codes, which put the edited value into
     * the overlay again; EDIT stays current.
     */
    @Override
    public void onShapeViewLongPressed(ShapeViewImpl v) {
        int w = mMainLayout.getWidth();
        int h = mMainLayout.getHeight();
        if (v.getShapeType() == ShapeType.Icon) {
            mActivity.showDialogFragment(ShapeActionEditorDialogFragment.newInstance(v.getShapeValue(), mPageList), DialogCodes.SHAPE_ICON_ACTION_EDITOR.getInt());
        } else if (v.getShapeType() == ShapeType.Image) {
            mActivity.showDialogFragment(ShapeImageEditDialogFragment.newInstanceEdit(v.getShapeValue(), mPageList, w, h), DialogCodes.SHAPE_IMAGE_EDITOR.getInt());
        } else {
            mActivity.showDialogFragment(ShapeEditorDialogFragment.newInstance(v.getShapeValue(), mPageList, w, h), DialogCodes.SHAPE_EDITOR.getInt());
        }
    }


}
