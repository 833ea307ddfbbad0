package com.velvevan.uidesigntool;

/**
 * the properties which should be switched for each release.
 */
public class ReleaseProperty
{
	/**
	 * If you set LOG_DEBUG=true,it output log.
	 */
	public static final boolean LOG_DEBUG = false;
	/**
	 * Tag passed to LogUtils when the application starts, so every app log line carries it.
	 */
	public static final String LOG_TAG = "UIDesignTool";

	/**
	 * Versions for the new function dialog.
	 */
	public static final int[] VIEW_NEW_FUNCTION_DIALOG_VERSIONS = { -1 };

	/**
	 * contact.
	 */
	public static final String MAIL_ADDRESS = "mailto:app.support@mail.example";

	/**
	 * Uses the market scheme to open the store app directly; the developer page below is a web
	 * URL.
	 */
	public static final String GOOGLE_PLAY_URL = "market://details?id=com.velvevan.uidesigntool";
	public static final String GOOGLE_PLAY_DEV_URL = "https://play.google.com/store/apps/developer?id=ExampleDeveloper";

}
