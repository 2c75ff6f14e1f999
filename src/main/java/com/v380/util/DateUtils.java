/*
 * Both methods build a fresh SimpleDateFormat on every call, so they can be called from any
 * thread; Locale.US keeps the digits ASCII whatever the phone's language is.
 */
package com.v380.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts as the time settings screen shows them and sends them to a device.
 */
public class DateUtils {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	/** The phone's time now, e.g. "2024-01-05 08:03:00". */
	public static String getSysDate() {
		return new SimpleDateFormat(PATTERN, Locale.US).format(new Date());
	}

	/**
	 * Rewrites a time text with two-digit fields, e.g. "2024-1-5 8:3:0" gives
	 * "2024-01-05 08:03:00". A text that is no such time is returned as it is.
	 */
	public static String format(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat(PATTERN, Locale.US);
		// Non-lenient, so a text such as "2024-13-05 10:00:00" fails and comes back unchanged
		// instead of rolling over into the next year.
		sdf.setLenient(false);
		try {
			// A null time throws NullPointerException at trim, which the catch does not take.
			return sdf.format(sdf.parse(time.trim()));
		} catch (ParseException e) {
			return time;
		}
	}
}
