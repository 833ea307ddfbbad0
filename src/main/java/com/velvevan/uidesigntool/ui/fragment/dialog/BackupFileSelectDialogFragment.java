/*
 * Shows a dialog listing backup files by name so one can be picked, or a fixed explanatory view
 * when there are none. newInstance stores the list in the arguments only when it has entries, so
 * getFileList returns null for both a null and an empty list. onSetView branches on that null to
 * build either the item list or the fallback layout.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class BackupFileSelectDialogFragment extends BaseDialogFragment {

    /** ログ生成用タグ名 */
    public static final String TAG = BackupDesignDialogFragment.class.getSimpleName();

    /** 退避用キー：選択情報 */
    static final String BUNDLE_VALUE = "BUNDLE_VALUE";

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * ダイアログ生成メソッド.
     */
    public static final BackupFileSelectDialogFragment newInstance(
            ArrayList<File> fileList) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new BackupFileSelectDialogFragment();
            }
        };
        // タイトルを設定
        builder.setTitleResId(R.string.dialog_backup_file_select_title);
        // ボタンの種別をファイルの状態に応じて変更
        if (fileList == null || fileList.isEmpty()) {
            // 未存在のときは閉じるボタンのみを表示
            builder.setNegativeResId(R.string.com_word_close);
        } else {
            // 通常は選択のためキャンセルボタンを表示
            builder.setNegativeResId(R.string.com_word_cancel);
        }

        // タッチで消す設定を有効化
        builder.setCanceledOnTouchOutside(true);

        BackupFileSelectDialogFragment dialog =
                (BackupFileSelectDialogFragment)builder.create();

        // ファイル情報をバンドルに保持
        if (fileList != null && !fileList.isEmpty()) {
            // Storing nothing for an empty list keeps BUNDLE_VALUE absent, so onSetView shows the
            // fallback view rather than an empty item list.
            dialog.getArguments().putSerializable(BUNDLE_VALUE, fileList);
        }

        return dialog;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        // ファイル一覧を取得
        ArrayList<File> fileList = getFileList();
        // ファイルがある場合はファイル選択リストを表示する
        if (fileList != null) {
            // Items are the bare file names in list order, so row i matches fileList.get(i); e.g.
            // files dir/b1.dat and dir/b2.dat show as b1.dat and b2.dat.
            String[] items = new String[fileList.size()];
            for (int i = 0 ; i < items.length ; i++) {
                items[i] = fileList.get(i).getName();
            }

            // 選択肢一覧の設定
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Forwards the tapped row index, which is 0 or more and so stays distinct from
                    // the negative DialogInterface.BUTTON_* codes that button presses use.
                    clickDialogFragment(which);
                }
            });
        } else {
            // ファイルがない場合は警告メッセージ
            View view = getActivity().getLayoutInflater().inflate(
                    R.layout.widget_backup_sample, null);
            builder.setView(view);
        }
    }

    public ArrayList<File> getFileList() {
        Serializable serial = getArguments().getSerializable(BUNDLE_VALUE);
        if (serial == null) return null;
        // Unchecked cast that assumes BUNDLE_VALUE holds the ArrayList<File> put there by
        // newInstance.
        return (ArrayList<File>)serial;
    }
}
