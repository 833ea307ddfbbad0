/*
 * Shows a dialog listing the shapes passed to newInstance and lets the user pick one to copy.
 * newInstance sets a title and a cancel button but no positive button, and stores the list in the
 * fragment arguments, where onSetView reads it into a SelectListAdapter. Tapping a row records
 * that shape, reports the positive button through clickDialogFragment and dismisses, and
 * getSelectValue then hands the choice out.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.ui.widget.CircleView;
import com.velvevan.uidesigntool.ui.widget.RectView;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;
import java.util.List;

public class ShapeCopyDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {

	public static final String TAG = "ShapeCopyDialogFragment";
	static final String BUNDLE_VALUE = "BUNDLE_VALUE";

	SelectListAdapter mAdapter;
	ArrayList<ShapeValue> mValueList;
	ShapeValue mSelectValue;

	@Override
	public String getDialogFragmentTag() {
		return TAG;
	}
	
	/**
	 * Builds through an anonymous DialogFragmentBuilder so create() yields this class, then stores
	 * the list under BUNDLE_VALUE in the arguments bundle, which Android keeps when the fragment
	 * is recreated; the elements must be serializable for that bundle to be saved.
	 */
	public static final ShapeCopyDialogFragment newInstance(ArrayList<ShapeValue> valueList) {

		DialogFragmentBuilder builder = new DialogFragmentBuilder() {
			@Override
			protected BaseDialogFragment createDialog() {
				return new ShapeCopyDialogFragment();
			}
		};

		builder.setTitleResId(R.string.dialog_shape_copy_title);
		builder.setNegativeResId(R.string.com_word_cancel);
		builder.setCanceledOnTouchOutside(false);

		ShapeCopyDialogFragment dialog = (ShapeCopyDialogFragment) builder.create();
		dialog.getArguments().putSerializable(BUNDLE_VALUE, valueList);

		return dialog;
	}


	@Override
	protected void onSetView(AlertDialog.Builder builder) {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View baseView = inflater.inflate(R.layout.widget_shape_re_editing, null);
		// Inflated without a parent, the root has no layout params, so full width and content
		// height are set here.
		baseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		ListView listView = (ListView)baseView.findViewById(R.id.shape_re_editing_list);
		listView.setOnItemClickListener(this);

		// Reads back the list stored by newInstance; the adapter is kept in mAdapter so
		// onItemClick can map a tapped position to its shape.
		ArrayList<ShapeValue> valueList = (ArrayList<ShapeValue>)getArguments().getSerializable(BUNDLE_VALUE);
		listView.setAdapter(mAdapter = new SelectListAdapter(getActivity(), valueList));

		builder.setView(baseView);
	}


	/**
	 * With no positive button, a row tap is the confirmation: the tapped shape becomes
	 * mSelectValue before the positive click is reported, so anything reading getSelectValue
	 * during that callback already sees it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ShapeValue value = mAdapter.getItem(position);
		if (mSelectValue != value) {
			mSelectValue = value;
		}

		// CHECK SELECTED LIST ITEM
		clickDialogFragment(DialogInterface.BUTTON_POSITIVE);
		dismiss();
	}

	/**
	 * Clears the chosen shape's id to ShapeValue.NONE_ID and its index to -1 on the stored object
	 * itself before returning it. It needs an earlier row tap, as mSelectValue is null until then.
	 */
	public ShapeValue getSelectValue() {

		mSelectValue.setShapeId(ShapeValue.NONE_ID);
		mSelectValue.setIndex(-1);

		return mSelectValue;
	}


	// SELECT LIST
	private class SelectListAdapter extends ArrayAdapter<ShapeValue> {

		final LayoutInflater mInflater;

		public SelectListAdapter(Context context, List<ShapeValue> objects) {
			super(context, -1, objects);

			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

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
			// Each case sets the visibility of all four previews because a recycled row may still
			// show another shape type's preview; Icon and Image also clear the text so an old
			// label does not remain.
			switch(value.getShapeType()) {
				case Rect:
					rect.setVisibility(View.VISIBLE);
					rect.setColor(value.getColor());
					rect.setBorder(value.isBorder());

					circle.setVisibility(View.GONE);

					icon.setVisibility(View.GONE);

					image.setVisibility(View.GONE);

					text.setText(value.getText());
					break;
				case Circle:
					rect.setVisibility(View.GONE);

					circle.setVisibility(View.VISIBLE);
					circle.setColor(value.getColor());
					circle.setBorder(value.isBorder());

					icon.setVisibility(View.GONE);

					image.setVisibility(View.GONE);

					text.setText(value.getText());
					break;
				case Icon:
					rect.setVisibility(View.GONE);

					circle.setVisibility(View.GONE);

					icon.setVisibility(View.VISIBLE);
					icon.setImageResource(value.getIconType().mResId);

					image.setVisibility(View.GONE);

					text.setText(null);
					break;
				case Image:
					rect.setVisibility(View.GONE);

					circle.setVisibility(View.GONE);

					icon.setVisibility(View.GONE);

					image.setVisibility(View.VISIBLE);

					text.setText(null);
					break;
			}

			// The row layout's radio button is hidden, since a tap selects and closes at once.
			RadioButton check = (RadioButton) view.findViewById(R.id.shape_select_list_item_check);
			check.setVisibility(View.GONE);

			return view;
		}
	}
}
