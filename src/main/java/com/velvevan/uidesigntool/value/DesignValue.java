/*
 * Holds one design: its id, a title, a memo and an int array of child page indexes. deepCopy makes
 * an independent copy, including a fresh array. The page indexes can be read or set either as an
 * int array or as a byte array, which is converted through ByteUtils.
 */
package com.velvevan.uidesigntool.value;

import com.velvevan.util.ByteUtils;

import java.io.Serializable;

/**
 * デザインを管理します。
 */
public class DesignValue implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/** なし値 */
	public static final int NONE_ID = -1;
	
	/** デザインID */
	int mDesignId = NONE_ID;
	
	/** デザインタイトル */
	String mTitle;
	
	/** メモ */
	String mMemo;
	
	/** 子ページ */
	int[] mPageIndexs;
	
	
	public DesignValue deepCopy(){
		DesignValue copy = new DesignValue();
		
		copy.mDesignId = mDesignId;
		copy.mTitle = mTitle;
		copy.mMemo = mMemo;
		
		// A null or zero-length array leaves copy.mPageIndexs null. For example, an empty array
		// int[0] in the source becomes null in the copy.
		if(mPageIndexs != null && mPageIndexs.length > 0){
			copy.mPageIndexs = new int[mPageIndexs.length];
			System.arraycopy(mPageIndexs, 0, copy.mPageIndexs, 0, mPageIndexs.length);
		}
		
		return copy;
	}
	
	//==========================================================================================================================================
	//Method (public)
	//==========================================================================================================================================
	
	// getter/setter ----------------------------------------------------------
	
	public int getDesignId() {
		return mDesignId;
	}
	public void setDesignId(int id) {
		this.mDesignId = id;
	}
	public void clearDesignId() {
		this.mDesignId = NONE_ID;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public String getMemo() {
		return mMemo;
	}
	public void setMemo(String memo) {
		this.mMemo = memo;
	}
	/**
	 * Returns the live array, so a caller's edits change this design.
	 */
	public int[] getPageIndexs() {
		return mPageIndexs;
	}
	/**
	 * Converts mPageIndexs through ByteUtils; the byte[] overload of setPageIndexs is the
	 * counterpart that rebuilds the int array from such bytes.
	 */
	public byte[] getPageIndexsByteArray() {
		return ByteUtils.getByteArrayIntArray(mPageIndexs);
	}
	public void setPageIndexs(int[] pageIndexs) {
		this.mPageIndexs = pageIndexs;
	}
	public void setPageIndexs(byte[] pageIndexsByteArray) {
		this.mPageIndexs = ByteUtils.getIntArrayByteArray(pageIndexsByteArray);
	}

}
