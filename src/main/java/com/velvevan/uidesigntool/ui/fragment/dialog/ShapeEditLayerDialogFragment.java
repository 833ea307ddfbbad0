/*
 * Shows a dialog where the user reorders the shapes passed to newInstance with up and down buttons
 * on each row. The list travels in the fragment arguments; onSetView hands it to SortListAdapter,
 * whose button clicks swap neighbouring entries in place and refresh the list. After confirmation,
 * getShapeValueList returns the entries in the reverse of their shown order.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.ui.widget.CircleView;
import com.velvevan.uidesigntool.ui.widget.RectView;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;
import java.util.List;

public class ShapeEditLayerDialogFragment extends BaseDialogFragment {

	public static final String TAG = "ShapeEditLayerDialogFragment";
	static final String BUNDLE_VALUE = "BUNDLE_VALUE";

	SortListAdapter mAdapter;

	@Override
	public String getDialogFragmentTag() {
		return TAG;
	}
	
	public static final ShapeEditLayerDialogFragment newInstance(ArrayList<ShapeValue> valueList) {

		DialogFragmentBuilder builder = new DialogFragmentBuilder() {
			@Override
			protected BaseDialogFragment createDialog() {
				return new ShapeEditLayerDialogFragment();
			}
		};

		builder.setTitleResId(R.string.dialog_shape_edit_layer_title);
		builder.setPositiveResId(R.string.dialog_shape_edit_layer_btn_positive);
		builder.setNegativeResId(R.string.com_word_cancel);
		builder.setCanceledOnTouchOutside(false);

		ShapeEditLayerDialogFragment dialog = (ShapeEditLayerDialogFragment) builder.create();
		dialog.getArguments().putSerializable(BUNDLE_VALUE, valueList);

		return dialog;
	}


	@Override
	protected void onSetView(AlertDialog.Builder builder) {

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View baseView = inflater.inflate(R.layout.widget_shape_edit_layer, null);
		baseView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		// Rows are not clickable (isEnabled returns false), so no item listener is attached; only
		// the row buttons react.
		ListView listView = (ListView)baseView.findViewById(R.id.shape_edit_layer_sort_list);
		ArrayList<ShapeValue> valueList = (ArrayList<ShapeValue>)getArguments().getSerializable(BUNDLE_VALUE);
		listView.setAdapter(mAdapter = new SortListAdapter(getActivity(), valueList));
		
		builder.setView(baseView);
	}

	/**
	 * Copies the adapter's items last to first, so the bottom row comes first: rows A, B, C give
	 * [C, B, A]. Using mSize fixed at construction holds because swaps never change the count.
	 */
	public ArrayList<ShapeValue> getShapeValueList() {

		ArrayList<ShapeValue> list = new ArrayList<ShapeValue>(mAdapter.mSize);
		for (int i = mAdapter.mSize - 1; i >= 0; i--) {
			list.add(mAdapter.getItem(i));
		}

		return list;
	}


	// SORT LIST
	private class SortListAdapter extends ArrayAdapter<ShapeValue> implements View.OnClickListener {

		final LayoutInflater mInflater;
		/**
		 * The same list object ArrayAdapter was built on, so swaps made through it are what
		 * getItem and getView read after notifyDataSetChanged.
		 */
		final List<ShapeValue> mObjects;
		/**
		 * Count taken once; swaps keep it valid, but adding or removing items through the adapter
		 * would not update it.
		 */
		final int mSize;

		public SortListAdapter(Context context, List<ShapeValue> objects) {
			super(context, -1, objects);

			mInflater = LayoutInflater.from(context);
			mObjects = objects;
			mSize = objects.size();
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				view = mInflater.inflate(R.layout.widget_shape_edit_layer_sort_list_item, parent, false);
			}

			RectView rect = (RectView) view.findViewById(R.id.shape_edit_layer_sort_list_item_rect);
			CircleView circle = (CircleView) view.findViewById(R.id.shape_edit_layer_sort_list_item_circle);
			ImageView icon = (ImageView) view.findViewById(R.id.shape_edit_layer_sort_list_item_icon);
			View image = view.findViewById(R.id.shape_edit_layer_sort_list_item_image);
			TextView text = (TextView) view.findViewById(R.id.shape_edit_layer_sort_list_item_text);

			ShapeValue value = getItem(position);
			// All four previews get a visibility in each case because rows are recycled and may
			// still show a previous type; Icon and Image clear the text for the same reason.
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

			View btnUp = view.findViewById(R.id.shape_edit_layer_sort_list_item_btn_up);
			btnUp.setOnClickListener(this);
			// The position is stored on both buttons at every bind, so a recycled row's buttons
			// point at its current index.
			btnUp.setTag(position);

			View btnDown = view.findViewById(R.id.shape_edit_layer_sort_list_item_btn_down);
			btnDown.setOnClickListener(this);
			btnDown.setTag(position);

			// The first row cannot move up and the last cannot move down; with one item, position
			// 0 takes the first branch and both are disabled because mSize > 1 is false.
			if (position == 0) {
				btnUp.setEnabled(false);
				btnDown.setEnabled(mSize > 1);
			} else if (position == mSize - 1) {
				btnUp.setEnabled(true);
				btnDown.setEnabled(false);
			} else {
				btnUp.setEnabled(true);
				btnDown.setEnabled(true);
			}

			return view;
		}

		@Override
		public void onClick(View v) {

			int id = v.getId();

			// Relies on getView's enabled states: up is clickable only when position >= 1 and down
			// only when position + 1 < mSize, so the neighbour exists. Example: pressing up on row
			// 2 of A, B, C swaps indices 1 and 2, giving A, C, B.
			int position = (Integer) v.getTag();
			ShapeValue select = mObjects.get(position);
			if (id == R.id.shape_edit_layer_sort_list_item_btn_up) {
				ShapeValue target = mObjects.get(position - 1);
				mObjects.set(position - 1, select);
				mObjects.set(position, target);
			} else if (id == R.id.shape_edit_layer_sort_list_item_btn_down) {
				ShapeValue target = mObjects.get(position + 1);
				mObjects.set(position + 1, select);
				mObjects.set(position, target);
			} 

			// Rebinds all rows so texts, previews and button tags follow the new order.
			notifyDataSetChanged();
		}
	}
}
