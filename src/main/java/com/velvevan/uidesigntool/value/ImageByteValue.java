package com.velvevan.uidesigntool.value;

import java.io.Serializable;

/**
 * Pairs a file name with an image's raw bytes, as a Serializable element of a backup's image list.
 */
public class ImageByteValue implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/** ファイル名 */
	String mFileName;
	
	/** バイト値 */
	byte[] mValue;

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public byte[] getValue() {
		return mValue;
	}

	public void setValue(byte[] value) {
		mValue = value;
	}
	
}
