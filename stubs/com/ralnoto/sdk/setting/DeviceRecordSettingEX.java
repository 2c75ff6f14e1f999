/*
 * Stand-in for the camera SDK's recording setting calls (com.ralnoto.sdk, served nowhere): reads
 * and changes the simulated camera's recording values and SD card state.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class DeviceRecordSettingEX {

	public static RecordInfo getRecordSetting(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			RecordInfo r = new RecordInfo();
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				r.nResult = -257;
				return r;
			}
			r.nResult = 256;
			r.nDiskSize = c.diskSize;
			r.nDiskRemainSize = c.diskRemain;
			r.nRecordStat = c.recordStat;
			r.bAutoRecord = c.autoRecord;
			r.bAlarmRecord = c.alarmRecord;
			r.audioEnable = c.audio;
			r.nFrameSize = c.frameSize;
			r.nFullRecordOP = c.fullRecordOP;
			return r;
		}
	}

	/** nAudioEnable 1000 on, 1001 off. */
	public static RecordInfo setRecordSetting(DeviceInfo info, boolean bAutoRecord, boolean bAlarmRecord,
			int nFullRecordOP, int nFrameSize, int nAudioEnable, LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c != null) {
				c.autoRecord = bAutoRecord;
				c.alarmRecord = bAlarmRecord;
				c.fullRecordOP = nFullRecordOP;
				c.frameSize = nFrameSize;
				c.audio = nAudioEnable == 1000;
			}
			return getRecordSetting(info, handle);
		}
	}
}
