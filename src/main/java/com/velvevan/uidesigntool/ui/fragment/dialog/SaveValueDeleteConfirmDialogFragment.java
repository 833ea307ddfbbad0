/*
 * Builds a confirmation dialog for deleting a saved DesignValue or DesignPageValue. The value to
 * delete is kept in the fragment's arguments so it can be read back later through getDeleteValue.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.os.Bundle;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.DesignValue;

import java.io.Serializable;

public class SaveValueDeleteConfirmDialogFragment extends BaseDialogFragment
{
    public static final String TAG = "SaveValueDeleteConfirmDialogFragment";

    /**
     * Arguments key under which newInstance stores the value and getDeleteValue reads it.
     */
    static final String BUNDLE_DELETE_VALUE = "BUNDLE_DELETE_VALUE";

    @Override
    public String getDialogFragmentTag()
    {
        return TAG;
    }

    public static final SaveValueDeleteConfirmDialogFragment newInstance(final Serializable value)
    {
        DialogFragmentBuilder builder = new DialogFragmentBuilder()
        {
            @Override
            protected BaseDialogFragment createDialog()
            {
                return new SaveValueDeleteConfirmDialogFragment();
            }
        };

        // Any other Serializable, including null, fails here with a RuntimeException before a
        // dialog is built.
        if (!(value instanceof DesignValue) && !(value instanceof DesignPageValue))
        {
            throw new RuntimeException("Value is illegal !");
        }

        builder.setTitleResId(R.string.dialog_save_data_delete_confirm_title);

        builder.setMessageResId(R.string.dialog_save_data_delete_confirm_message);

        builder.setPositiveResId(R.string.dialog_save_data_delete_confirm_btn_positive);

        builder.setNegativeResId(R.string.com_word_cancel);

        builder.setCanceledOnTouchOutside(true);

        SaveValueDeleteConfirmDialogFragment dialog = (SaveValueDeleteConfirmDialogFragment) builder.create();

        // The value goes into the arguments Bundle that create() attached, rather than into a
        // field, because Android keeps a fragment's arguments when the fragment is re-created.
        Bundle bundle = dialog.getArguments();
        bundle.putSerializable(BUNDLE_DELETE_VALUE, value);

        return dialog;
    }

    public Serializable getDeleteValue()
    {
        return getArguments().getSerializable(BUNDLE_DELETE_VALUE);
    }
}
