/*
 * Asks for confirmation before a backup is restored, choosing a plain or a warning message from a
 * DesignBackupUtils.ReadResult. Only the result's value is kept in the arguments under
 * BUNDLE_VALUE, and getValue returns it cast to BackupValue.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.util.DesignBackupUtils;
import com.velvevan.uidesigntool.value.BackupValue;

public class BackupRestoreConfirmDialogFragment extends BaseDialogFragment {

    /** ログ生成用タグ名 */
    public static final String TAG = BackupRestoreConfirmDialogFragment.class.getSimpleName();

    /** 退避用キー：データ */
    static final String BUNDLE_VALUE = "BUNDLE_VALUE";

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * ダイアログ生成メソッド.
     */
    public static final BackupRestoreConfirmDialogFragment newInstance(DesignBackupUtils.ReadResult readResult) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new BackupRestoreConfirmDialogFragment();
            }
        };
        // タイトルを設定
        builder.setTitleResId(R.string.dialog_backup_restore_title);
        // 各値が同一の場合は確認ダイアログ、異なる場合は警告ダイアログ
        if (readResult.isEqualDensity() && readResult.isEqualSize()) {
            // The plain message is used only when density and size both match; e.g. equal density
            // with a different size still gets the alert message.
            builder.setMessageResId(R.string.dialog_backup_restore_message);
        } else {
            builder.setMessageResId(R.string.dialog_backup_restore_alert_message);
        }
        // Both cases get the same restore and cancel buttons; only the message text differs.
        builder.setPositiveResId(R.string.dialog_backup_restore_btn_positive);
        builder.setNegativeResId(R.string.com_word_cancel);

        // タッチで消す設定を有効化
        builder.setCanceledOnTouchOutside(true);

        // readResult must be non-null; its density and size flags only pick the message above and
        // are not stored in the arguments.
        BackupRestoreConfirmDialogFragment dialog =
                (BackupRestoreConfirmDialogFragment)builder.create();

        // 復元データをバンドルに保持
        dialog.getArguments().putSerializable(BUNDLE_VALUE, readResult.getValue());

        return dialog;
    }

    public BackupValue getValue() {
        return (BackupValue)(getArguments().getSerializable(BUNDLE_VALUE));
    }
}
