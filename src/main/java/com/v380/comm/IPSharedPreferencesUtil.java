/*
 * A thin wrapper over the private "device_ip" SharedPreferences file that stores strings only.
 */
package com.v380.comm;

import android.content.Context;
import android.content.SharedPreferences;

/** Device IPs found on the LAN, keyed by device ID, and the chosen server region. */
public class IPSharedPreferencesUtil {
	private final SharedPreferences sp;

	public IPSharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences("device_ip", Context.MODE_PRIVATE);
	}

	public String getAttribute(String key) {
		// A missing key reads as "".
		return getAttribute(key, "");
	}

	public String getAttribute(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void addAttribute(String key, String value) {
		// commit writes synchronously before returning; its success flag is dropped.
		sp.edit().putString(key, value).commit();
	}
}
