/*
 * Dialog to create or edit an image shape: it sets its size with two seek bars and step buttons,
 * and opens a nested action editor. newInstanceNew builds a fresh ShapeValue holding the image
 * path and no action, newInstanceEdit passes an existing one, and both store the value, page list,
 * display size and mode in the arguments. onSetView reads these back, loads the bitmap, gives a
 * new shape default centered bounds and wires the controls. getShapeValue turns the bar positions
 * back into bounds on the shared mValue. onClickDialogFragment also writes the action editor's
 * positive result into mValue.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.util.ImageFileUtils;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;

public class ShapeImageEditDialogFragment extends BaseDialogFragment implements View.OnClickListener {
	public static final String TAG = "ShapeImageEditDialogFragment";
	@Override
	public String getDialogFragmentTag() {
		return TAG;
	}

	private static final String BUNDLE_VALUE = "BUNDLE_VALUE";
	private static final String BUNDLE_PAGE_LIST = "BUNDLE_PAGE_LIST";
	private static final String BUNDLE_DISPLAY_W = "BUNDLE_DISPLAY_W";
	private static final String BUNDLE_DISPLAY_H = "BUNDLE_DISPLAY_H";
	private static final String BUNDLE_TYPE = "BUNDLE_TYPE";
	/**
	 * The bars hold size minus this value, so progress 0 means a 50-pixel side and a bar's max
	 * equals the display dimension.
	 */
	private static final int MIN_SHAPE_SIZE = 50;

	SeekBar mWidthBar;
	SeekBar mHeightBar;
	TextView mWidthText;
	TextView mHeightText;
	TextView mAction;

	ShapeValue mValue;
	ArrayList<DesignPageValue> mPageList;
	Bitmap mBitmap;
	int mDisplayWidth;
	int mDisplayHeight;

	public static enum ShapeEditorType{
		NEW, EDIT;
	}
	/**************************************************/
	/* Construct /Instance									*/
	/**************************************************/
	public static final ShapeImageEditDialogFragment newInstanceNew(DesignPageValue page, ArrayList<DesignPageValue> pageList, int displayWidth, int displayHeight, String imagePath){
		final ShapeValue value = new ShapeValue();
		value.setParentPageId(page.getPageId());
		value.setParentDesignId(page.getParentDesignId());
		value.setShapeType(ShapeType.Image);
		value.setColor(0);
		// The image path is kept in the value's text field.
		value.setText(imagePath);
		value.setActionType(ActionType.NONE);
		return newInstance(value, pageList, ShapeEditorType.NEW, displayWidth, displayHeight);
	}

	public static final ShapeImageEditDialogFragment newInstanceEdit(ShapeValue value, ArrayList<DesignPageValue> pageList, int displayWidth, int displayHeight){
		return newInstance(value, pageList, ShapeEditorType.EDIT, displayWidth, displayHeight);
	}

	private static final ShapeImageEditDialogFragment newInstance(ShapeValue value, ArrayList<DesignPageValue> pageList, ShapeEditorType type, int displayWidth, int displayHeight){
		DialogFragmentBuilder b = new DialogFragmentBuilder(){
			@Override
			protected BaseDialogFragment createDialog() {
				return new ShapeImageEditDialogFragment();
			}
		};
		b.setTitleResId(R.string.dialog_shape_image_editor_title);
		b.setPositiveResId(R.string.dialog_shape_editor_btn_positive);
		b.setNegativeResId(R.string.com_word_cancel);
		// Touching outside the dialog does not close it, so edits are not thrown away by accident.
		b.setCanceledOnTouchOutside(false);
		ShapeImageEditDialogFragment d = (ShapeImageEditDialogFragment)b.create();
		d.getArguments().putSerializable(BUNDLE_VALUE, value);
		d.getArguments().putSerializable(BUNDLE_PAGE_LIST, pageList);
		d.getArguments().putInt(BUNDLE_DISPLAY_W, displayWidth);
		d.getArguments().putInt(BUNDLE_DISPLAY_H, displayHeight);
		// The mode is kept so hasChangedDefaultSize can tell a fresh shape from an edited one.
		d.getArguments().putSerializable(BUNDLE_TYPE, type);
		return d;
	}

	@Override
	protected void onSetView(AlertDialog.Builder b) {
		ScrollView layout = (ScrollView)LayoutInflater.from(getActivity()).inflate(R.layout.widget_shape_image_editor, null);
		layout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		b.setView(layout);

		mValue = (ShapeValue)getArguments().getSerializable(BUNDLE_VALUE);
		mPageList = (ArrayList<DesignPageValue>)getArguments().getSerializable(BUNDLE_PAGE_LIST);
		mDisplayWidth = getArguments().getInt(BUNDLE_DISPLAY_W);
		mDisplayHeight = getArguments().getInt(BUNDLE_DISPLAY_H);

		// Image setting
		final ImageView imgView = (ImageView)layout.findViewById(R.id.shape_image_edit_image);
		// If the bitmap fails to load, a gray error placeholder is shown and no default bounds are
		// set.
		mBitmap = ImageFileUtils.get(getActivity(), mValue);
		if(mBitmap != null){
			imgView.setImageBitmap(mBitmap);
			// Set default position and size.
			if(mValue.getWidth() == 0 || mValue.getHeight() == 0){
				int width = mBitmap.getWidth();
				int imageWidth = width >= mDisplayWidth ? mDisplayWidth : width;
				int height = mBitmap.getHeight();
				int imageHeight = height >= mDisplayHeight ? mDisplayHeight : height;
				mValue.setLeft((mDisplayWidth - imageWidth) / 2);
				mValue.setTop((mDisplayHeight - imageHeight) / 2);
				mValue.setRight(mValue.getLeft() + imageWidth);
				mValue.setBottom(mValue.getTop() + imageHeight);
			}
		} else {
			imgView.setScaleType(ImageView.ScaleType.CENTER);
			imgView.setBackgroundColor(Color.GRAY);
			imgView.setImageResource(R.drawable.error);
		}

		// SeekBar setting
		mWidthText = (TextView)layout.findViewById(R.id.shape_editor_width);
		mWidthText.setText(String.valueOf(mValue.getWidth()));
		mWidthBar = (SeekBar)layout.findViewById(R.id.shape_editor_bar_width);
		mWidthBar.setMax(mDisplayWidth - MIN_SHAPE_SIZE);
		// SeekBar keeps progress within 0..max, so a width under 50 puts the bar at its left end.
		mWidthBar.setProgress(mValue.getWidth() - MIN_SHAPE_SIZE);

		mHeightText = (TextView)layout.findViewById(R.id.shape_editor_height);
		mHeightText.setText(String.valueOf(mValue.getHeight()));
		mHeightBar = (SeekBar)layout.findViewById(R.id.shape_editor_bar_height);
		mHeightBar.setMax(mDisplayHeight - MIN_SHAPE_SIZE);
		mHeightBar.setProgress(mValue.getHeight() - MIN_SHAPE_SIZE);

		SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Only the label changes while dragging; mValue is not touched until getShapeValue
				// reads the bars.
				int value = progress + MIN_SHAPE_SIZE;
				if(seekBar == mWidthBar){
					mWidthText.setText(String.valueOf(value));
				} else if(seekBar == mHeightBar){
					mHeightText.setText(String.valueOf(value));
				}
			}
		};
		mWidthBar.setOnSeekBarChangeListener(barListener);
		mHeightBar.setOnSeekBarChangeListener(barListener);

		final View widthUpBtn = layout.findViewById(R.id.shape_editor_width_up);
		final View widthDownBtn = layout.findViewById(R.id.shape_editor_width_down);
		final View heightUpBtn = layout.findViewById(R.id.shape_editor_height_up);
		final View heightDownBtn = layout.findViewById(R.id.shape_editor_height_down);
		final View.OnClickListener barClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(v == widthUpBtn){
					// Each tap moves one pixel. setProgress stays within range and triggers
					// onProgressChanged, which updates the label.
					mWidthBar.setProgress(mWidthBar.getProgress() + 1);
				} else if(v == widthDownBtn){
					mWidthBar.setProgress(mWidthBar.getProgress() - 1);
				} else if(v == heightUpBtn){
					mHeightBar.setProgress(mHeightBar.getProgress() + 1);
				} else if(v == heightDownBtn){
					mHeightBar.setProgress(mHeightBar.getProgress() - 1);
				}
			}
		};

		widthUpBtn.setOnClickListener(barClickListener);
		widthDownBtn.setOnClickListener(barClickListener);
		heightUpBtn.setOnClickListener(barClickListener);
		heightDownBtn.setOnClickListener(barClickListener);

		// Action
		mAction = (TextView)layout.findViewById(R.id.shape_editor_action);
		mAction.setOnClickListener(this);
		// The label shows the value's current action; any type not listed shows the "none" text.
		switch(mValue.getActionType()){
		case MESSAGE:
			mAction.setText(R.string.dialog_shape_editor_action_message);
			break;
		case MOVE_PAGE:
			mAction.setText(R.string.dialog_shape_editor_action_move_page);
			break;
		case TOAST:
			mAction.setText(R.string.dialog_shape_editor_action_toast);
			break;
		default:
			mAction.setText(R.string.dialog_shape_editor_action_none);
		}
	}

	public ShapeValue getShapeValue(){
		int width = mWidthBar.getProgress() + MIN_SHAPE_SIZE;
		int height = mHeightBar.getProgress() + MIN_SHAPE_SIZE;

		// A new or resized shape is recentered, e.g. display 1000x1600 with 300x200 gives left
		// 350, top 700, right 650, bottom 900. An edit with unchanged size keeps its old position.
		if(hasChangedDefaultSize(width, height)){
			mValue.setLeft((mDisplayWidth - width) / 2);
			mValue.setTop((mDisplayHeight - height) / 2);
			mValue.setRight(mValue.getLeft() + width);
			mValue.setBottom(mValue.getTop() + height);
		}
		return mValue;
	}

	private boolean hasChangedDefaultSize(int width, int height){
		// In NEW mode this always returns true, so a new shape is always centered.
		final ShapeEditorType type = (ShapeEditorType)getArguments().getSerializable(BUNDLE_TYPE);
		if(type == ShapeEditorType.EDIT
				&& width == mValue.getWidth()
				&& height == mValue.getHeight()){
			// edit mode and no change default size.
			return false;
		} else {
			return true;
		}
	}

	/**************************************************/
	/* Event/Action										*/
	/**************************************************/
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The bitmap is recycled with the view. onSetView loads it again if the view is rebuilt,
		// so it must not be used in between.
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.shape_editor_action:
			ShapeActionEditorDialogFragment d = ShapeActionEditorDialogFragment.newInstance(mValue, mPageList);
			// This fragment is set as the callback with the request code, so the editor's result
			// comes back through onClickDialogFragment.
			d.setCallbackFragment(this, DialogCodes.SHAPE_ACTION_EDITOR.getInt());
			d.show(getBaseActivity());
		}
	}

	@Override
	public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
		// If isInvalidityFragment reports true, the method returns before touching mValue or the
		// views.
		if(isInvalidityFragment()){
			return;
		}

		final DialogCodes code = DialogCodes.getCode(requestCode);
		switch(code){
		case SHAPE_ACTION_EDITOR:
			// Clicks other than positive, or from another dialog type, leave the action unchanged.
			if((dialog instanceof ShapeActionEditorDialogFragment) == false || which != DialogInterface.BUTTON_POSITIVE){
				break;
			}

			ShapeActionEditorDialogFragment d = (ShapeActionEditorDialogFragment)dialog;
			ActionType type = d.getActionType();
			// The type and its action data are both written to the shared mValue, so getShapeValue
			// returns them with the size.
			mValue.setActionType(type);
			mValue.setAction(d.getAction());

			switch(type){
			case MESSAGE:
				mAction.setText(R.string.dialog_shape_editor_action_message);
				break;
			case MOVE_PAGE:
				mAction.setText(R.string.dialog_shape_editor_action_move_page);
				break;
			case TOAST:
				mAction.setText(R.string.dialog_shape_editor_action_toast);
				break;
			// NONE shares the default branch, so every type without its own label falls back to
			// the "none" text.
			case NONE:
			default:
				mAction.setText(R.string.dialog_shape_editor_action_none);
			}
		}
	}
}
