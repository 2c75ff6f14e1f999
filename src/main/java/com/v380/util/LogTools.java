/*
 * Writes the text to the info log under the tag "LogTools"; String.valueOf makes a null text log
 * as "null".
 */
package com.v380.util;

import android.util.Log;

/**
 * Trace lines of the add-device flows.
 */
public class LogTools {
	private static final String TAG = "LogTools";

	public static void writeText(String text) {
		Log.i(TAG, String.valueOf(text));
	}
}
