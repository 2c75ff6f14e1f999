/*
 * Stand-in for the camera SDK's version and update calls (com.ralnoto.sdk, served nowhere): the
 * simulated camera's versions; an update installs the offered version.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceVersionInfoAndUpdateEX {

	public static VersionInfoAndUpdateInfo getVersionInfo(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			VersionInfoAndUpdateInfo r = new VersionInfoAndUpdateInfo();
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				r.nResult = -257;
				return r;
			}
			r.nResult = 256;
			r.strAPPVersion = c.appVersion;
			r.strAPPVersionDate = c.appVersionDate;
			r.strKelVersion = c.kelVersion;
			r.strKelVersionDate = c.kelVersionDate;
			r.strHWVersion = c.hwVersion;
			r.strHWVersionDate = c.hwVersionDate;
			r.strDeviceNewVersionName = c.newVersion;
			return r;
		}
	}

	public static VersionInfoAndUpdateInfo setVersionUpdate(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c != null && c.newVersion != null && c.newVersion.length() > 0) {
				c.appVersion = c.newVersion;
				c.appVersionDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
				c.newVersion = "";
			}
			return getVersionInfo(info, handle);
		}
	}
}
