/*
 * Stand-in for the camera SDK's SD card format call (com.ralnoto.sdk, served nowhere): empties the
 * simulated camera's card.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class DeviceSDCardFormatSettingEX {

	/** 1001 formatted; -11 no card; -257 camera not reached. */
	public static int setSDCardFormat(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				return -257;
			}
			if (c.recordStat == -11) {
				return -11;
			}
			c.diskRemain = c.diskSize;
			return 1001;
		}
	}
}
