/*
 * Sets the shared LogUtils tag and debug switch from ReleaseProperty when the app process starts,
 * so every later log call uses them, then logs that the application was created.
 */
package com.velvevan.uidesigntool.app;

import android.app.Application;

import com.velvevan.uidesigntool.ReleaseProperty;
import com.velvevan.util.LogUtils;

public class UIDesignToolApplication extends Application
{


	@Override
	public void onCreate()
	{
		super.onCreate();
		// logutil setting.
		LogUtils.setTag(ReleaseProperty.LOG_TAG);
		LogUtils.setDebuggable(ReleaseProperty.LOG_DEBUG);

		LogUtils.d("application created.");
	}

}
