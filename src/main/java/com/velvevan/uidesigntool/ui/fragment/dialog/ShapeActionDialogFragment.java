/*
 * Shows a caller-supplied message with a single Close button and no title set, and the dialog can
 * be dismissed by touching outside it; the cast in newInstance relies on createDialog returning
 * this class.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

public class ShapeActionDialogFragment extends BaseDialogFragment
{
    public static final String TAG = "ShapeActionDialogFragment";

    @Override
    public String getDialogFragmentTag()
    {
        return TAG;
    }

    public static final ShapeActionDialogFragment newInstance(String message)
    {
        DialogFragmentBuilder builder = new DialogFragmentBuilder()
        {
            @Override
            protected BaseDialogFragment createDialog()
            {
                return new ShapeActionDialogFragment();
            }
        };

        // The text is passed as a plain string rather than as a resource id.
        builder.setMessage(message);

        builder.setNegativeResId(R.string.com_word_close);

        builder.setCanceledOnTouchOutside(true);

        return (ShapeActionDialogFragment) builder.create();
    }
}
