/*
 * Edits one shape on a design page: fill color, border, rectangle or circle, width and height,
 * text, text size, text color and a tap action. The static factories put the shape value, the page
 * list, the display size and a new-or-edit flag into the fragment arguments, and onSetView reads
 * them back to fill the widgets. Color, text and action are edited in child dialogs whose positive
 * results come back through onClickDialogFragment and are written into mValue and the matching
 * view. The caller reads the result with getShapeValue, which copies the remaining widget state
 * and centers the shape on the display when its size must be applied.
 */
package com.velvevan.uidesigntool.ui.fragment.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velvevan.ui.fragment.dialog.BaseDialogFragment;
import com.velvevan.ui.fragment.dialog.DialogFragmentBuilder;
import com.velvevan.uidesigntool.R;
import com.velvevan.uidesigntool.value.ActionType;
import com.velvevan.uidesigntool.value.DesignPageValue;
import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;

import java.util.ArrayList;

public class ShapeEditorDialogFragment extends BaseDialogFragment
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	public static final String TAG = "ShapeEditorDialogFragment";
	/**
	 * Smallest width and height a shape can get; each seek bar's progress is the size minus this
	 * value, so progress 0 means a size of 50.
	 */
	private static final int MIN_SHAPE_SIZE = 50;
	/**
	 * Argument keys that newInstance writes and that onSetView and hasChangedDefaultSize read
	 * back.
	 */
	private static final String BUNDLE_VALUE = "BUNDLE_VALUE";
	private static final String BUNDLE_PAGE_LIST = "BUNDLE_PAGE_LIST";
	private static final String BUNDLE_DISPLAY_W = "BUNDLE_DISPLAY_W";
	private static final String BUNDLE_DISPLAY_H = "BUNDLE_DISPLAY_H";
	private static final String BUNDLE_TYPE = "BUNDLE_TYPE";

	/**
	 * Tells hasChangedDefaultSize whether the chosen size is always applied (NEW) or only when it
	 * differs from the edited value (EDIT).
	 */
	public static enum ShapeEditorType {
		/** 新規作成 */
		NEW,
		/** 編集 */
		EDIT
	}

	@Override
	public String getDialogFragmentTag() {
		return TAG;
	}

	/**
	 * Starts a NEW dialog with a default shape: a white bordered rectangle from 0,0 to 100,100,
	 * black text and no action, tied to the given page and its design.
	 */
	public static final ShapeEditorDialogFragment newInstance(DesignPageValue designPageValue,
			final ArrayList<DesignPageValue> pageList, int displayWidth,
			int displayHeight) {
		ShapeValue value = new ShapeValue();
		value.setParentPageId(designPageValue.getPageId());
		value.setParentDesignId(designPageValue.getParentDesignId());
		value.setShapeType(ShapeType.Rect);
		value.setColor(Color.WHITE);
		value.setBorder(true);
		value.setLeft(0);
		value.setTop(0);
		value.setRight(100);
		value.setBottom(100);
		value.setTextColor(Color.BLACK);
		// TEXT_SIZE_M is the "M" entry of the spinner in onSetView.
		value.setTextSize(ShapeValue.TEXT_SIZE_M);
		value.setActionType(ActionType.NONE);
		return newInstance(value, pageList, ShapeEditorType.NEW, displayWidth, displayHeight);
	}

	/**
	 * Opens an EDIT dialog on an existing shape, so its size is only reapplied when the user
	 * changes it.
	 */
	public static final ShapeEditorDialogFragment newInstance(ShapeValue value,
			final ArrayList<DesignPageValue> pageList, int displayWidth,
			int displayHeight) {
		return newInstance(value, pageList, ShapeEditorType.EDIT, displayWidth, displayHeight);
	}

	private static final ShapeEditorDialogFragment newInstance(ShapeValue value,
			final ArrayList<DesignPageValue> pageList, ShapeEditorType type, int displayWidth,
			int displayHeight) {
		// The anonymous subclass makes builder.create() produce this fragment type, which the cast
		// below depends on.
		DialogFragmentBuilder builder = new DialogFragmentBuilder() {
			@Override
			protected BaseDialogFragment createDialog() {
				return new ShapeEditorDialogFragment();
			}
		};
		builder.setTitleResId(R.string.dialog_shape_editor_title);
		builder.setPositiveResId(R.string.dialog_shape_editor_btn_positive);
		builder.setNegativeResId(R.string.com_word_cancel);
		builder.setCanceledOnTouchOutside(false);
		ShapeEditorDialogFragment dialog = (ShapeEditorDialogFragment) builder.create();
		// These entries go into the arguments bundle returned by the builder, next to the title
		// and button settings.
		dialog.getArguments().putSerializable(BUNDLE_VALUE, value);
		dialog.getArguments().putSerializable(BUNDLE_PAGE_LIST, pageList);
		dialog.getArguments().putInt(BUNDLE_DISPLAY_W, displayWidth);
		dialog.getArguments().putInt(BUNDLE_DISPLAY_H, displayHeight);
		dialog.getArguments().putSerializable(BUNDLE_TYPE, type);
		return dialog;
	}

	/**
	 * Shape being edited; child dialog results, the border listener and getShapeValue all write
	 * into it.
	 */
	ShapeValue mValue;
	View mColorView;
	CheckBox mBorderCheckBox;
	/**
	 * Rectangle and circle toggles, each tagged with its ShapeType; onCheckedChanged keeps only
	 * one of them checked.
	 */
	ArrayList<ToggleButton> mShapeBtns;
	SeekBar mWidthBar;
	TextView mWidthText;
	SeekBar mHeightBar;
	TextView mHeightText;
	TextView mText;
	Spinner mTextSizeSpinner;
	ArrayList<DesignPageValue> mPageList;
	/**
	 * Display size in the same units as the shape bounds; it caps the seek bars and is used to
	 * center the shape.
	 */
	int mDisplayWidth;
	int mDisplayHeight;
	TextView mAction;
	View mTextColorView;

	public ShapeEditorDialogFragment() {
		super();
	}

	@Override
	public void onClickDialogFragment(BaseDialogFragment dialog, int requestCode, int which) {
		if (!isInvalidityFragment()) {
			DialogCodes code = DialogCodes.getCode(requestCode);
			// Results are routed by the request code each child dialog got in onClick; only the
			// positive button of the expected dialog type changes anything, so cancelling a child
			// dialog leaves the shape untouched.
			switch (code) {
			case SHAPE_COLOR_EDITOR:
				if (dialog instanceof ShapeColorEditorDialogFragment && which == DialogInterface.BUTTON_POSITIVE) {
					ShapeColorEditorDialogFragment colorDialog = ShapeColorEditorDialogFragment.class
							.cast(dialog);
					int newColor = colorDialog.getColor();
					mValue.setColor(newColor);
					mColorView.setBackgroundColor(newColor);
				}
				break;

			case SHAPE_TEXT_EDITOR:
				if (dialog instanceof ShapeTextEditorDialogFragment && which == DialogInterface.BUTTON_POSITIVE) {
					ShapeTextEditorDialogFragment textDialog = ShapeTextEditorDialogFragment.class
							.cast(dialog);
					String text = textDialog.getEditText();
					mValue.setText(text);
					mText.setText(text);
				}
				break;
			case SHAPE_TEXT_COLOR_EDITOR:
				if (dialog instanceof ShapeColorEditorDialogFragment && which == DialogInterface.BUTTON_POSITIVE) {
					ShapeColorEditorDialogFragment colorDialog = ShapeColorEditorDialogFragment.class
							.cast(dialog);
					int newColor = colorDialog.getColor();
					mValue.setTextColor(newColor);
					mTextColorView.setBackgroundColor(newColor);
				}
				break;
			case SHAPE_ACTION_EDITOR:
				if (dialog instanceof ShapeActionEditorDialogFragment && which == DialogInterface.BUTTON_POSITIVE) {
					ShapeActionEditorDialogFragment actionDialog = ShapeActionEditorDialogFragment.class
							.cast(dialog);
					ActionType type = actionDialog.getActionType();
					mValue.setActionType(type);
					// The action details are stored together with the type so the two stay
					// consistent.
					mValue.setAction(actionDialog.getAction());
					// Same labels as in onSetView; any other type falls back to the none label.
					switch (type) {
					case MESSAGE:
						mAction.setText(R.string.dialog_shape_editor_action_message);
						break;
					case MOVE_PAGE:
						mAction.setText(R.string.dialog_shape_editor_action_move_page);
						break;
					case TOAST:
						mAction.setText(R.string.dialog_shape_editor_action_toast);
						break;
					case NONE:
					default:
						mAction.setText(R.string.dialog_shape_editor_action_none);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onSetView(AlertDialog.Builder builder) {
		// The layout is inflated without a parent, so its layout params are set here by hand.
		ScrollView layout =
				(ScrollView) LayoutInflater.from(getActivity()).inflate(
						R.layout.widget_shape_editor, null);
		layout.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
		builder.setView(layout);

		// The arguments must be read before the widget blocks below, since all of them read mValue
		// or the display size.
		mValue = (ShapeValue) getArguments().getSerializable(BUNDLE_VALUE);
		mPageList = (ArrayList<DesignPageValue>) getArguments().getSerializable(BUNDLE_PAGE_LIST);
		mDisplayWidth = getArguments().getInt(BUNDLE_DISPLAY_W);
		mDisplayHeight = getArguments().getInt(BUNDLE_DISPLAY_H);

		{// color
			mColorView = layout.findViewById(R.id.shape_editor_color);
			mColorView.setBackgroundColor(mValue.getColor());
			mColorView.setOnClickListener(this);
		}
		{// border
			mBorderCheckBox = (CheckBox) layout.findViewById(R.id.shape_editor_check_border);
			mBorderCheckBox.setChecked(mValue.isBorder());
			// The border flag is written at once; getShapeValue copies the check state again
			// anyway.
			mBorderCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					mValue.setBorder(isChecked);
				}
			});
		}
		{// shape
			mShapeBtns = new ArrayList<ToggleButton>();
			final ToggleButton shapeRectBtn =
					(ToggleButton) layout.findViewById(R.id.shape_editor_btn_shape_rect);
			shapeRectBtn.setTag(ShapeType.Rect);
			shapeRectBtn.setOnCheckedChangeListener(this);
			mShapeBtns.add(shapeRectBtn);
			final ToggleButton shapeCircleBtn =
					(ToggleButton) layout.findViewById(R.id.shape_editor_btn_shape_circle);
			shapeCircleBtn.setTag(ShapeType.Circle);
			shapeCircleBtn.setOnCheckedChangeListener(this);
			mShapeBtns.add(shapeCircleBtn);
			// Checking a toggle here fires onCheckedChanged, which unchecks the other toggle and
			// locks the checked one; any other shape type leaves both unchecked.
			switch (mValue.getShapeType()) {
			case Rect:
				shapeRectBtn.setChecked(true);
				break;
			case Circle:
				shapeCircleBtn.setChecked(true);
				break;
			default:
				break;
			}
		}
		{// size
			mWidthText = (TextView) layout.findViewById(R.id.shape_editor_width);
			mWidthText.setText(String.valueOf(mValue.getWidth()));
			mWidthBar = (SeekBar) layout.findViewById(R.id.shape_editor_bar_width);
			// Progress ranges from 0 to display size minus 50, so sizes run from 50 to the display
			// size; e.g. a 720 wide display gives max 670, and a width of 100 gives progress 50.
			mWidthBar.setMax(mDisplayWidth - MIN_SHAPE_SIZE);
			mWidthBar.setProgress(mValue.getWidth() - MIN_SHAPE_SIZE);
			mHeightText = (TextView) layout.findViewById(R.id.shape_editor_height);
			mHeightText.setText(String.valueOf(mValue.getHeight()));
			mHeightBar = (SeekBar) layout.findViewById(R.id.shape_editor_bar_height);
			mHeightBar.setMax(mDisplayHeight - MIN_SHAPE_SIZE);
			mHeightBar.setProgress(mValue.getHeight() - MIN_SHAPE_SIZE);

			SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Labels show the real size, not the progress; e.g. progress 0 shows 50,
					// progress 150 shows 200.
					int size = progress + MIN_SHAPE_SIZE;
					if (seekBar==mWidthBar) {
						mWidthText.setText(String.valueOf(size));
					} else if (seekBar==mHeightBar) {
						mHeightText.setText(String.valueOf(size));
					}
				}
			};
			mWidthBar.setOnSeekBarChangeListener(barListener);
			mHeightBar.setOnSeekBarChangeListener(barListener);
			
			final View widthUpBtn = layout.findViewById(R.id.shape_editor_width_up);
			final View widthDownBtn = layout.findViewById(R.id.shape_editor_width_down);
			final View heightUpBtn = layout.findViewById(R.id.shape_editor_height_up);
			final View heightDownBtn = layout.findViewById(R.id.shape_editor_height_down);
			
			View.OnClickListener barClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Each button nudges one bar by one step; SeekBar clamps the value to 0..max,
					// and the change reaches onProgressChanged, which updates the label.
					if (v == widthUpBtn) {
						mWidthBar.setProgress(mWidthBar.getProgress() + 1);
					} else if (v == widthDownBtn) {
						mWidthBar.setProgress(mWidthBar.getProgress() - 1);
					} else if (v == heightUpBtn) {
						mHeightBar.setProgress(mHeightBar.getProgress() + 1);
					} else if (v == heightDownBtn) {
						mHeightBar.setProgress(mHeightBar.getProgress() - 1);
					}
				}
			};
			
			widthUpBtn.setOnClickListener(barClickListener);
			widthDownBtn.setOnClickListener(barClickListener);
			heightUpBtn.setOnClickListener(barClickListener);
			heightDownBtn.setOnClickListener(barClickListener);
		}
		{// text
			mText = (TextView) layout.findViewById(R.id.shape_editor_text);
			mText.setText(mValue.getText());
			mText.setOnClickListener(this);
			mTextSizeSpinner =
					(Spinner) layout.findViewById(R.id.shape_editor_text_size_spinner);
			ArrayAdapter<String> textSizeAdapter =
					new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item);
			textSizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			textSizeAdapter.add("S");
			textSizeAdapter.add("M");
			textSizeAdapter.add("L");
			textSizeAdapter.add("XL");
			mTextSizeSpinner.setAdapter(textSizeAdapter);
			// The stored text size is used as the spinner position, so it must be an index into S,
			// M, L, XL; getShapeValue stores the selected position back the same way.
			mTextSizeSpinner.setSelection(mValue.getTextSize());
			mTextColorView = layout.findViewById(R.id.shape_editor_text_color);
			mTextColorView.setBackgroundColor(mValue.getTextColor());
			mTextColorView.setOnClickListener(this);
		}
		{// action
			// Tapping the label opens the action editor; its text names the current action type.
			mAction = (TextView) layout.findViewById(R.id.shape_editor_action);
			mAction.setOnClickListener(this);
			switch (mValue.getActionType()) {
			case MESSAGE:
				mAction.setText(R.string.dialog_shape_editor_action_message);
				break;
			case MOVE_PAGE:
				mAction.setText(R.string.dialog_shape_editor_action_move_page);
				break;
			case TOAST:
				mAction.setText(R.string.dialog_shape_editor_action_toast);
				break;
			case NONE:
			default:
				mAction.setText(R.string.dialog_shape_editor_action_none);
				break;
			}
		}
	}

	/**
	 * Builds the result from the widgets; call only after onSetView, since every view field is set
	 * there.
	 */
	public ShapeValue getShapeValue() {
		mValue.setBorder(mBorderCheckBox.isChecked());
		// The first checked toggle wins; if none is checked the shape type stays as it was.
		for (ToggleButton btn : mShapeBtns) {
			if (btn.isChecked()) {
				mValue.setShapeType((ShapeType) btn.getTag());
				break;
			}
		}
		int width = mWidthBar.getProgress() + MIN_SHAPE_SIZE;
		int height = mHeightBar.getProgress() + MIN_SHAPE_SIZE;
		// The shape is centered on the display, with integer division rounding down; e.g. display
		// 720x1280 and size 200x100 give left 260, top 590, right 460, bottom 690.
		if (hasChangedDefaultSize(width, height)) {
			mValue.setLeft((mDisplayWidth - width) / 2);
			mValue.setTop((mDisplayHeight - height) / 2);
			mValue.setRight(mValue.getLeft() + width);
			mValue.setBottom(mValue.getTop() + height);
		}
		// The text view holds whatever the text child dialog last returned.
		mValue.setText(mText.getText().toString());
		mValue.setTextSize(mTextSizeSpinner.getSelectedItemPosition());
		return mValue;
	}

	/**
	 * デフォルト値から変更が加えられているか
	 */
	private boolean hasChangedDefaultSize(int width, int height) {
		// The type is read from the arguments on each call, not kept in a field.
		ShapeEditorType type = (ShapeEditorType) getArguments().getSerializable(BUNDLE_TYPE);
		// New shapes always get the size applied; an edited shape keeps its position unless its
		// width or height differs from the stored value.
		return type != ShapeEditorType.EDIT || width != mValue.getWidth()
				|| height != mValue.getHeight();
	}

	@Override
	public void onClick(View v) {
		// Opens the child editor for the tapped view; each gets this fragment and its own request
		// code so its result returns to onClickDialogFragment.
		int id = v.getId();
		if (id == R.id.shape_editor_color) {
			ShapeColorEditorDialogFragment dialog =
					ShapeColorEditorDialogFragment.newInstance(
							R.string.dialog_shape_color_editor_title_shape, mValue.getColor());
			dialog.setCallbackFragment(this, DialogCodes.SHAPE_COLOR_EDITOR.getInt());
			dialog.show(getBaseActivity());
		} else if (id == R.id.shape_editor_text_color) {
			ShapeColorEditorDialogFragment dialog =
					ShapeColorEditorDialogFragment.newInstance(
							R.string.dialog_shape_color_editor_title_text, mValue.getTextColor());
			dialog.setCallbackFragment(this, DialogCodes.SHAPE_TEXT_COLOR_EDITOR.getInt());
			dialog.show(getBaseActivity());
		} else if (id == R.id.shape_editor_text) {
			ShapeTextEditorDialogFragment dialog =
					ShapeTextEditorDialogFragment.newInstance(mValue.getText());
			dialog.setCallbackFragment(this, DialogCodes.SHAPE_TEXT_EDITOR.getInt());
			dialog.show(getBaseActivity());
		} else if (id == R.id.shape_editor_action) {
			ShapeActionEditorDialogFragment dialog =
					ShapeActionEditorDialogFragment.newInstance(mValue, mPageList);
			dialog.setCallbackFragment(this, DialogCodes.SHAPE_ACTION_EDITOR.getInt());
			dialog.show(getBaseActivity());
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Keeps the toggles exclusive: the changed one becomes unclickable while checked so it
		// cannot be turned off directly, and every other one is set to the opposite state.
		// Checking circle unchecks rect, which calls this method again for rect with false; that
		// makes rect clickable and sets circle checked, which it already is.
		for (ToggleButton btn : mShapeBtns) {
			if (btn == buttonView) {
				buttonView.setClickable(!isChecked);
			} else {
				btn.setChecked(!isChecked);
			}
		}
	}
}
