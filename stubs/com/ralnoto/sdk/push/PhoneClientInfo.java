/*
 * Stand-in for the camera SDK's push registration record of the phone (com.ralnoto.sdk, served
 * nowhere). Plain fields, read back through RegestPushMessageUtils.getRegisteredPhone().
 */
package com.ralnoto.sdk.push;

public class PhoneClientInfo {
	public final String strClientID;
	public final String strPhoneNumber;
	public final String strApiKey;
	public final String strSecretKey;
	public final long lChannelID;
	public final String strUserID;
	public final boolean isVibrate;
	public final boolean isSound;
	public final boolean isRecvMsg;
	public final String strSoundFile;
	public final String strSysLan;

	public PhoneClientInfo(String strClientID, String strPhoneNumber, String strApiKey, String strSecretKey,
			long lChannelID, String strUserID, boolean isVibrate, boolean isSound, boolean isRecvMsg,
			String strSoundFile, String strSysLan) {
		this.strClientID = strClientID;
		this.strPhoneNumber = strPhoneNumber;
		this.strApiKey = strApiKey;
		this.strSecretKey = strSecretKey;
		this.lChannelID = lChannelID;
		this.strUserID = strUserID;
		this.isVibrate = isVibrate;
		this.isSound = isSound;
		this.isRecvMsg = isRecvMsg;
		this.strSoundFile = strSoundFile;
		this.strSysLan = strSysLan;
	}
}
