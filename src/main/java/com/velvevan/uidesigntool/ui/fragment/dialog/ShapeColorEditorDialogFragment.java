/*
 * Lets the user edit a color with red, green and blue seek bars, each with a numeric label and
 * step buttons, and shows the result in a preview view. newInstance stores the starting color in
 * the arguments, and onSetView reads it into mColor and passes it to initColorBar for each
 * channel. Each bar's listener replaces its own channel in mColor and repaints the preview. After
 * any change, getColor returns the updated color, which is then fully opaque.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;

public class ShapeColorEditorDialogFragment extends BaseDialogFragment
{
    public static final String TAG = "ShapeColorEditorDialogFragment";
    static final String BUNDLE_DEF_COLOR = "BUNDLE_DEF_COLOR";

    /**
     * Upper bound of one 8-bit channel, used as each seek bar's maximum so that progress equals
     * the channel value.
     */
    private static final int COLOR_MAX = 255;

    @Override
    public String getDialogFragmentTag()
    {
        return TAG;
    }

    public static final ShapeColorEditorDialogFragment newInstance(int titleResId, int defColor)
    {
        DialogFragmentBuilder builder = new DialogFragmentBuilder()
        {
            @Override
            protected BaseDialogFragment createDialog()
            {
                return new ShapeColorEditorDialogFragment();
            }
        };

        builder.setTitleResId(titleResId);

        builder.setPositiveResId(R.string.dialog_shape_color_editor_btn_positive);

        builder.setNegativeResId(R.string.com_word_cancel);

        builder.setCanceledOnTouchOutside(false);

        ShapeColorEditorDialogFragment dialog = (ShapeColorEditorDialogFragment) builder.create();

        Bundle bundle = dialog.getArguments();
        bundle.putInt(BUNDLE_DEF_COLOR, defColor);

        return dialog;
    }

    /**
     * Current color in ARGB form, shared by the three bar listeners; each one reads it, replaces
     * its own channel and writes it back.
     */
    int mColor;
    View mColorView;

    @Override
    protected void onSetView(AlertDialog.Builder builder)
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.widget_shape_color_editor, null);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        builder.setView(layout);

        // The color passed to newInstance is the starting point, and getColor returns it
        // unchanged, alpha included, if no bar moves.
        mColor = getArguments().getInt(BUNDLE_DEF_COLOR);

        mColorView = layout.findViewById(R.id.shape_color_editor_color);
        mColorView.setBackgroundColor(mColor);

        SeekBar redBar = (SeekBar) layout.findViewById(R.id.shape_color_editor_color_red_bar);
        TextView redText = (TextView) layout.findViewById(R.id.shape_color_editor_color_red);
        View redUpBtn = layout.findViewById(R.id.shape_color_editor_color_red_up);
        View redDownBtn = layout.findViewById(R.id.shape_color_editor_color_red_down);
        initColorBar(redBar, redText, redUpBtn, redDownBtn, mColor, ColorType.Red);

        SeekBar greenBar = (SeekBar) layout.findViewById(R.id.shape_color_editor_color_green_bar);
        TextView greenText = (TextView) layout.findViewById(R.id.shape_color_editor_color_green);
        View greenUpBtn = layout.findViewById(R.id.shape_color_editor_color_green_up);
        View greenDownBtn = layout.findViewById(R.id.shape_color_editor_color_green_down);
        initColorBar(greenBar, greenText, greenUpBtn, greenDownBtn, mColor, ColorType.Green);

        SeekBar blueBar = (SeekBar) layout.findViewById(R.id.shape_color_editor_color_blue_bar);
        TextView blueText = (TextView) layout.findViewById(R.id.shape_color_editor_color_blue);
        View blueUpBtn = layout.findViewById(R.id.shape_color_editor_color_blue_up);
        View blueDownBtn = layout.findViewById(R.id.shape_color_editor_color_blue_down);
        initColorBar(blueBar, blueText, blueUpBtn, blueDownBtn, mColor, ColorType.Blue);
    }

    public int getColor()
    {
        return mColor;
    }

    enum ColorType
    {
        Red, Green, Blue
    }

    /**
     * Extracts one channel as a value from 0 to 255. The mask is applied before the shift so alpha
     * bits cannot reach the result through the sign-extending shift. For example, 0xFF3366CC gives
     * Red 51, Green 102 and Blue 204.
     */
    static int getColorParameter(int color, ColorType type)
    {
        int code = 0;

        switch (type)
        {
            case Red:
            {
                code = color;
                code &= 0x00FF0000;
                code = code >> 16;
            }
            break;
            case Green:
            {
                code = color;
                code &= 0x000FF00;
                code = code >> 8;
            }
            break;
            case Blue:
            {
                code = color;
                code &= 0x00000FF;
            }
            break;
        }

        return code;
    }

    /**
     * Keeps alpha and one channel and zeroes the other two, giving the pure-channel color that
     * tints that channel's label. For example, 0xFF3366CC with Red gives 0xFF330000.
     */
    static int getRGBColor(int color, ColorType type)
    {
        int code = 0;

        switch (type)
        {
            case Red:
            {
                code = color;
                code &= 0xFFFF0000;
            }
            break;
            case Green:
            {
                code = color;
                code &= 0xFF00FF00;
            }
            break;
            case Blue:
            {
                code = color;
                code &= 0xFF0000FF;
            }
            break;
        }

        return code;
    }

    /**
     * Sets one channel's label, bar and step buttons from the starting color, and installs the
     * listeners that write changes back into mColor and the preview.
     */
    void initColorBar(final SeekBar bar, final TextView text, final View upBtn, final View downBtn, int color, final ColorType type)
    {
        final int defValue = getColorParameter(color, type);
        final int defColor = getRGBColor(color, type);

        text.setText(String.valueOf(defValue));
        text.setBackgroundColor(defColor);

        bar.setMax(COLOR_MAX);
        // The initial progress is set before the listener is attached, so it neither rewrites
        // mColor nor forces it opaque.
        bar.setProgress(defValue);

        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // Reads the latest shared color, so a move on one bar keeps the other channels as
                // the other bars left them.
                int orgColor = mColor;

                text.setText(String.valueOf(progress));

                int newColor;

                switch (type)
                {
                    case Red:
                    {
                        // Builds an opaque color that holds only the new red value and uses it for
                        // the label, then adds alpha, green and blue from orgColor with red masked
                        // out. For example, orgColor 0x80123456 with progress 32 gives 0xFF203456,
                        // because the 0xFF000000 base overrides the old alpha.
                        newColor = 0xFF000000;
                        newColor |= (progress << 16);
                        text.setBackgroundColor(newColor);
                        newColor |= (orgColor & 0xFF00FFFF);
                    }
                    break;
                    case Green:
                    {
                        // Works the same way as the red case, but on the middle byte.
                        newColor = 0xFF000000;
                        newColor |= (progress << 8);
                        text.setBackgroundColor(newColor);
                        newColor |= (orgColor & 0xFFFF00FF);
                    }
                    break;
                    case Blue:
                    {
                        newColor = 0xFF000000;
                        newColor |= progress;
                        text.setBackgroundColor(newColor);
                        newColor |= (orgColor & 0xFFFFFF00);
                    }
                    break;
                    default:
                    {
                        return;
                    }
                }

                mColorView.setBackgroundColor(newColor);

                // fromUser is not checked, so changes made by the step buttons are stored the same
                // way as drags.
                mColor = newColor;
            }
        });

        // The step buttons move the bar by one. SeekBar clamps progress to the range 0 to
        // COLOR_MAX, so pressing up at 255 or down at 0 changes nothing and fires no update.
        View.OnClickListener clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (v == upBtn)
                {
                    int value = bar.getProgress();
                    value += 1;
                    bar.setProgress(value);
                }
                else if (v == downBtn)
                {
                    int value = bar.getProgress();
                    value -= 1;
                    bar.setProgress(value);
                }
            }
        };

        upBtn.setOnClickListener(clickListener);
        downBtn.setOnClickListener(clickListener);
    }
}
