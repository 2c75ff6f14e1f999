/*
 * Stand-in for the camera SDK's login and server status calls (com.ralnoto.sdk, served nowhere):
 * answered from the simulated cameras (SimCameras); no connection is made.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.objects.OnlineResult;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class LoginHelperEX {

	/** Logs in directly. */
	public static LoginHandle getDeviceParamEX(DeviceInfo info, int nType) {
		return login(info);
	}

	/** Logs in through the MR server (demo devices). */
	public static LoginHandle getDeviceParamEX(DeviceInfo info, String strMRServer, int nMRPort, int nType) {
		return login(info);
	}

	private static LoginHandle login(DeviceInfo info) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.get(info.getnDevID());
			String pwd = info.getStrPassword() == null ? "" : info.getStrPassword();
			if (c == null || !SimCameras.reachable(c)) {
				return new LoginHandle(-257, info.getnDevID(), 0, pwd);
			}
			if (!c.user.equals(info.getStrUsername())) {
				return new LoginHandle(-260, c.id, c.camType, pwd);
			}
			if (!c.password.equals(pwd)) {
				return new LoginHandle(-261, c.id, c.camType, pwd);
			}
			return new LoginHandle(256, c.id, c.camType, pwd);
		}
	}

	/**
	 * The server's view of a camera: nReuslt 0 (-1 for a camera it does not know), nOnlineStat 1
	 * online (LAN, WAN) or 0, nAlarmStat 2 alarm on or 1 off.
	 */
	public static OnlineResult getStatFromMR(DeviceInfo info) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.get(info.getnDevID());
			if (c == null) {
				return new OnlineResult(-1, 0, 0);
			}
			boolean online = "LAN".equals(c.state) || "WAN".equals(c.state);
			return new OnlineResult(0, online ? 1 : 0, c.alarmOn ? 2 : 1);
		}
	}
}
