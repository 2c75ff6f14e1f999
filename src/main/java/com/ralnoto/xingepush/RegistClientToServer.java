/*
 * Registers this phone with the push server on a background thread. run() makes sure LocalDefines
 * holds a 40-character client ID, reading the token from XGPushConfig if the stored one is missing
 * or the wrong length. It quits without registering if the token is still not 40 characters long.
 * Otherwise it gathers the phone number, keys, channel, user ID, the vibrate, sound and receive
 * flags, the sound file and the system language into a PhoneClientInfo and passes that to
 * RegestPushMessageUtils.RegestPhoneForXinGe.
 */
package com.ralnoto.xingepush;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralnoto.sdk.push.PhoneClientInfo;
import com.ralnoto.sdk.push.RegestPushMessageUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.v380.v380.LocalDefines;

/**
 * 注册手机客户端到服务端
 *
 */
public class RegistClientToServer extends Thread {

	private Context context = null;

	public static String mStrRegistServer = null;
	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor = null;
	private int nClientRegistThreadID = 0;

	public RegistClientToServer(Context context, int nThreadID) {
		this.context = context;
		nClientRegistThreadID = nThreadID;

	}

	@Override
	public void run() {
		// A null ID or one of any length other than 40 counts as not yet registered, so the token
		// is read again; a second failed check ends the thread quietly with nothing sent.
		if (LocalDefines.strClientID == null || LocalDefines.strClientID.length() != 40) {
			LocalDefines.strClientID = XGPushConfig.getToken(context);

			if (LocalDefines.strClientID == null || LocalDefines.strClientID.length() != 40) {
				return;
			}
		}
		PhoneClientInfo phoneClientInfo = new PhoneClientInfo(LocalDefines.strClientID, LocalDefines.strPhoneNumber,
				LocalDefines.strApiKey, LocalDefines.strSecretKey, LocalDefines.lChannelID, LocalDefines.strUserID,
				RegestPushMessageUtils.isVibrate, RegestPushMessageUtils.isSound, RegestPushMessageUtils.isRecvMsg,
				LocalDefines.strSoundFile, LocalDefines.strSysLan);
		RegestPushMessageUtils.RegestPhoneForXinGe(phoneClientInfo, context);
	}
}
