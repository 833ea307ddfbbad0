/*
 * Static helpers for storage locations, deleting files, closing streams quietly, and reading a
 * whole stream into memory.
 */
package com.velvevan.util;

import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files, directories and streams.
 */
public class ResourceUtils
{
	public static boolean isAvailableExternalStorageDirectory() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Null when external storage is not mounted.
	 */
	public static File getExternalStorageDirectory() {
		return isAvailableExternalStorageDirectory() ? Environment.getExternalStorageDirectory() : null;
	}

	/**
	 * The app's private files directory.
	 */
	public static File getApplicationDirectory(Context context) {
		return context.getFilesDir();
	}

	public static boolean deleteFile(File file) {
		// This returns false without throwing for a null or missing file, and also when the delete
		// itself fails.
		return file != null && file.exists() && file.delete();
	}

	public static void closeOutputStream(OutputStream out) {
		// A null stream is ignored. A failure while closing is printed rather than thrown, so the
		// caller continues.
		if (out == null) return;
		try {
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void closeInputStream(InputStream in) {
		if (in == null) return;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The stream is read to its end but not closed; closing it stays with the caller, for example
	 * through closeInputStream.
	 */
	public static byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// Each read copies up to 8192 bytes. A 20000-byte stream is read as 8192, 8192, 3616, and
		// then -1 ends the loop.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}
}
