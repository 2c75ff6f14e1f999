/*
 * Stand-in for the camera SDK's IP configuration (com.ralnoto.sdk, served nowhere): read from the
 * camera, and filled by the app to set it.
 */
package com.ralnoto.sdk.setting;

public class IPConfigInfo {
	int nResult;
	private boolean disableDHCP;
	private String strIP;
	private String strMask;
	private String strGateway;
	private String strDNS1;
	private String strDNS2;

	public int getnResult() { return nResult; }
	/** true = static address. */
	public boolean isDisableDHCP() { return disableDHCP; }
	public void setDisableDHCP(boolean disableDHCP) { this.disableDHCP = disableDHCP; }
	public String getStrIP() { return strIP; }
	public void setStrIP(String strIP) { this.strIP = strIP; }
	public String getStrMask() { return strMask; }
	public void setStrMask(String strMask) { this.strMask = strMask; }
	public String getStrGateway() { return strGateway; }
	public void setStrGateway(String strGateway) { this.strGateway = strGateway; }
	public String getStrDNS1() { return strDNS1; }
	public void setStrDNS1(String strDNS1) { this.strDNS1 = strDNS1; }
	public String getStrDNS2() { return strDNS2; }
	public void setStrDNS2(String strDNS2) { this.strDNS2 = strDNS2; }
}
