/*
 * Stand-in for the camera SDK's nearby Wi-Fi network entry (com.ralnoto.sdk, served nowhere).
 */
package com.ralnoto.sdk.setting;

public class WifiInfo {
	private final String ssid;
	private final String protectDesc;
	private final int flags;

	/** flags 1 = secured. */
	public WifiInfo(String ssid, String protectDesc, int flags) {
		this.ssid = ssid;
		this.protectDesc = protectDesc;
		this.flags = flags;
	}

	public String getSsid() { return ssid; }
	public String getProtectDesc() { return protectDesc; }
	public int getFlags() { return flags; }
}
