/*
 * Shows an alert dialog holding a single text field, prefilled from the string passed to
 * newInstance, with a positive and a cancel button. The string travels through the fragment
 * arguments, onSetView inflates the editor and fills it in, and the caller reads the edited text
 * back with getEditText.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

public class ShapeTextEditorDialogFragment extends BaseDialogFragment {

    public static final String TAG = "ShapeTextEditorDialogFragment";

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    private static final String BUNDLE_VALUE = "BUNDLE_VALUE";

    String mText;

    public static final ShapeTextEditorDialogFragment newInstance(String text) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ShapeTextEditorDialogFragment();
            }
        };
        builder.setTitleResId(R.string.dialog_shape_text_editor_title);
        builder.setPositiveResId(R.string.dialog_shape_text_editor_btn_positive);
        builder.setNegativeResId(R.string.com_word_cancel);
        builder.setCanceledOnTouchOutside(false);
        ShapeTextEditorDialogFragment dialog = (ShapeTextEditorDialogFragment)builder.create();
        // Relies on create() returning non-null arguments; a null text leaves the field empty once
        // onSetView sets it.
        dialog.getArguments().putString(BUNDLE_VALUE, text);
        return dialog;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        FrameLayout editorView = (FrameLayout) inflater.inflate(R.layout.widget_shape_text_editor, null);
        editorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        builder.setView(editorView);

        String text = getArguments().getString(BUNDLE_VALUE);

        // Kept in a field because getEditText reads the field's contents after the user has typed.
        mTextEdit = (EditText)editorView.findViewById(R.id.shape_text_editor_edittext);
        mTextEdit.setText(text);
    }

    EditText mTextEdit;

    /**
     * Returns the field's current contents, so it works only after onSetView has assigned
     * mTextEdit.
     */
    public String getEditText() {
        return mTextEdit.getText().toString();
    }
}
