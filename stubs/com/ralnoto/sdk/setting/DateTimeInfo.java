/*
 * Stand-in for the camera SDK's time setting answer (com.ralnoto.sdk, served nowhere).
 */
package com.ralnoto.sdk.setting;

public class DateTimeInfo {
	int nResult;
	String strTime;
	int nTimeZoneIndex;
	boolean isTimeZoneEnable;
	int nTimeType;

	public int getnResult() { return nResult; }
	/** "yyyy-MM-dd HH:mm:ss". */
	public String getStrTime() { return strTime; }
	/** -12..12. */
	public int getnTimeZoneIndex() { return nTimeZoneIndex; }
	public boolean isTimeZoneEnable() { return isTimeZoneEnable; }
	public int getnTimeType() { return nTimeType; }
}
