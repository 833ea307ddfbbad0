/*
 * Shows a one-button information dialog whose body is the widget_backup_help layout explaining the
 * backup feature. It takes no parameters and stores no arguments.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.view.View;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

public class NewFunctionDialogFragment extends BaseDialogFragment {

    /** ログ生成用タグ名 */
    public static final String TAG = NewFunctionDialogFragment.class.getSimpleName();

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * ダイアログ生成メソッド.
     */
    public static final NewFunctionDialogFragment newInstance() {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new NewFunctionDialogFragment();
            }
        };
        // Only a negative close button is set, so the dialog offers no confirming action.
        builder.setTitleResId(R.string.dialog_new_function_title);
        // 閉じるボタンのみを表示
        builder.setNegativeResId(R.string.com_word_close);

        // タッチで消す設定を有効化
        builder.setCanceledOnTouchOutside(true);

        NewFunctionDialogFragment dialog =
                (NewFunctionDialogFragment)builder.create();

        return dialog;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        // バックアップ機能の説明を表示
        View view = getActivity()
                        .getLayoutInflater()
                        .inflate(R.layout.widget_backup_help,
                                null);
        // No message resource is set in newInstance, so this inflated view is the whole dialog
        // body.
        builder.setView(view);
    }
}
