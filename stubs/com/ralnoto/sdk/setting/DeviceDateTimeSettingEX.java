/*
 * Stand-in for the camera SDK's time setting calls (com.ralnoto.sdk, served nowhere): reads and
 * changes the simulated camera's clock values.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class DeviceDateTimeSettingEX {

	public static DateTimeInfo getDateTime(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			DateTimeInfo r = new DateTimeInfo();
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				r.nResult = -257;
				return r;
			}
			r.nResult = 256;
			r.strTime = c.time;
			r.nTimeZoneIndex = c.timeZone;
			r.isTimeZoneEnable = c.timeZoneEnable;
			r.nTimeType = c.timeType;
			return r;
		}
	}

	public static DateTimeInfo setDateTime(DeviceInfo info, String strTime, int nTimeType, boolean isTimeZoneEnable,
			int nTimeZoneIndex, LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c != null) {
				c.time = strTime;
				c.timeType = nTimeType;
				c.timeZoneEnable = isTimeZoneEnable;
				c.timeZone = nTimeZoneIndex;
			}
			return getDateTime(info, handle);
		}
	}
}
