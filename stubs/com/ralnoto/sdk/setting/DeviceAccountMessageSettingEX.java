/*
 * Stand-in for the camera SDK's device account calls (com.ralnoto.sdk, served nowhere): the
 * simulated camera's user name and password.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class DeviceAccountMessageSettingEX {

	public static AccountInfo getAccountMessage(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			AccountInfo r = new AccountInfo();
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				r.nResult = -257;
				return r;
			}
			r.nResult = 256;
			r.nUserID = c.userId;
			r.strUserName = c.user;
			r.strPassword = c.password;
			return r;
		}
	}

	public static AccountInfo setAccountMessage(DeviceInfo info, String strUsername, String strPassword, int nUserID,
			LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c != null) {
				c.user = strUsername;
				c.password = strPassword;
				c.userId = nUserID;
			}
			return getAccountMessage(info, handle);
		}
	}
}
