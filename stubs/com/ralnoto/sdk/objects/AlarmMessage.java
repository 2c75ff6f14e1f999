/*
 * Stand-in for the camera SDK's alarm record (com.ralnoto.sdk, served nowhere).
 */
package com.ralnoto.sdk.objects;

public class AlarmMessage {
	private final int nDevID;
	private final long lTime;
	private final String strMessage;

	public AlarmMessage(int nDevID, long lTime, String strMessage) {
		this.nDevID = nDevID;
		this.lTime = lTime;
		this.strMessage = strMessage;
	}

	public int getnDevID() { return nDevID; }
	/** Time of the alarm in ms. */
	public long getlTime() { return lTime; }
	public String getStrMessage() { return strMessage; }
}
