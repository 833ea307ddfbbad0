/*
 * Edits the action attached to a ShapeValue: none, a message, a toast or a move to another page,
 * chosen with four radio buttons plus a text field and a page spinner. newInstance stores the
 * ShapeValue and the page list in the fragment arguments. onSetView reads them back, builds the
 * view and checks the button that matches the stored action. onCheckedChanged keeps one button
 * checked and enables only the matching input. After the dialog closes, callers read getActionType
 * and getAction, which depend on the fields that onSetView set up.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;

public class ShapeActionEditorDialogFragment extends BaseDialogFragment implements CompoundButton.OnCheckedChangeListener
{
    public static final String TAG = "ShapeActionEditorDialogFragment";

    /**
     * Argument keys for the edited shape and for the pages a MOVE_PAGE action can target.
     */
    private static final String BUNDLE_VALUE_SHAPE = "BUNDLE_VALUE_SHAPE";
    private static final String BUNDLE_VALUE_PAGE_LIST = "BUNDLE_VALUE_PAGE_LIST";

    @Override
    public String getDialogFragmentTag()
    {
        return TAG;
    }

    public static final ShapeActionEditorDialogFragment newInstance(ShapeValue shapeValue, ArrayList<DesignPageValue> pageList)
    {
        DialogFragmentBuilder builder = new DialogFragmentBuilder()
        {
            @Override
            protected BaseDialogFragment createDialog()
            {
                return new ShapeActionEditorDialogFragment();
            }
        };

        builder.setTitleResId(R.string.dialog_shape_action_editor_title);

        builder.setPositiveResId(R.string.dialog_shape_action_editor_btn_positive);

        builder.setNegativeResId(R.string.com_word_cancel);

        // Touches outside do not close this dialog, so a stray tap does not discard an unfinished
        // edit.
        builder.setCanceledOnTouchOutside(false);

        ShapeActionEditorDialogFragment dialog = (ShapeActionEditorDialogFragment) builder.create();

        Bundle bundle = dialog.getArguments();
        bundle.putSerializable(BUNDLE_VALUE_SHAPE, shapeValue);
        bundle.putSerializable(BUNDLE_VALUE_PAGE_LIST, pageList);

        return dialog;
    }

    EditText mMessageEdit;
    Spinner mMovePageSpinner;

    ShapeValue mShapeValue;

    ActionType mActionType;

    ArrayList<DesignPageValue> mPageList;
    /**
     * Holds every action radio button, each tagged with its ActionType; onCheckedChanged walks
     * this list to uncheck the others by hand.
     */
    ArrayList<RadioButton> mRadioBtns = new ArrayList<RadioButton>();

    @Override
    protected void onSetView(AlertDialog.Builder builder)
    {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.widget_shape_action_editor, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        builder.setView(layout);

        /** 専用ValueとADapterリストの取得 */
        mShapeValue = (ShapeValue) getArguments().getSerializable(BUNDLE_VALUE_SHAPE);
        // A shape with no action yet is treated as NONE; a null here would make the switch
        // statements below and in getAction throw.
        mActionType = mShapeValue.getActionType();
        if (mActionType == null)
        {
            mActionType = ActionType.NONE;
        }

        mPageList = (ArrayList<DesignPageValue>) getArguments().getSerializable(BUNDLE_VALUE_PAGE_LIST);

        /** 何もしないボタンの取得*/
        RadioButton noneRadioBtn = (RadioButton) layout.findViewById(R.id.shape_action_editor_none);
        noneRadioBtn.setOnCheckedChangeListener(this);
        noneRadioBtn.setTag(ActionType.NONE);
        mRadioBtns.add(noneRadioBtn);

        /** メッセージ表示ボタンの取得 */
        RadioButton messageRadioBtn = (RadioButton) layout.findViewById(R.id.shape_action_editor_message);
        messageRadioBtn.setOnCheckedChangeListener(this);
        messageRadioBtn.setTag(ActionType.MESSAGE);
        mRadioBtns.add(messageRadioBtn);

        /** アクション用Editの取得 */
        mMessageEdit = (EditText) layout.findViewById(R.id.shape_action_editor_message_edittext);
        // Both inputs start disabled. Checking a radio button in the switch at the end runs
        // onCheckedChanged, which enables the input that fits, so the listeners must be attached
        // before that switch runs.
        mMessageEdit.setEnabled(false);

        /** Toast表示ボタンの取得 */
        RadioButton toastRadioBtn = (RadioButton) layout.findViewById(R.id.shape_action_editor_toast);
        toastRadioBtn.setOnCheckedChangeListener(this);
        toastRadioBtn.setTag(ActionType.TOAST);
        mRadioBtns.add(toastRadioBtn);

        /** Page移動ボタンの取得 */
        RadioButton movePageRadioBtn = (RadioButton) layout.findViewById(R.id.shape_action_editor_move_page);
        movePageRadioBtn.setOnCheckedChangeListener(this);
        movePageRadioBtn.setTag(ActionType.MOVE_PAGE);
        mRadioBtns.add(movePageRadioBtn);

        /** Page移動用Spinnerの取得と設定 */
        mMovePageSpinner = (Spinner) layout.findViewById(R.id.shape_action_editor_move_page_spinner);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Spinner rows follow mPageList order, so a spinner position is also an index into
        // mPageList, which getAction relies on.
        for (DesignPageValue value : mPageList)
        {
            adapter.add(value.getTitle());
        }
        mMovePageSpinner.setAdapter(adapter);
        mMovePageSpinner.setEnabled(false);

        switch (mActionType)
        {
            case MESSAGE:
            {
                mMessageEdit.setText(mShapeValue.getAction());
                messageRadioBtn.setChecked(true);
            }
            break;
            case MOVE_PAGE:
            {
                String pageId = mShapeValue.getAction();

                // A page id that no longer matches any page falls back to the first row.
                int index = getMovePageIndex(pageId, mPageList);

                mMovePageSpinner.setSelection(index);
                movePageRadioBtn.setChecked(true);
            }
            break;
            case TOAST:
            {
                mMessageEdit.setText(mShapeValue.getAction());
                toastRadioBtn.setChecked(true);
            }
            break;
            case NONE:
            default:
            {
                noneRadioBtn.setChecked(true);
            }
            break;
        }
    }

    /**
     * Finds the position of the page whose numeric id, as text, equals the stored action. For
     * example, action "12" with pages of ids 5 and 12 gives 1. A null or unmatched id gives 0.
     */
    private static int getMovePageIndex(String pageId, ArrayList<DesignPageValue> pageList)
    {
        int count = pageList.size();
        for (int i = 0; i < count; i++)
        {
            DesignPageValue value = pageList.get(i);
            String id = String.valueOf(value.getPageId());
            if (TextUtils.equals(pageId, id))
            {
                return i;
            }
        }

        return 0;
    }

    /**
     * Checking one button unchecks every other listed button, which calls back here with isChecked
     * false for the button that was checked before.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        ActionType action = (ActionType) buttonView.getTag();

        if (isChecked)
        {
            for (RadioButton btn : mRadioBtns)
            {
                if (btn == buttonView)
                {
                    buttonView.setClickable(false);
                }
                else
                {
                    btn.setChecked(false);
                    btn.setClickable(true);
                }
            }

            // Only a check event changes the chosen action; an uncheck event never does.
            mActionType = action;
        }

        // The text field is switched only on check events, while the spinner follows both check
        // and uncheck. For example, going from MOVE_PAGE to TOAST, the toast check first unchecks
        // the page button, whose nested call disables the spinner; the TOAST case then enables the
        // text field.
        switch (action)
        {
            case MESSAGE:
            case TOAST:
            {
                if (isChecked)
                {
                    mMessageEdit.setEnabled(true);
                }
            }
            break;
            case MOVE_PAGE:
            {
                if (isChecked)
                {
                    mMessageEdit.setEnabled(false);
                }

                mMovePageSpinner.setEnabled(isChecked);
            }
            break;
            default:
            {
                if (isChecked)
                {
                    mMessageEdit.setEnabled(false);
                }
            }
            break;
        }
    }

    /**
     * The dialog never modifies this shape; the chosen action is read separately through
     * getActionType and getAction.
     */
    public ShapeValue getShapeValue()
    {
        return mShapeValue;
    }

    public ActionType getActionType()
    {
        return mActionType;
    }

    /**
     * Returns the typed text for MESSAGE and TOAST, the selected page's id as a string for
     * MOVE_PAGE, and null for NONE. It reads the views, so it is only valid after onSetView has
     * run.
     */
    public String getAction()
    {
        String action = null;

        switch (mActionType)
        {
            case MESSAGE:
            case TOAST:
            {
                action = mMessageEdit.getText().toString();
            }
            break;
            case MOVE_PAGE:
            {
                int index = mMovePageSpinner.getSelectedItemPosition();

                int id = mPageList.get(index).getPageId();

                action = String.valueOf(id);
            }
            break;
        }

        return action;
    }
}
