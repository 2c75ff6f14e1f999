/*
 * Stand-in for the camera SDK's device account answer (com.ralnoto.sdk, served nowhere).
 */
package com.ralnoto.sdk.setting;

public class AccountInfo {
	int nResult;
	int nUserID;
	String strUserName;
	String strPassword;

	public int getnResult() { return nResult; }
	public int getnUserID() { return nUserID; }
	public String getStrUserName() { return strUserName; }
	public String getStrPassword() { return strPassword; }
}
