/*
 * Stand-in for the push service's registration (com.tencent.android.tpush, served nowhere): no
 * connection; registering makes the phone's 40-character token once and keeps it.
 */
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

	public static void registerPush(Context context) {
		XGPushConfig.makeToken();
	}

	/** Registers and reports success with the token. */
	public static void registerPush(Context context, XGIOperateCallback callback) {
		callback.onSuccess(XGPushConfig.makeToken(), 0);
	}
}
