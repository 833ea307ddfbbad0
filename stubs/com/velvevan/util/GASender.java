/*
 * Stand-in for the analytics service: the service itself is not rebuilt here. Each event is
 * written to the log under the tag "GASender" instead of being sent.
 */
package com.velvevan.util;

import android.content.Context;
import android.util.Log;

public class GASender
{
	public static void trackEvent(Context context, String category, String action, String label, Long value) {
		Log.i("GASender", "event category=" + category + " action=" + action + " label=" + label + " value=" + value);
	}
}
