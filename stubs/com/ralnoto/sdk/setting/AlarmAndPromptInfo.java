/*
 * Stand-in for the camera SDK's alarm and prompt settings answer (com.ralnoto.sdk, served nowhere).
 * Three time slots, each a switch (1 on) and start/end hour, minute, second.
 */
package com.ralnoto.sdk.setting;

public class AlarmAndPromptInfo {
	int nResult;
	boolean hasAlarmConfig;
	boolean bMainAlarmSwitch;
	boolean bMotionAlarmSwitch;
	boolean hasVoicePromptsConfig;
	boolean bAlarmVoiceSwitch;
	boolean bVoicePromptsMainSwitch;
	int nLanguage;
	boolean hasExIOConfig;
	int nIOMode;
	int canSetTime;
	int alarmrows;
	int alarmcolumns;
	final int[] sw = new int[3];
	final int[][] t = new int[3][6];

	public int getnResult() { return nResult; }
	public boolean isHasAlarmConfig() { return hasAlarmConfig; }
	public boolean isbMainAlarmSwitch() { return bMainAlarmSwitch; }
	public boolean isbMotionAlarmSwitch() { return bMotionAlarmSwitch; }
	public boolean isHasVoicePromptsConfig() { return hasVoicePromptsConfig; }
	public boolean isbAlarmVoiceSwitch() { return bAlarmVoiceSwitch; }
	public boolean isbVoicePromptsMainSwitch() { return bVoicePromptsMainSwitch; }
	/** 1000 Chinese, 1100 English. */
	public int getnLanguage() { return nLanguage; }
	public boolean isHasExIOConfig() { return hasExIOConfig; }
	public int getnIOMode() { return nIOMode; }
	/** 0 = the camera keeps no alarm times. */
	public int getCanSetTime() { return canSetTime; }
	public int getAlarmrows() { return alarmrows; }
	public int getAlarmcolumns() { return alarmcolumns; }
	public int getServerAlarmSwitch1() { return sw[0]; }
	public void setServerAlarmSwitch1(int v) { sw[0] = v; }
	public int getStarthour1() { return t[0][0]; }
	public void setStarthour1(int v) { t[0][0] = v; }
	public int getStartmin1() { return t[0][1]; }
	public void setStartmin1(int v) { t[0][1] = v; }
	public int getStartsec1() { return t[0][2]; }
	public void setStartsec1(int v) { t[0][2] = v; }
	public int getEndhour1() { return t[0][3]; }
	public void setEndhour1(int v) { t[0][3] = v; }
	public int getEndmin1() { return t[0][4]; }
	public void setEndmin1(int v) { t[0][4] = v; }
	public int getEndsec1() { return t[0][5]; }
	public void setEndsec1(int v) { t[0][5] = v; }
	public int getServerAlarmSwitch2() { return sw[1]; }
	public void setServerAlarmSwitch2(int v) { sw[1] = v; }
	public int getStarthour2() { return t[1][0]; }
	public void setStarthour2(int v) { t[1][0] = v; }
	public int getStartmin2() { return t[1][1]; }
	public void setStartmin2(int v) { t[1][1] = v; }
	public int getStartsec2() { return t[1][2]; }
	public void setStartsec2(int v) { t[1][2] = v; }
	public int getEndhour2() { return t[1][3]; }
	public void setEndhour2(int v) { t[1][3] = v; }
	public int getEndmin2() { return t[1][4]; }
	public void setEndmin2(int v) { t[1][4] = v; }
	public int getEndsec2() { return t[1][5]; }
	public void setEndsec2(int v) { t[1][5] = v; }
	public int getServerAlarmSwitch3() { return sw[2]; }
	public void setServerAlarmSwitch3(int v) { sw[2] = v; }
	public int getStarthour3() { return t[2][0]; }
	public void setStarthour3(int v) { t[2][0] = v; }
	public int getStartmin3() { return t[2][1]; }
	public void setStartmin3(int v) { t[2][1] = v; }
	public int getStartsec3() { return t[2][2]; }
	public void setStartsec3(int v) { t[2][2] = v; }
	public int getEndhour3() { return t[2][3]; }
	public void setEndhour3(int v) { t[2][3] = v; }
	public int getEndmin3() { return t[2][4]; }
	public void setEndmin3(int v) { t[2][4] = v; }
	public int getEndsec3() { return t[2][5]; }
	public void setEndsec3(int v) { t[2][5] = v; }
}
