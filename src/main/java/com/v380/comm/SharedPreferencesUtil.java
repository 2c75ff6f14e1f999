/*
 * Wraps the private "settings" SharedPreferences file with string and boolean reads and writes,
 * and names the keys that screens share through it.
 */
package com.v380.comm;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's settings. */
public class SharedPreferencesUtil {
	/** The device list is being refreshed by hand. */
	public static final String ISREFRESH = "isRefresh";
	/** The stored lock pattern; "" when the lock is off. */
	public static final String PWDEORD = "pwdeord";
	/** The device last picked on the device config tab. */
	public static final String VIDEOTAPEID = "videotapeId";
	/** Seconds left of a lock-out; 60 when none is pending. */
	public static final String STARTTIMECOUNT = "startTimeCount";
	/** When the lock dialog was last closed, in milliseconds. */
	public static final String STARTTIME = "startTime";

	private final SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public String getAttribute(String key) {
		// A missing string key reads as "", which for PWDEORD is the same as the lock being off.
		return getAttribute(key, "");
	}

	public String getAttribute(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public boolean getAttributeBoolean(String key) {
		// A missing boolean key reads as false.
		return sp.getBoolean(key, false);
	}

	public void addAttribute(String key, String value) {
		// commit writes synchronously on the caller's thread; its success flag is ignored.
		sp.edit().putString(key, value).commit();
	}

	public void addAttribute(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
