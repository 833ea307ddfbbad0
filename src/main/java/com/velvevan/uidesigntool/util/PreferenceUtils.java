/*
 * Reads and writes a few app flags and per-activity view counters in one named shared-preferences
 * file. All access goes through a helper that takes the file name, the key and a default. Keys are
 * the KeyType constant names; the page count key also carries the activity's simple class name.
 */
package com.velvevan.uidesigntool.util;

import android.app.Activity;
import android.content.Context;

import com.velvevan.util.SharedPreferencesUtils;

/**
 * プリファレンス共有クラス
 *
 */
public class PreferenceUtils {
	private static final String PREF_NAME = "uidesigntool_pref";

	/**
	 * Stored keys come from the constant names through toString, so renaming a constant means
	 * values already saved under the old name are no longer found.
	 */
	private enum KeyType {
		NEW_DESIGN_VIEWED,
		REVIEW_APPEAL_VIEWD,
		PAGE_VIEW_COUNT,
		SAMPLE_CREATED
	}

	/**
	 * 新機能の表示フラグを設定
	 * @param context
	 * @param isViewed
	 */
	public static void setNewFunctionViewed(Context context, final boolean isViewed) {
		SharedPreferencesUtils.setSharedPreferences(context, PREF_NAME, KeyType.NEW_DESIGN_VIEWED.toString(), isViewed);
	}

	/**
	 * 新機能の表示フラグを取得
	 * @param context
	 * @return
	 */
	public static boolean isNewFunctionViewed(Context context) {
		// false is passed as the default, so an unset flag reads as not viewed.
		return SharedPreferencesUtils.getSharedPreferences(context, PREF_NAME, KeyType.NEW_DESIGN_VIEWED.toString(), false);
	}

	/**
	 * レビュー依頼の表示フラグを設定
	 * @param context
	 * @param isViewed
	 */
	public static void setReviewAppealViewed(Context context, final boolean isViewed) {
		SharedPreferencesUtils.setSharedPreferences(context, PREF_NAME, KeyType.REVIEW_APPEAL_VIEWD.toString(), isViewed);
	}

	/**
	 * レビュー依頼の表示フラグを取得
	 * @param context
	 * @return
	 */
	public static boolean isReviewAppealViewed(Context context) {
		return SharedPreferencesUtils.getSharedPreferences(context, PREF_NAME, KeyType.REVIEW_APPEAL_VIEWD.toString(), false);
	}

	private static String getPageViewCountKey(Class<? extends Activity> cls) {
		// Example: an activity class named MainActivity gives the key
		// PAGE_VIEW_COUNT-MainActivity; only the simple name is used, so classes that share it
		// share one counter.
		return KeyType.PAGE_VIEW_COUNT.toString() + "-" + cls.getSimpleName();
	}
	/**
	 * 表示回数を設定
	 * @param activity
	 * @param inc
	 */
	public static void setPageViewCount(Activity activity, final int inc) {
		// The count is read and written for the activity's runtime class, and inc may be negative.
		// Results below zero are stored as 0, so a stored 1 with inc -3 becomes 0.
		int count = PreferenceUtils.getPageViewCount(activity, activity.getClass()) + inc;
		if (count <= 0) {
			count = 0;
		}

		String key = getPageViewCountKey(activity.getClass());
		SharedPreferencesUtils.setSharedPreferences(activity, PREF_NAME, key, count);
	}

	/**
	 * 表示回数を取得
	 * @param context
	 * @param cls
	 * @return
	 */
	public static int getPageViewCount(Context context, Class<? extends Activity> cls) {
		String key = getPageViewCountKey(cls);
		// 0 is passed as the default, so a page that was never counted reads as 0.
		return SharedPreferencesUtils.getSharedPreferences(context, PREF_NAME, key, 0);
	}

	/**
	 * サンプル作成済みか設定
	 * @param context
	 * @param created
	 */
	public static void setSampleCreated(Context context, final boolean created) {
		SharedPreferencesUtils.setSharedPreferences(context, PREF_NAME, KeyType.SAMPLE_CREATED.toString(), created);
	}

	/**
	 * サンプル作成済みか取得
	 * @param context
	 * @return
	 */
	public static boolean isSampleCreated(Context context) {
		return SharedPreferencesUtils.getSharedPreferences(context, PREF_NAME, KeyType.SAMPLE_CREATED.toString(), false);
	}
}
