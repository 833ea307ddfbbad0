/*
 * Builds a fixed save-confirmation dialog for the design page editor, with its own title, message,
 * positive label and a cancel button, and stores no extra arguments.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

public class DesignPageEditSaveConfirmDialogFragment extends BaseDialogFragment {

    /** ログ生成用タグ名 */
    public static final String TAG = DesignPageEditSaveConfirmDialogFragment.class.getSimpleName();

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * ダイアログ生成メソッド.
     */
    public static final DesignPageEditSaveConfirmDialogFragment newInstance() {
        // The anonymous builder only supplies the concrete fragment class; the cast after create()
        // depends on that class being this one.
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new DesignPageEditSaveConfirmDialogFragment();
            }
        };
        builder.setTitleResId(R.string.dialog_design_page_edit_save_confirm_title);
        builder.setMessageResId(R.string.dialog_design_page_edit_save_confirm_message);
        builder.setPositiveResId(R.string.dialog_design_page_edit_save_confirm_btn_positive);
        builder.setNegativeResId(R.string.com_word_cancel);

        // タッチで消す設定を有効化
        builder.setCanceledOnTouchOutside(true);

        // All texts are set as resource ids before create(), so the dialog needs no state of its
        // own to rebuild them.
        DesignPageEditSaveConfirmDialogFragment dialog =
                (DesignPageEditSaveConfirmDialogFragment)builder.create();

        return dialog;
    }
}
