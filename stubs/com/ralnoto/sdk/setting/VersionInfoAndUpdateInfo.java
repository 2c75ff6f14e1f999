/*
 * Stand-in for the camera SDK's version and update answer (com.ralnoto.sdk, served nowhere).
 */
package com.ralnoto.sdk.setting;

public class VersionInfoAndUpdateInfo {
	int nResult;
	String strAPPVersion;
	String strAPPVersionDate;
	String strKelVersion;
	String strKelVersionDate;
	String strHWVersion;
	String strHWVersionDate;
	String strDeviceNewVersionName;

	public int getnResult() { return nResult; }
	public String getStrAPPVersion() { return strAPPVersion; }
	public String getStrAPPVersionDate() { return strAPPVersionDate; }
	public String getStrKelVersion() { return strKelVersion; }
	public String getStrKelVersionDate() { return strKelVersionDate; }
	public String getStrHWVersion() { return strHWVersion; }
	public String getStrHWVersionDate() { return strHWVersionDate; }
	/** The version an update would install; empty when there is none. */
	public String getStrDeviceNewVersionName() { return strDeviceNewVersionName; }
}
