/*
 * Describes one shape on a page. It holds its id, its parent page and design ids, its kind,
 * colour, border flag, bounds, text and style, icon, action and stacking position. set overwrites
 * every field from another instance, and deepCopy builds a new one with the same values. Both must
 * be kept in step with the field list. The border flag can be read and written as a boolean, or as
 * an int where only 1 means true. Width and height come from the bounds, not from stored fields.
 */
package com.velvevan.uidesigntool.value;

import android.graphics.Color;

import java.io.Serializable;

/**
 * 図形を管理します。
 * 
 */
public class ShapeValue implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/** なし値 */
	public static final int NONE_ID = -1;
	
	/** 文字サイズ　小 */
	public static final int TEXT_SIZE_S = 0;

	/** 文字サイズ　中 */
	public static final int TEXT_SIZE_M = 1;

	/** 文字サイズ　大 */
	public static final int TEXT_SIZE_L = 2;

	/** 文字サイズ　特大 */
	public static final int TEXT_SIZE_XL = 3;
	
	/** 図形ID */
	int mShapeId = NONE_ID;
	
	/** 親ページID */
	int mParentPageId;
	
	/** 親デザインID */
	int mParentDesignId;
	
	/** 図形タイプ */
	ShapeType mShapeType;

	/** 色 */
	int mColor;
	
	/** 枠のみ */
	boolean mIsBorder;
	
	/** 左 */
	int mLeft;

	/** 上 */
	int mTop;
	
	/** 右 */
	int mRight;

	/** 下 */
	int mBottom;

	/** 文字 */
	String mText;
	
	/** 文字色 */
	int mTextColor = Color.BLACK;
	
	/** 文字サイズ */
	int mTextSize = TEXT_SIZE_M;
	
	/** アイコン */
	IconType mIconType;
	
	/** アクション：アクション */
	ActionType mActionType = ActionType.NONE;
	
	/** アクション：パラメータ */
	String mAction;
	
	// 追加フィールドがある場合は deepCopy() set()メソッドに足すこと
	
	/** Z軸位置 */
	int mIndex = -1;
	
	//==========================================================================================================================================
	//Operator Method (public)
	//==========================================================================================================================================
	
	// 本メソッド（set）の引数に追加フィールドがある場合はこのメソッド内に足す事
	public void set(ShapeValue value){
		this.mShapeId = value.mShapeId;
		this.mParentPageId = value.mParentPageId;
		this.mParentDesignId = value.mParentDesignId;
		this.mShapeType = value.mShapeType;
		this.mColor = value.mColor;
		this.mIsBorder = value.mIsBorder;
		this.mLeft = value.mLeft;
		this.mTop = value.mTop;
		this.mRight = value.mRight;
		this.mBottom = value.mBottom;
		this.mText = value.mText;
		this.mTextColor = value.mTextColor;
		this.mTextSize = value.mTextSize;
		this.mIconType = value.mIconType;
		this.mActionType = value.mActionType;
		this.mAction = value.mAction;
		this.mIndex = value.mIndex;
	}
	
	/**
	 * It copies the same fields as set, and the copy keeps the same shape id, so callers that need
	 * a distinct shape call clearShapeId on the result.
	 */
	public ShapeValue deepCopy(){
		ShapeValue copy = new ShapeValue();
		
		copy.mShapeId = mShapeId;
		copy.mParentPageId = mParentPageId;
		copy.mParentDesignId = mParentDesignId;
		copy.mShapeType = mShapeType;
		copy.mColor = mColor;
		copy.mIsBorder = mIsBorder;
		copy.mLeft = mLeft;
		copy.mTop = mTop;
		copy.mRight = mRight;
		copy.mBottom = mBottom;
		copy.mText = mText;
		copy.mTextColor = mTextColor;
		copy.mTextSize = mTextSize;
		copy.mIconType = mIconType;
		
		copy.mActionType = mActionType;
		copy.mAction = mAction;
		
		copy.mIndex = mIndex;
		
		return copy;
	}
	
	//==========================================================================================================================================
	//Method (public)
	//==========================================================================================================================================
	
	// getter/setter ----------------------------------------------------------
	
	public int getShapeId() {
		return mShapeId;
	}
	public void setShapeId(int id) {
		this.mShapeId = id;
	}
	public void clearShapeId() {
		this.mShapeId = NONE_ID;
	}
	public int getParentPageId() {
		return mParentPageId;
	}
	public void setParentPageId(int parentId) {
		this.mParentPageId = parentId;
	}
	public int getParentDesignId() {
		return mParentDesignId;
	}
	public void setParentDesignId(int parentId) {
		this.mParentDesignId = parentId;
	}
	public ShapeType getShapeType() {
		return mShapeType;
	}
	public void setShapeType(ShapeType shapeType) {
		this.mShapeType = shapeType;
	}
	public int getColor() {
		return mColor;
	}
	public void setColor(int color) {
		this.mColor = color;
	}
	public boolean isBorder() {
		return mIsBorder;
	}
	public void setBorder(boolean isBorder) {
		this.mIsBorder = isBorder;
	}
	/**
	 * Int form of the border flag: true gives 1 and false gives 0.
	 */
	public int getBorder() {
		return mIsBorder ? 1 : 0;
	}
	public void setBorder(int border) {
		// Only exactly 1 gives true. For example, setBorder(2) or setBorder(-1) both clear the
		// flag.
		this.mIsBorder = border == 1;
	}
	public int getLeft() {
		return mLeft;
	}
	public void setLeft(int left) {
		this.mLeft = left;
	}
	public int getTop() {
		return mTop;
	}
	public void setTop(int top) {
		this.mTop = top;
	}
	public int getRight() {
		return mRight;
	}
	public void setRight(int right) {
		this.mRight = right;
	}
	public int getBottom() {
		return mBottom;
	}
	public void setBottom(int bottom) {
		this.mBottom = bottom;
	}
	public int getWidth() {
		// For example, left 10 and right 60 give 50. If right is less than left, the result is
		// negative.
		return mRight - mLeft;
	}
	public int getHeight() {
		// For example, top 20 and bottom 5 give -15, because nothing keeps the edges ordered.
		return mBottom - mTop;
	}
	public String getText() {
		return mText;
	}
	public void setText(String text) {
		this.mText = text;
	}
	public int getTextColor() {
		return mTextColor;
	}
	public void setTextColor(int color) {
		this.mTextColor = color;
	}
	public int getTextSize() {
		return mTextSize;
	}
	public void setTextSize(int size) {
		this.mTextSize = size;
	}
	public IconType getIconType() {
		return mIconType;
	}
	public void setIconType(IconType type) {
		this.mIconType = type;
	}
	public ActionType getActionType() {
		return mActionType;
	}
	public void setActionType(ActionType type) {
		this.mActionType = type;
	}
	public String getAction() {
		return mAction;
	}
	public void setAction(String action) {
		this.mAction = action;
	}
	public int getIndex() {
		return mIndex;
	}
	public void setIndex(int index) {
		this.mIndex = index;
	}

}
