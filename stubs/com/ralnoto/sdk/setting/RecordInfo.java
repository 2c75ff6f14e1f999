/*
 * Stand-in for the camera SDK's recording and SD card answer (com.ralnoto.sdk, served nowhere).
 */
package com.ralnoto.sdk.setting;

public class RecordInfo {
	int nResult;
	int nDiskSize;
	int nDiskRemainSize;
	int nRecordStat;
	boolean bAutoRecord;
	boolean bAlarmRecord;
	boolean audioEnable;
	int nFrameSize;
	int nFullRecordOP;

	public int getnResult() { return nResult; }
	/** MB. */
	public int getnDiskSize() { return nDiskSize; }
	/** MB. */
	public int getnDiskRemainSize() { return nDiskRemainSize; }
	/** -11 = no SD card. */
	public int getnRecordStat() { return nRecordStat; }
	public boolean isbAutoRecord() { return bAutoRecord; }
	public boolean isbAlarmRecord() { return bAlarmRecord; }
	public boolean isAudioEnable() { return audioEnable; }
	/** 1001 large, 1003 small. */
	public int getnFrameSize() { return nFrameSize; }
	public int getnFullRecordOP() { return nFullRecordOP; }
}
