/*
 * Shows a progress dialog in one of two styles: a spinner with a message, or a horizontal bar with
 * a maximum and an indeterminate flag. Each factory packs its settings into a private Serializable
 * BundleValue stored in the arguments. onSetView reads it back through getBundleValue to choose
 * the layout and set up the bar, and keeps the bar and message views in fields. The progress
 * accessors act on that stored bar, so they need onSetView to have run first; for the spinner
 * style they do nothing or return -1.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

import java.io.Serializable;

/**
 * 処理中を示すDialogFragment.
 */
public class ProgressDialogFragment extends BaseDialogFragment {

    /** ログ生成用タグ名 */
    public static final String TAG = ProgressDialogFragment.class.getSimpleName();

    /** スタイル指定：ロード状態アイコンのみ */
    private static final int STYLE_SPINNER = 0;
    /** スタイル指定：進行状態を示す横線進捗 */
    private static final int STYLE_HORIZONTAL = 1;

    /**
     * Prefixed with TAG, which gives the key "ProgressDialogFragment.BUNDLE_KEY_VALUE".
     */
    private static final String BUNDLE_KEY_VALUE = TAG + ".BUNDLE_KEY_VALUE";

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }


    public static ProgressDialogFragment newInstance(String message) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ProgressDialogFragment();
            }
        };

        builder.setCancelable(true);

        final ProgressDialogFragment dialogFragment =
                (ProgressDialogFragment) builder.create();

        // Only the message is set, so the BundleValue defaults give the spinner style, max 0 and
        // indeterminate false.
        BundleValue value = new BundleValue();
        value.mMessage = message;
        dialogFragment.getArguments().putSerializable(BUNDLE_KEY_VALUE, value);

        return dialogFragment;
    }

    /**
     * 横バー表示のDialogFragmentを生成する.
     * @param indeterminate 無限ループ
     */
    public static ProgressDialogFragment newInstanceStyleHorizontal(
            String message, int max, boolean indeterminate) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ProgressDialogFragment();
            }
        };

        builder.setCancelable(true);

        final ProgressDialogFragment dialogFragment =
                (ProgressDialogFragment) builder.create();

        BundleValue value = new BundleValue();
        value.mMessage = message;
        // Horizontal style enables the bar setup in onSetView and the progress setters; e.g.
        // ("Copying", 100, true) starts as an indeterminate bar with max 100.
        value.mStyle = STYLE_HORIZONTAL;
        value.mProgressMax = max;
        value.mIndeterminate = indeterminate;
        dialogFragment.getArguments().putSerializable(BUNDLE_KEY_VALUE, value);

        return dialogFragment;
    }

    /**
     * 進捗ForHorizontalの最大値を取得する.
     * @return STYLE_HORIZONTAL以外はすべて-1
     */
    public int getProgressMax() {
        // Reads the max from the bar itself, not from BundleValue, so it reflects later
        // setProgressMax calls.
        return getBundleValue().mStyle == STYLE_HORIZONTAL ?
                mProgressBar.getMax() : -1;
    }

    /**
     * 進捗ForHorizontalの最大値を設定する.
     */
    public void setProgressMax(int max) {
        if (getBundleValue().mStyle == STYLE_HORIZONTAL) {
            mProgressBar.setMax(max);
        }
    }

    /**
     * 進捗ForHorizontalの進捗値を設定する.
     */
    public void setProgress(int value) {
        if (getBundleValue().mStyle == STYLE_HORIZONTAL) {
            mProgressBar.setProgress(value);
            // Setting a value also turns indeterminate off, so the first call switches an
            // indeterminate bar to determinate: with max 100, setProgress(30) shows 30 of 100.
            mProgressBar.setIndeterminate(false);
        }
    }

    /**
     * Views are assigned only in onSetView and are not kept in the arguments; each rebuild of the
     * dialog view replaces them.
     */
    private ProgressBar mProgressBar;

    private TextView mMessageView;

    /**
     * Cache of the arguments value, filled on first use by getBundleValue.
     */
    private BundleValue mBundleValue;


    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        BundleValue bundle = getBundleValue();

        // メッセージ表示用
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View baseView;
        // Both layouts must contain dialog_progress_bar and dialog_progress_message, since the
        // lookups below are shared by both styles.
        if (bundle.mStyle == STYLE_HORIZONTAL) {
            baseView = inflater.inflate(
                    R.layout.dialog_progress_horizontal_layout, null);
        } else {
            baseView = inflater.inflate(
                    R.layout.dialog_progress_spinner_layout, null);
        }

        mProgressBar = (ProgressBar)baseView.findViewById(
                R.id.dialog_progress_bar);
        mMessageView = (TextView)baseView.findViewById(
                R.id.dialog_progress_message);
        // メッセージを設定
        if (bundle.mMessage != null) {
            // A null message leaves the layout's own text unchanged.
            mMessageView.setText(bundle.mMessage);
        }

        // 横線進捗の場合は追加設定

        if (bundle.mStyle == STYLE_HORIZONTAL) {
            // Max and indeterminate are applied only in the horizontal style; a spinner keeps
            // whatever its layout sets.
            mProgressBar.setMax(bundle.mProgressMax);
            mProgressBar.setIndeterminate(bundle.mIndeterminate);
        }

        builder.setView(baseView);
    }

    private BundleValue getBundleValue() {
        // Reads from the arguments on the first call only; later calls return the cached object,
        // so changes to the arguments after that are not seen.
        if (mBundleValue == null) {
            mBundleValue = (BundleValue)getArguments().getSerializable(BUNDLE_KEY_VALUE);
        }
        return mBundleValue;
    }

    /**
     * Carries the factory settings through the arguments Bundle as one Serializable object; the
     * field defaults describe the plain spinner dialog.
     */
    private static final class BundleValue implements Serializable {

        /** 自動生成Serial */
        private static final long serialVersionUID = 1L;

        String mMessage;

        int mStyle = STYLE_SPINNER;

        int mProgressMax = 0;

        boolean mIndeterminate = false;
    }
}
