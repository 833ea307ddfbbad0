/*
 * Shows a user-written feedback message before it is sent. newInstance stores the text in the
 * arguments and onSetView displays it in a TextView. On the positive button, clickDialogFragment
 * runs the base handling, passes the same text to GASender.trackEvent under the category "Opinion"
 * with the app version name, and then shows a thank-you toast.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.util.AppUtils;
import com.velvevan.util.GASender;

/**
 * 感想・意見送信フォームのフラグメント.
 */
public class OpinionDialogFragment extends BaseDialogFragment {

    /** ログ生成用タグ名 */
    public static final String TAG = OpinionDialogFragment.class.getSimpleName();

    /** 送信情報 */
    static final String BUNDLE_MESSAGE = "BUNDLE_MESSAGE";

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * ダイアログ生成メソッド.
     * @param message 送信メッセージ
     */
    public static final OpinionDialogFragment newInstance(String message) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new OpinionDialogFragment();
            }
        };

        builder.setTitleResId(R.string.dialog_opinion_title);
        builder.setPositiveResId(R.string.com_word_send);
        builder.setNegativeResId(R.string.com_word_cancel);

        // タッチで消す設定を有効化
        builder.setCanceledOnTouchOutside(true);

        OpinionDialogFragment dialog = (OpinionDialogFragment)builder.create();
        // The message is kept in the arguments so that onSetView and the send step read the same
        // text.
        dialog.getArguments().putString(BUNDLE_MESSAGE, message);
        return dialog;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        // 送信メッセージを取得
        String message = getMessage();
        // メッセージ表示用
        View view = View.inflate(getActivity(), R.layout.widget_opinion_send, null);
        // メッセージを設定
        TextView text = (TextView)view.findViewById(R.id.dialog_opinion_message);
        // The widget_opinion_send layout must contain a TextView with id dialog_opinion_message,
        // or the cast and setText fail.
        text.setText(message);
        builder.setView(view);
    }

    @Override
    protected void clickDialogFragment(int action) {
        // The base handling runs first for every action, including cancel; sending is added only
        // for BUTTON_POSITIVE.
        super.clickDialogFragment(action);

        // 送信ボタンの場合のみメッセージを送信
        if (action == DialogInterface.BUTTON_POSITIVE) {
            // イベントを送信し、ありがとうメッセージトーストを表示する
            GASender.trackEvent(getActivity(),
                    "Opinion", // カテゴリ
                    AppUtils.getVersionName(getActivity()), // バージョン名
                    getMessage(), // フォームに入力した内容
                    null);
            // The toast follows the trackEvent call directly and does not use any result from it.
            Toast.makeText(getActivity(), R.string.toast_thanks, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the text stored by newInstance each time, so the display and the sent event always use
     * the same value.
     */
    public String getMessage() {
        return getArguments().getString(BUNDLE_MESSAGE);
    }
}
