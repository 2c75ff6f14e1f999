/*
 * Stand-in for the camera SDK's server status answer (com.ralnoto.sdk, served nowhere).
 */
package com.ralnoto.sdk.objects;

public class OnlineResult {
	private final int nReuslt;
	private final int nOnlineStat;
	private final int nAlarmStat;

	public OnlineResult(int nReuslt, int nOnlineStat, int nAlarmStat) {
		this.nReuslt = nReuslt;
		this.nOnlineStat = nOnlineStat;
		this.nAlarmStat = nAlarmStat;
	}

	public int getnReuslt() { return nReuslt; }
	public int getnOnlineStat() { return nOnlineStat; }
	public int getnAlarmStat() { return nAlarmStat; }
}
