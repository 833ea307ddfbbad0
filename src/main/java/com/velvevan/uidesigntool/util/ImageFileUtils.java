/*
 * Stores and loads design images as files in one subdirectory of the application directory. That
 * subdirectory is created on demand whenever a file path is resolved. Bitmaps are saved as PNG and
 * raw bytes are written as they are, under either a caller-given name or a timestamp name, and
 * each save returns the name on success or null otherwise. Loading either decodes a stored file by
 * name, optionally subsampled, or decodes a gallery content URI in two passes: first only the
 * bounds, to pick a power-of-two sample size that brings the image near a target size.
 */
package com.velvevan.uidesigntool.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import com.velvevan.uidesigntool.value.ShapeType;
import com.velvevan.uidesigntool.value.ShapeValue;
import com.velvevan.util.ResourceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * 画像ファイルユーティリティ
 * 
 */
public class ImageFileUtils {
	private static final String DIR_NAME = "designimage";

	/**
	 * Timestamp pattern for generated file names; save appends the .png extension to it.
	 */
	public static final String FILE_FORMAT = "yyyyMMdd_HHmmss";

	/**
	 * Default bound in pixels for both sides when a gallery image is loaded without explicit
	 * sizes.
	 */
	private static final int MAX_PX_SIZE = 300;

	/**
	 * 指定ディレクトリの取得
	 * 
	 * @param context
	 * @return
	 */
	private static File getImageDirectory(Context context) {
		// Every file operation in this class goes through here, so the directory is created before
		// any read or write needs it.
		File dir = new File(ResourceUtils.getApplicationDirectory(context),
				DIR_NAME);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * 保存済み画像ファイル名の一覧を取得
	 * 
	 * @return
	 */
	public static ArrayList<String> getSaveImageList(Context context) {
		// Returns null, not an empty list, when the directory is empty or cannot be listed, so
		// callers must check for null.
		ArrayList<String> list = null;
		File dir = getImageDirectory(context);
		if (dir != null && dir.isDirectory()) {
			String names[] = dir.list();
			if (names != null && names.length > 0) {
				list = new ArrayList<String>(Arrays.asList(names));
			}
		}
		return list;
	}

	/**
	 * 指定ディレクトリに保存する
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public static String save(Context context, Bitmap data) {
		// ファイル名
		SimpleDateFormat format = new SimpleDateFormat(FILE_FORMAT);
		// Names the file by the current local time, to the second, plus a PNG extension.
		String filename = format.format(new Date()) + ".png";

		return save(context, data, filename);
	}

	/**
	 * Returns the file name on success. It returns null when the bitmap is null or when any
	 * exception occurs while opening, compressing or closing; the finally block closes the stream
	 * before the outer catch handles the error.
	 */
	public static String save(Context context, Bitmap b, String filename) {
		try {
			if (b != null) {
				File dir = getImageDirectory(context);
				FileOutputStream outputStream = null;
				try {
					File file = new File(dir, filename);
					outputStream = new FileOutputStream(file);
					// Quality 100 is passed, but PNG is lossless, so BitmapFactory's compressor
					// ignores the value.
					b.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
					Log.d("aaa", "path:"+file.getAbsolutePath());
				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
				}
			} else {
				filename = null;
			}
		} catch (Exception e) {
			filename = null;
		}

		return filename;
	}

	/**
	 * Writes the bytes unchanged and follows the same null-on-failure rule as the bitmap overload;
	 * nothing here checks that the bytes form an image.
	 */
	public static String save(Context context, byte[] b, String filename) {
		try {
			if (b != null) {
				File dir = getImageDirectory(context);
				FileOutputStream outputStream = null;
				try {
					File file = new File(dir, filename);
					outputStream = new FileOutputStream(file);
					outputStream.write(b);
					Log.d("aaa", "path:"+file.getAbsolutePath());
				} finally {
					if (outputStream != null) {
						outputStream.close();
					}
				}
			} else {
				filename = null;
			}
		} catch (Exception e) {
			filename = null;
		}

		return filename;
	}

	/**
	 * 指定のShapeの画像を取得
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public static Bitmap get(Context context, ShapeValue data) {
		Bitmap b = null;
		// For image shapes, the text field holds the stored file name, which is decoded at full
		// size (sample size 1).
		if (data != null && data.getShapeType() == ShapeType.Image) {
			b = ImageFileUtils.get(context, data.getText(), 1);
		}
		return b;
	}

	/**
	 * 指定のFileインスタンスを取得
	 * @param context
	 * @param filename
	 * @return
	 */
	public static File getFile(Context context, String filename) {
		File dir = getImageDirectory(context);
		File file = new File(dir, filename);
		// A missing file gives null, so callers such as delete and getByteArray receive null
		// rather than a File pointing at nothing.
		if (!file.exists()) {
			file = null;
		}
		return file;
	}

	/**
	 * 指定の保存済み画像ファイルを削除
	 * @param context
	 * @param filename
	 */
	public static void delete(Context context, String filename) {
		ResourceUtils.deleteFile(getFile(context, filename));
	}
	
	/**
	 * 指定のFileをbyte配列にして取得
	 * @param context
	 * @param filename
	 * @return
	 */
	public static byte[] getByteArray(Context context, String filename) {
		// Any error is printed and leads to a null result, the same as for a missing file.
		File file = getFile(context, filename);
		if (file != null) {
			FileInputStream inputStream = null;
			try {
				inputStream = new FileInputStream(file);
				return ResourceUtils.toByteArray(inputStream);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return null;
	}

	/**
	 * 指定の画像を取得
	 * 
	 * @param context
	 * @param filename
	 * @param scale
	 * @return
	 */
	public static Bitmap get(Context context, String filename, final int scale) {
		File file = getFile(context, filename);
		if (file != null && file.exists()) {
			FileInputStream inputStream = null;
			try {
				try {
					inputStream = new FileInputStream(file);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = false;
					// A sample size of 2 decodes at half width and half height; BitmapFactory
					// treats values below 1 as 1.
					options.inSampleSize = scale;
					return BitmapFactory.decodeStream(inputStream, null, options);
				} finally {
					if (inputStream != null) {
						inputStream.close();
					}
				}
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * ギャラリーから指定したスケールで画像を生成
	 * 
	 * @param context
	 * @param data
	 * @return
	 */
	public static Bitmap createImageFromGallery(Context context, Uri data) {
		// Bounds both sides of the decoded image by MAX_PX_SIZE.
		return ImageFileUtils.createImageFromGallery(context, data,
				MAX_PX_SIZE, MAX_PX_SIZE);
	}

	/**
	 * ギャラリーから指定したスケールで画像を生成
	 * 
	 * @param context
	 * @param data
	 * @param displayW
	 * @param displayH
	 * @return
	 */
	public static Bitmap createImageFromGallery(Context context, Uri data,
			int displayW, int displayH) {
		Bitmap b = null;
		InputStream in = null;

		try {
			try {
				// サイズの読み込み
				in = context.getContentResolver().openInputStream(data);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
				// returns no bitmap, so the stream is closed here and reopened for the real
				// decode.
				BitmapFactory.decodeStream(in, null, options);
				in.close();

				// 縮小率をあらかじめ算出しておく
				displayW = (displayW < options.outWidth) ? displayW
						: options.outWidth;
				displayH = (displayH < options.outHeight) ? displayH
						: options.outHeight;
				// The targets are first capped at the image's own size, so a small image gets
				// ratio 1. Example: a 1200x800 image with 300x300 targets gives ratios 4.0 and
				// about 2.67, both rounded up to 4, so the result is about 300x200. Taking the
				// larger sample size keeps both sides within the target.
				float scaleW = (float) options.outWidth / displayW;
				float scaleH = (float) options.outHeight / displayH;
				int sampleSizeW = getSampleSize(scaleW);
				int sampleSizeH = getSampleSize(scaleH);
				int sampleSize = Math.max(sampleSizeW, sampleSizeH);

				// 実際読み込むときはsampleSizeを指定して読み込む
				in = context.getContentResolver().openInputStream(data);
				BitmapFactory.Options options2 = new BitmapFactory.Options();
				options2.inJustDecodeBounds = false;
				options2.inSampleSize = sampleSize;
				b = BitmapFactory.decodeStream(in, null, options2);

			} finally {
				if (in != null) {
					in.close();
				}
			}
		} catch (Exception e) {
		}
		// Any failure, including a URI that cannot be opened, leaves the result null.
		return b;
	}

	/**
	 * スケーリングのサイズ取得
	 * 
	 * @param scale
	 * @return
	 */
	public static int getSampleSize(float scale) {
		// Returns the smallest power of two that is not below scale, and never less than 1: 2.5
		// gives 4, 4.0 gives 4, and 0.5 gives 1.
		float size = 1;
		while (size < scale) {
			size *= 2;
		}
		return (int) size;
	}

}
