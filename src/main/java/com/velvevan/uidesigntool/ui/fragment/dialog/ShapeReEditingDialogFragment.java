/*
 * Shows a list of shapes in an alert dialog and lets the user pick one with a radio button.
 * newInstance stores the list in the fragment arguments, and onSetView reads it back into a
 * SelectListAdapter. onStart disables the positive and neutral buttons until a pick exists, and
 * onItemClick records the pick, redraws the rows and enables both buttons. The caller reads the
 * pick through getSelectValue, and a pick is matched by object identity, not equality.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.ui.widget.CircleView;
import com.velvevan.uidesigntool.ui.widget.RectView;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;
import java.util.List;

public class ShapeReEditingDialogFragment extends BaseDialogFragment
        implements AdapterView.OnItemClickListener {

    public static final String TAG = "ShapeReEditingDialogFragment";

    @Override
    public String getDialogFragmentTag() {
        return TAG;
    }

    /**
     * Argument key under which newInstance stores the shape list and onSetView reads it.
     */
    static final String BUNDLE_VALUE = "BUNDLE_VALUE";

    SelectListAdapter mAdapter;

    ArrayList<ShapeValue> mValueList;

    /**
     * The picked shape, or null until a row is tapped; rows compare against it with ==, so it has
     * to be one of the adapter's own items.
     */
    ShapeValue mSelectValue;

    /**
     * Builds the dialog with a title and three buttons, with cancelling on an outside touch turned
     * off, then attaches the list as a Serializable argument.
     */
    public static final ShapeReEditingDialogFragment newInstance(ArrayList<ShapeValue> valueList) {
        DialogFragmentBuilder builder = new DialogFragmentBuilder() {
            @Override
            protected BaseDialogFragment createDialog() {
                return new ShapeReEditingDialogFragment();
            }
        };
        builder.setTitleResId(R.string.dialog_shape_re_editing_title);
        builder.setPositiveResId(R.string.dialog_shape_re_editing_btn_positive);
        builder.setNeutralResId(R.string.dialog_shape_re_editing_btn_neutral);
        builder.setNegativeResId(R.string.com_word_cancel);
        builder.setCanceledOnTouchOutside(false);
        ShapeReEditingDialogFragment dialog = (ShapeReEditingDialogFragment)builder.create();
        // Relies on create() returning a fragment whose arguments are non-null; the list is added
        // to that bundle so onSetView can read it back.
        dialog.getArguments().putSerializable(BUNDLE_VALUE, valueList);
        return dialog;
    }

    @Override
    protected void onSetView(AlertDialog.Builder builder) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View baseView = inflater.inflate(R.layout.widget_shape_re_editing, null);
        baseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ListView list = (ListView) baseView.findViewById(R.id.shape_re_editing_list);
        list.setOnItemClickListener(this);
        @SuppressWarnings("unchecked")
        ArrayList<ShapeValue> valueList = (ArrayList<ShapeValue>) getArguments().getSerializable(BUNDLE_VALUE);
        // The adapter is kept in mAdapter so onItemClick can map a tapped position back to its
        // ShapeValue.
        list.setAdapter(mAdapter = new SelectListAdapter(getActivity(), valueList));
        builder.setView(baseView);
    }

    Button mPositive;
    Button mNeutral;

    /**
     * An AlertDialog's buttons exist only once it is shown, so they are fetched here rather than
     * in onSetView; both start disabled while nothing is picked.
     */
    @Override
    public void onStart() {
        super.onStart();
        mPositive = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        mPositive.setEnabled(mSelectValue != null);
        mNeutral = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL);
        mNeutral.setEnabled(mSelectValue != null);
    }

    /**
     * Relies on onStart having run, since it enables mPositive and mNeutral directly.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final ShapeValue value = mAdapter.getItem(position);

        // The rows are redrawn only when the pick changes, so tapping the already picked row just
        // re-enables the buttons.
        if (mSelectValue != value) {
            mSelectValue = value;
            mAdapter.notifyDataSetChanged();
        }
        mPositive.setEnabled(true);
        mNeutral.setEnabled(true);
    }

    /**
     * Draws each row as a small preview of its shape plus a radio button that is checked for the
     * current pick.
     */
    private class SelectListAdapter extends ArrayAdapter<ShapeValue> {
        final LayoutInflater mInflater;

        public SelectListAdapter(Context context, List<ShapeValue> objects) {
            // No layout resource is given because getView inflates its own row layout.
            super(context, -1, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps the visibility and text it showed before, which is why every
            // case below sets all four previews and the text.
            View view = convertView;
            if (view == null) {
                view = mInflater.inflate(R.layout.widget_shape_select_list_item, parent, false);
            }
            RectView rect = (RectView) view.findViewById(R.id.shape_select_list_item_rect);
            CircleView circle = (CircleView) view.findViewById(R.id.shape_select_list_item_circle);
            ImageView icon = (ImageView) view.findViewById(R.id.shape_select_list_item_icon);
            View image = view.findViewById(R.id.shape_select_list_item_image);
            TextView text = (TextView) view.findViewById(R.id.shape_select_list_item_text);

            ShapeValue value = getItem(position);
            switch (value.getShapeType()) {
                case Rect: {
                    rect.setVisibility(View.VISIBLE);
                    rect.setColor(value.getColor());
                    rect.setBorder(value.isBorder());
                    circle.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    text.setText(value.getText());
                    break;
                }
                case Circle: {
                    rect.setVisibility(View.GONE);
                    circle.setVisibility(View.VISIBLE);
                    circle.setColor(value.getColor());
                    circle.setBorder(value.isBorder());
                    icon.setVisibility(View.GONE);
                    image.setVisibility(View.GONE);
                    text.setText(value.getText());
                    break;
                }
                case Icon: {
                    rect.setVisibility(View.GONE);
                    circle.setVisibility(View.GONE);
                    icon.setVisibility(View.VISIBLE);
                    icon.setImageResource(value.getIconType().mResId);
                    image.setVisibility(View.GONE);
                    // Icon and image rows show no label, and setting it to null clears one left
                    // over on a recycled rect or circle row.
                    text.setText(null);
                    break;
                }
                case Image: {
                    rect.setVisibility(View.GONE);
                    circle.setVisibility(View.GONE);
                    icon.setVisibility(View.GONE);
                    image.setVisibility(View.VISIBLE);
                    text.setText(null);
                    break;
                }
            }
            RadioButton check = (RadioButton) view.findViewById(R.id.shape_select_list_item_check);
            // Checked by identity, so only rows holding the very object in mSelectValue show as
            // checked.
            check.setChecked(mSelectValue == value);
            return view;
        }
    }

    /**
     * Null until the user taps a row; because the positive and neutral buttons stay disabled until
     * then, a press on either one means a value is set.
     */
    public ShapeValue getSelectValue() {
        return mSelectValue;
    }
}
