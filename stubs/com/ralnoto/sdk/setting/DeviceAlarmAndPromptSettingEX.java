/*
 * Stand-in for the camera SDK's alarm and prompt setting calls (com.ralnoto.sdk, served nowhere):
 * the simulated camera's alarm switches, language, time slots and alarm area.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class DeviceAlarmAndPromptSettingEX {
	/** Alarm area of the camera last read: alarmrows * alarmcolumns cells, row-major, 1 = in the area. */
	public static int[] ServerAlarmAreaList;

	/** Also fills ServerAlarmAreaList from the camera. */
	public static AlarmAndPromptInfo getAlarmAndPropmt(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			AlarmAndPromptInfo r = new AlarmAndPromptInfo();
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				r.nResult = -257;
				return r;
			}
			r.nResult = 256;
			r.hasAlarmConfig = c.hasAlarmConfig;
			r.bMainAlarmSwitch = c.alarmOn;
			r.bMotionAlarmSwitch = c.motionAlarm;
			r.hasVoicePromptsConfig = c.hasVoicePromptsConfig;
			r.bAlarmVoiceSwitch = c.alarmVoice;
			r.bVoicePromptsMainSwitch = c.voicePrompts;
			r.nLanguage = c.language;
			r.hasExIOConfig = c.hasExIOConfig;
			r.nIOMode = c.ioMode;
			r.canSetTime = c.canSetTime;
			r.alarmrows = c.alarmRows;
			r.alarmcolumns = c.alarmColumns;
			for (int i = 0; i < 3; i++) {
				r.sw[i] = c.slotSwitch[i];
				System.arraycopy(c.slotTimes[i], 0, r.t[i], 0, 6);
			}
			ServerAlarmAreaList = c.alarmArea.clone();
			return r;
		}
	}

	/** Writes every value given (the area array too) to the camera and answers with what it holds then. */
	public static AlarmAndPromptInfo setAlarmAndPropmt(DeviceInfo info, boolean hasAlarmConfig,
			boolean bMainAlarmSwitch, boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch,
			boolean bVoicePromptsMainSwitch, int nLanguage, boolean hasExIOConfig, int nIOMode,
			boolean bMotionAlarmSwitch, int nAlarmTimeType, int nTimeQuantum,
			int sw1, int sh1, int sm1, int ss1, int eh1, int em1, int es1,
			int sw2, int sh2, int sm2, int ss2, int eh2, int em2, int es2,
			int sw3, int sh3, int sm3, int ss3, int eh3, int em3, int es3,
			int[] areaList, LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c != null) {
				c.hasAlarmConfig = hasAlarmConfig;
				c.alarmOn = bMainAlarmSwitch;
				c.hasVoicePromptsConfig = hasVoicePromptsConfig;
				c.alarmVoice = bAlarmVoiceSwitch;
				c.voicePrompts = bVoicePromptsMainSwitch;
				c.language = nLanguage;
				c.hasExIOConfig = hasExIOConfig;
				c.ioMode = nIOMode;
				c.motionAlarm = bMotionAlarmSwitch;
				c.slotSwitch = new int[] { sw1, sw2, sw3 };
				c.slotTimes = new int[][] { { sh1, sm1, ss1, eh1, em1, es1 }, { sh2, sm2, ss2, eh2, em2, es2 },
						{ sh3, sm3, ss3, eh3, em3, es3 } };
				if (areaList != null) {
					c.alarmArea = areaList.clone();
				}
			}
			return getAlarmAndPropmt(info, handle);
		}
	}

	/** Switches the camera's main alarm; 256 = ok. */
	public static int setOneKeyAlarmSetting(DeviceInfo info, boolean bAlarmOn, LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				return -257;
			}
			c.alarmOn = bAlarmOn;
			return 256;
		}
	}
}
