/*
 * Shows a dialog asking the user to review the app, with a two-line message, a positive and a
 * negative button, and dismissal by touching outside. newInstance configures a
 * DialogFragmentBuilder whose createDialog supplies this class. onSetView fills in the message and
 * logs a view event through GASender. clickDialogFragment logs the button chosen and, for the
 * positive button, opens ReleaseProperty.GOOGLE_PLAY_URL with an ACTION_VIEW intent.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.ReleaseProperty;
import com.velvevan.util.GASender;

public class ReviewAppealDialogFragment extends BaseDialogFragment
{
    public static final String TAG = "ReviewAppealDialogFragment";

    @Override
    public String getDialogFragmentTag()
    {
        return TAG;
    }

    /**
     * The cast of create()'s result relies on the anonymous createDialog returning this class.
     */
    public static final ReviewAppealDialogFragment newInstance()
    {
        DialogFragmentBuilder builder = new DialogFragmentBuilder()
        {
            @Override
            protected BaseDialogFragment createDialog()
            {
                return new ReviewAppealDialogFragment();
            }
        };

        builder.setTitleResId(R.string.dialog_review_appeal_title);

        builder.setPositiveResId(R.string.dialog_review_appeal_btn_positive);

        builder.setNegativeResId(R.string.dialog_review_appeal_btn_negative);

        builder.setCanceledOnTouchOutside(true);

        return (ReviewAppealDialogFragment) builder.create();
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder)
    {
        // The message joins two string resources with a newline, because the builder takes a
        // single message text.
        StringBuilder s = new StringBuilder();
        s.append(getString(R.string.dialog_review_appeal_message1));
        s.append("\n");
        s.append(getString(R.string.dialog_review_appeal_message2));

        builder.setMessage(s.toString());

        GASender.trackEvent(getActivity(), "Dialog", "ReviewAppeal", "Viewed", null);
    }

    @Override
    protected void clickDialogFragment(int id)
    {
        // The base handling runs first, and ids other than the positive and negative buttons get
        // only that handling.
        super.clickDialogFragment(id);

        switch (id)
        {
            case DialogInterface.BUTTON_POSITIVE:
            {
                GASender.trackEvent(getActivity(), "Dialog", "ReviewAppeal", "Yes", null);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // ACTION_VIEW lets the system pick whichever installed app can show this URL.
                intent.setData(Uri.parse(ReleaseProperty.GOOGLE_PLAY_URL));
                // A device without a store app has nothing to open it with.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            }
            break;
            case DialogInterface.BUTTON_NEGATIVE:
            {
                GASender.trackEvent(getActivity(), "Dialog", "ReviewAppeal", "No", null);
            }
            break;
        }
    }
}
