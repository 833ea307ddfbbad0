/*
 * Builds a fixed confirmation dialog shown before an image is deleted, with a delete-style
 * positive button and cancel, and stores nothing in its arguments.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

public class ImageDeleteConfirmDialogFragment extends BaseDialogFragment {

    /** ログ生成用タグ名 */
    public static final String TAG = ImageDeleteConfirmDialogFragment.class.getSimpleName();

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * ダイアログ生成メソッド.
     */
    public static final ImageDeleteConfirmDialogFragment newInstance() {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ImageDeleteConfirmDialogFragment();
            }
        };
        builder.setTitleResId(R.string.dialog_image_delete_confirm_title);
        builder.setMessageResId(R.string.dialog_image_delete_confirm_message);
        // The instance carries no payload, so the caller must keep track of which image the answer
        // applies to.
        builder.setPositiveResId(R.string.dialog_image_delete_confirm_btn_positive);
        builder.setNegativeResId(R.string.com_word_cancel);

        // タッチで消す設定を有効化
        builder.setCanceledOnTouchOutside(true);

        ImageDeleteConfirmDialogFragment dialog =
                (ImageDeleteConfirmDialogFragment)builder.create();

        return dialog;
    }
}
