/*
 * Stand-in for the camera SDK's device record (com.ralnoto.sdk, outside code served nowhere).
 * Only the members the app calls; it carries what the app knows about one camera.
 */
package com.ralnoto.sdk.custom;

public class DeviceInfo {
	private int nID = -1;
	private int nDevID;
	private String strName;
	private String strIP;
	private int nPort;
	private String strUsername;
	private String strPassword;
	private String strMRServer;
	private int nMRPort;
	private String strDomain;
	private int nSaveType;
	private int nOnLineStat;
	private boolean isAlarmOn;
	private int nNewMsgCount;
	private long lLastMsgFreshTime;
	private long lLastMsgGetTime;

	public DeviceInfo() {
	}

	public DeviceInfo(int nID, int nDevID, String strName, String strIP, int nPort, String strUsername,
			String strPassword, String strMRServer, String strDomain, int nSaveType) {
		this.nID = nID;
		this.nDevID = nDevID;
		this.strName = strName;
		this.strIP = strIP;
		this.nPort = nPort;
		this.strUsername = strUsername;
		this.strPassword = strPassword;
		this.strMRServer = strMRServer;
		this.strDomain = strDomain;
		this.nSaveType = nSaveType;
	}

	public int getnID() { return nID; }
	public int getnDevID() { return nDevID; }
	public void setnDevID(int nDevID) { this.nDevID = nDevID; }
	public String getStrName() { return strName; }
	public void setStrName(String strName) { this.strName = strName; }
	public String getStrIP() { return strIP; }
	public void setStrIP(String strIP) { this.strIP = strIP; }
	public int getnPort() { return nPort; }
	public String getStrUsername() { return strUsername; }
	public void setStrUsername(String strUsername) { this.strUsername = strUsername; }
	public String getStrPassword() { return strPassword; }
	public void setStrPassword(String strPassword) { this.strPassword = strPassword; }
	public String getStrMRServer() { return strMRServer; }
	public int getnMRPort() { return nMRPort; }
	public String getStrDomain() { return strDomain; }
	public void setStrDomain(String strDomain) { this.strDomain = strDomain; }
	public int getnSaveType() { return nSaveType; }
	public int getnOnLineStat() { return nOnLineStat; }
	public void setnOnLineStat(int nOnLineStat) { this.nOnLineStat = nOnLineStat; }
	public boolean getIsAlarmOn() { return isAlarmOn; }
	public void setIsAlarmOn(boolean isAlarmOn) { this.isAlarmOn = isAlarmOn; }
	public int getnNewMsgCount() { return nNewMsgCount; }
	public long getlLastMsgFreshTime() { return lLastMsgFreshTime; }
	public long getlLastMsgGetTime() { return lLastMsgGetTime; }
}
