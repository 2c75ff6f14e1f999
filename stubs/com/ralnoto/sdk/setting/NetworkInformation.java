/*
 * Stand-in for the camera SDK's Wi-Fi mode answer (com.ralnoto.sdk, served nowhere).
 */
package com.ralnoto.sdk.setting;

public class NetworkInformation {
	int nResult;
	int nMode;
	String strApName;
	String strApPassword;
	String strWifiName;
	String strWifiPassword;

	public int getnResult() { return nResult; }
	/** 1001 AP, 1002 station. */
	public int getnMode() { return nMode; }
	public String getStrApName() { return strApName; }
	public String getStrApPassword() { return strApPassword; }
	public String getStrWifiName() { return strWifiName; }
	public String getStrWifiPassword() { return strWifiPassword; }
}
