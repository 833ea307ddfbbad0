/*
 * Holds one page of a design: its own id, the id of the design it belongs to, a title, a use
 * string and a background colour. The page id starts at NONE_ID and can be reset to it with
 * clearPageId. deepCopy builds an independent copy.
 */
package com.velvevan.uidesigntool.value;

import android.graphics.Color;

import java.io.Serializable;

/**
 * デザイン状態を管理します。
 */
public class DesignPageValue implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/** なし値 */
	public static final int NONE_ID = -1;
	
	/** ページID */
	int mPageId = NONE_ID;
	
	/** 親デザインID */
	int mParentDesignId;
	
	/** ページタイトル */
	String mTitle;
	
	/** ページ用途 */
	String mUse;
	
	/** 背景色 */
	int mBgColor = Color.WHITE;
	
	/**
	 * Field-by-field copy. The Strings are immutable and the rest are primitives, so the copy
	 * shares nothing that can change. It keeps the same page id, so callers that need a new page
	 * call clearPageId on it.
	 */
	public DesignPageValue deepCopy(){
		DesignPageValue copy = new DesignPageValue();
		
		copy.mPageId = mPageId;
		copy.mParentDesignId = mParentDesignId;
		copy.mTitle = mTitle;
		copy.mUse = mUse;
		copy.mBgColor = mBgColor;
		
		return copy;
	}
	
	//==========================================================================================================================================
	//Method (public)
	//==========================================================================================================================================
	
	// getter/setter ----------------------------------------------------------
	
	public int getPageId() {
		return mPageId;
	}
	public void setPageId(int id) {
		this.mPageId = id;
	}
	public void clearPageId() {
		this.mPageId = NONE_ID;
	}
	public int getParentDesignId() {
		return mParentDesignId;
	}
	public void setParentDesignId(int parentId) {
		this.mParentDesignId = parentId;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getUse() {
		return mUse;
	}
	public void setUse(String use) {
		this.mUse = use;
	}
	public int getBgColor() {
		return mBgColor;
	}
	public void setBgColor(int color) {
		this.mBgColor = color;
	}
	
}
