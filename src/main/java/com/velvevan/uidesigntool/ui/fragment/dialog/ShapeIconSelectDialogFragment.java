/*
 * Lets the user pick an icon for a new icon shape on a design page from a grid of every IconType.
 * newInstance builds a ShapeValue tied to the page's page and design ids, with type Icon, and
 * stores it in the fragment arguments. onSetView reads that value back into mValue and fills the
 * grid. A tap sets the icon type, reports a positive click and dismisses the dialog. getShapeValue
 * then gives the value centered in the display, so it relies on onSetView having run and an
 * activity being attached.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.IconType;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

public class ShapeIconSelectDialogFragment extends BaseDialogFragment implements AdapterView.OnItemClickListener {
	public static final String TAG = "IconSelectDialogFragment";
	private static final String BUNDLE_VALUE = "BUNDLE_VALUE";

	@Override
	public String getDialogFragmentTag() {
		return TAG;
	}
	IconSelectAdapter mAdapter;
	ShapeValue mValue;

	/**************************************************/
	/* Construct /Instance									*/
	/**************************************************/
	public static final ShapeIconSelectDialogFragment newInstance(DesignPageValue page){
		// The anonymous builder makes create() return this class, which the cast below depends on.
		DialogFragmentBuilder b = new DialogFragmentBuilder(){
			@Override
			protected BaseDialogFragment createDialog() {
				return new ShapeIconSelectDialogFragment();
			}
		};
		b.setTitleResId(R.string.dialog_shape_icon_select_title);
		b.setNegativeResId(R.string.com_word_cancel);

		ShapeValue value = new ShapeValue();
		value.setParentPageId(page.getPageId());
		value.setParentDesignId(page.getParentDesignId());
		value.setShapeType(ShapeType.Icon);

		ShapeIconSelectDialogFragment d = (ShapeIconSelectDialogFragment)b.create();
		// The value goes into the arguments bundle rather than a field, so onSetView can read it
		// back even when the fragment is recreated.
		d.getArguments().putSerializable(BUNDLE_VALUE, value);
		return d;
	}

	@Override
	protected void onSetView(AlertDialog.Builder b) {
		// mValue is set only here, so onItemClick and getShapeValue must not run before the view
		// is built.
		mValue = (ShapeValue)getArguments().getSerializable(BUNDLE_VALUE);

		// GridView setting
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.widget_shape_icon_select_layout, null);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		b.setView(view);

		GridView gridView = (GridView)view.findViewById(R.id.shape_icon_select_grid_view);
		// The adapter is built from IconType.values(), so each grid position is the index of an
		// icon type.
		gridView.setAdapter(mAdapter = new IconSelectAdapter(getActivity()));

		gridView.setOnItemClickListener(this);
	}

	/**************************************************/
	/* Event												*/
	/**************************************************/
	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
		// A position IconType.get cannot map gives null, which is thrown instead of saving a shape
		// with no icon.
		IconType iconType = IconType.get(position);
		if(iconType == null){
			throw new RuntimeException("An unforeseen error");
		}
		mValue.setIconType(iconType);

		// The builder sets no positive button, so a tap on an icon is the only way this dialog
		// reports a positive result.
		clickDialogFragment(DialogInterface.BUTTON_POSITIVE);
		this.dismiss();
	}

	public ShapeValue getShapeValue(){
		// set default position and size
		final Point size = getWindowSize();
		final int editorWidthSize = (int)getActivity().getResources().getDimension(R.dimen.shape_icon_size);
		final int editorHeightSize = editorWidthSize;

		// The shape is a square of shape_icon_size centered in the full display, e.g. display
		// 1080x1920 and size 120 give left 480, top 900, right 600, bottom 1020.
		mValue.setLeft((size.x - editorWidthSize) / 2);
		mValue.setTop((size.y - editorHeightSize) / 2);
		mValue.setRight(mValue.getLeft() + editorWidthSize);
		mValue.setBottom(mValue.getTop() + editorHeightSize);
		return mValue;
	}

	private Point getWindowSize(){
		WindowManager wm = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);
        return size;
	}

	/**************************************************/
	/* Adapters											*/
	/**************************************************/
	class IconSelectAdapter extends ArrayAdapter<IconType>{
		final LayoutInflater mInflater;
		public IconSelectAdapter(Context context) {
			// Resource id -1 is passed because getView below inflates its own item layout instead
			// of using ArrayAdapter's default view.
			super(context, -1, IconType.values());
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent){
			// A recycled view is reused as is; only its image is replaced for the new position.
			if(view == null){
				view = mInflater.inflate(R.layout.widget_shape_icon_select_item, null);
			}

			ImageView img = (ImageView)view.findViewById(R.id.shape_icon_select_item_icon);
			final IconType iconType = getItem(position);
			img.setImageResource(iconType.mResId);

			return view;
		}
	}

}
