/*
 * Asks whether to finish editing a design page, with a checkbox in the dialog body for also
 * saving. The checkbox is inflated in onSetView and kept in mSaveCheck rather than in the
 * arguments. isSave therefore reads the live view state and returns false until onSetView has run.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.CheckBox;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

public class DesignPageEditFinishConfirmDialogFragment extends BaseDialogFragment {

    /** ログ生成用タグ名 */
    public static final String TAG = DesignPageEditFinishConfirmDialogFragment.class.getSimpleName();

    // 保存チェックボックス
    private CheckBox mSaveCheck;

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * ダイアログ生成メソッド.
     */
    public static final DesignPageEditFinishConfirmDialogFragment newInstance() {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new DesignPageEditFinishConfirmDialogFragment();
            }
        };
        builder.setTitleResId(R.string.dialog_design_page_edit_finish_confirm_title);
        builder.setMessageResId(R.string.dialog_design_page_edit_finish_confirm_message);
        builder.setPositiveResId(R.string.dialog_design_page_edit_finish_confirm_btn_positive);
        builder.setNegativeResId(R.string.com_word_cancel);

        // タッチで消す設定を有効化
        builder.setCanceledOnTouchOutside(true);

        // Nothing is stored in the arguments; the checkbox state is the only answer this dialog
        // carries besides the pressed button.
        DesignPageEditFinishConfirmDialogFragment dialog =
                (DesignPageEditFinishConfirmDialogFragment)builder.create();

        return dialog;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        // 保存チェックボックスを表示する
        mSaveCheck = (CheckBox)LayoutInflater.from(getActivity())
                    .inflate(R.layout.widget_design_page_edit_finish_save_check, null);
        // The inflated layout's root must itself be a CheckBox, since it is cast directly and used
        // as the whole dialog body.
        builder.setView(mSaveCheck);
    }

    /**
     * 保存が指定されているかを確認する
     */
    public boolean isSave() {
        // Before the view exists the answer defaults to not saving.
        if (mSaveCheck != null) return mSaveCheck.isChecked();
        return false;
    }
}
