/*
 * Stand-in for the camera SDK's LAN search (com.ralnoto.sdk, served nowhere): lists the simulated
 * cameras on the phone's LAN, or just the camera whose hotspot ("MV"+id) the phone is on; the
 * smart-link search lists the cameras that joined through it.
 */
package com.ralnoto.sdk.tools;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

import java.util.ArrayList;

public class DeviceScanner {

	public static ArrayList<DeviceInfo> getDeviceListFromLan() {
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		synchronized (SimCameras.class) {
			String ssid = SimCameras.phoneSsid();
			for (SimCamera c : SimCameras.all()) {
				if (ssid.equals("MV" + c.id)) {
					list.clear();
					list.add(found(c));
					return list;
				}
				if ("LAN".equals(c.state)) {
					list.add(found(c));
				}
			}
		}
		return list;
	}

	/** The smart-link search (type 1): the cameras on the LAN that joined in the current search. */
	public static ArrayList<DeviceInfo> getDeviceListFromLan(int nType) {
		ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
		synchronized (SimCameras.class) {
			for (SimCamera c : SimCameras.smartLinked) {
				if ("LAN".equals(c.state)) {
					list.add(found(c));
				}
			}
		}
		return list;
	}

	/** The stand-in keeps no search state between scans. */
	public static void reset() {
	}

	/** A search answer: ID, IP and user name; the password is not announced. */
	private static DeviceInfo found(SimCamera c) {
		DeviceInfo info = new DeviceInfo(-1, c.id, String.valueOf(c.id), c.ip, 8800, c.user, "", null, null,
				Defines.SERVER_SAVE_TYPE_ADD);
		info.setnOnLineStat(1);
		info.setIsAlarmOn(c.alarmOn);
		return info;
	}
}
