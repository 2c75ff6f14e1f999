/*
 * Stand-in for the push service's configuration (com.tencent.android.tpush, served nowhere): the
 * token made on registration and the app's fixed access id and key.
 */
package com.tencent.android.tpush;

import android.content.Context;

import java.util.UUID;

public class XGPushConfig {
	private static String token;

	/** The 40-character token after registration, else null. */
	public static synchronized String getToken(Context context) {
		return token;
	}

	public static long getAccessId(Context context) {
		return 2100000001L;
	}

	public static String getAccessKey(Context context) {
		return "A1B2C3D4E5F6";
	}

	static synchronized String makeToken() {
		if (token == null) {
			token = (UUID.randomUUID().toString() + UUID.randomUUID().toString()).replace("-", "").substring(0, 40);
		}
		return token;
	}
}
