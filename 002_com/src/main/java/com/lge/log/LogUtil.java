/*
 * Forwards debug and error messages unchanged to Android's Log.
 */
package com.lge.log;

import android.util.Log;

public class LogUtil  {
	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

}
