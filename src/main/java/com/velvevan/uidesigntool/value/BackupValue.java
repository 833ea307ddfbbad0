/*
 * Bundles one design with its pages, shapes and image bytes, plus a density value and maximum
 * width and height, into a single Serializable object. Its fields are package-private, so code in
 * this package can read them directly. The getters and setters only store and return references
 * and copy nothing, so a caller that changes a returned list changes this backup.
 */
package com.velvevan.uidesigntool.value;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 全テーブルデータ（バックアップ用）
 */
public class BackupValue implements Serializable
{
	/**
	 * Fixed at 1L so that serialized backups are matched to this class by this value rather than
	 * by one computed from the class shape; any incompatible change to the fields needs this
	 * bumped.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 全デザイン */
	DesignValue mDesign;
	
	/** 全ページ */
	ArrayList<DesignPageValue> mPageList;
	
	/** 全図形 */
	ArrayList<ShapeValue> mShapeList;
	
	/** 全画像 */
	ArrayList<ImageByteValue> mImageList;
	
	/** dip値 */
	float mDensity;
	
	/** 最大横幅 */
	int mMaxWidth;
	
	/** 最大縦幅 */
	int mMaxHeight;

	//======================================================================================================================================
	//Method (public)
	//======================================================================================================================================

	// getter/setter --------------------------------------------------

	public DesignValue getDesign() {
		return mDesign;
	}

	public void setDesign(DesignValue design) {
		mDesign = design;
	}

	public ArrayList<DesignPageValue> getPageList() {
		return mPageList;
	}

	public void setPageList(ArrayList<DesignPageValue> pageList) {
		mPageList = pageList;
	}

	public ArrayList<ShapeValue> getShapeList() {
		return mShapeList;
	}

	public void setShapeList(ArrayList<ShapeValue> shapeList) {
		mShapeList = shapeList;
	}

	public ArrayList<ImageByteValue> getImageList() {
		return mImageList;
	}

	public void setImageList(ArrayList<ImageByteValue> imageList) {
		mImageList = imageList;
	}

	public float getDensity() {
		return mDensity;
	}

	public void setDensity(float density) {
		mDensity = density;
	}

	public int getMaxWidth() {
		return mMaxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		mMaxWidth = maxWidth;
	}

	public int getMaxHeight() {
		return mMaxHeight;
	}

	public void setMaxHeight(int maxHeight) {
		mMaxHeight = maxHeight;
	}
	
}
