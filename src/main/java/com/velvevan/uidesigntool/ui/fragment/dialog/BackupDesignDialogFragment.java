/*
 * Builds the three alert dialogs of the design backup flow, chosen by BackupDialogType: a save
 * confirmation, a save-complete notice and a media error. newInstance sets the title, message and
 * buttons for the type through DialogFragmentBuilder. It then writes the type and an optional
 * Serializable payload into the fragment's arguments, where onSetView, getType and getDesignValue
 * read them back. The payload's class depends on the type: getDesignValue expects a DesignValue
 * under SaveConfirm, and onSetView expects a File under SaveComplete.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.DesignValue;

import java.io.File;
import java.io.Serializable;

public class BackupDesignDialogFragment extends BaseDialogFragment {

    /**
     * Each constant selects its own title, message and button set in newInstance, and the chosen
     * value is kept in the arguments under BUNDLE_TYPE.
     */
    public enum BackupDialogType {
        // 確認ダイアログ
        SaveConfirm,
        // 保存完了ダイアログ
        SaveComplete,
        // メディアエラーダイアログ
        MediaError
    }

    /** ログ生成用タグ名 */
    public static final String TAG = BackupDesignDialogFragment.class.getSimpleName();

    /** 退避用キー：対象種別 */
    static final String BUNDLE_TYPE  = "BUNDLE_TYPE";
    /** 退避用キー：データ */
    static final String BUNDLE_VALUE = "BUNDLE_VALUE";

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * ダイアログ生成メソッド.
     */
    public static final BackupDesignDialogFragment newInstance(
            BackupDialogType dialogType, Serializable serialObj) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new BackupDesignDialogFragment();
            }
        };

        // 対象種別によってボタン設定などを変更
        switch (dialogType) {
        // MediaError and SaveComplete get only a negative close button; SaveConfirm is the only
        // type with a positive button.
        case MediaError:
            builder.setTitleResId(R.string.dialog_backup_media_error_title);
            builder.setMessageResId(R.string.dialog_backup_media_error_message);
            builder.setNegativeResId(R.string.com_word_close);
            break;
        case SaveConfirm:
            builder.setTitleResId(R.string.dialog_backup_confirm_title);
            builder.setMessageResId(R.string.dialog_backup_confirm_message);
            builder.setPositiveResId(R.string.dialog_backup_confirm_btn_positive);
            builder.setNegativeResId(R.string.com_word_cancel);
            break;
        // No message resource is set for SaveComplete because its text includes the output file
        // path, which onSetView appends from the stored payload.
        case SaveComplete:
            builder.setTitleResId(R.string.dialog_backup_complete_title);
            // メッセージはonSetViewで設定
            builder.setNegativeResId(R.string.com_word_close);
            break;
        }

        // タッチで消す設定を有効化
        builder.setCanceledOnTouchOutside(true);

        // Type and payload are put into getArguments() after create() without a null check, so
        // this code needs create() to have attached an arguments Bundle.
        BackupDesignDialogFragment dialog =
                (BackupDesignDialogFragment)builder.create();

        // 対象種別をバンドルに保持
        dialog.getArguments().putSerializable(BUNDLE_TYPE, dialogType);
        // 指定データがある場合保持
        if (serialObj != null) {
            // A null payload is skipped, so a MediaError dialog built without data carries only
            // BUNDLE_TYPE.
            dialog.getArguments().putSerializable(BUNDLE_VALUE, serialObj);
        }

        return dialog;
    }

    /**
     * For SaveComplete the payload must be a non-null File: another class fails at the cast and a
     * null one at getAbsolutePath. The message is the complete text, a blank line, the second
     * text, a newline, then the absolute path, e.g. /sdcard/out/design.bak.
     */
    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        // 保存完了の場合のみ出力ファイルの場所をメッセージに追加する
        if (getType() == BackupDialogType.SaveComplete) {
            // 設定値取得
            File outFile = (File)getArguments().getSerializable(BUNDLE_VALUE);

            StringBuilder sb = new StringBuilder(
                    getString(R.string.dialog_backup_complete_message));

            sb.append("\n\n");
            sb.append(getString(R.string.dialog_backup_complete_message_2));
            sb.append("\n");
            // 出力ファイルの場所を記述
            sb.append(outFile.getAbsolutePath());

            builder.setMessage(sb.toString());
        }
    }

    /**
     * Reads the type stored by newInstance; onSetView and getDesignValue branch on it.
     */
    public BackupDialogType getType() {
        return (BackupDialogType)(getArguments().getSerializable(BUNDLE_TYPE));
    }

    /**
     * Returns the payload only for SaveConfirm and null for every other type, so a File stored for
     * SaveComplete is never handed out as a DesignValue.
     */
    public DesignValue getDesignValue() {
        // 確認モード以外の場合は無視
        if (getType() != BackupDialogType.SaveConfirm) {
            return null;
        }
        return (DesignValue)getArguments().getSerializable(BUNDLE_VALUE);
    }
}
