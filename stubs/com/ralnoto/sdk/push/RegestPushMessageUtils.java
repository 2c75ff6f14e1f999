/*
 * Stand-in for the camera SDK's push server calls (com.ralnoto.sdk, served nowhere): it records the
 * phone's registration and each client's device list instead of sending them; no connection.
 */
package com.ralnoto.sdk.push;

import android.content.Context;

import com.ralnoto.sdk.custom.DeviceInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class RegestPushMessageUtils {
	public static boolean isVibrate = true;
	public static boolean isSound = true;
	public static boolean isRecvMsg = true;

	private static PhoneClientInfo phone;
	private static final HashMap<String, ArrayList<DeviceInfo>> devices = new HashMap<String, ArrayList<DeviceInfo>>();

	/** Registers the phone; 256 = ok. */
	public static synchronized int RegestPhoneForXinGe(PhoneClientInfo info, Context context) {
		phone = info;
		return 256;
	}

	/** Registers the devices whose alarms go to this client; 256 = ok. */
	public static synchronized int RegestDeviceArrayForXinGe(String strClientID, ArrayList<DeviceInfo> list, Context context) {
		devices.put(strClientID, new ArrayList<DeviceInfo>(list));
		return 256;
	}

	/** The phone registration last received, or null. */
	public static synchronized PhoneClientInfo getRegisteredPhone() {
		return phone;
	}

	/** The device list last registered for this client, or null. */
	public static synchronized ArrayList<DeviceInfo> getRegisteredDevices(String strClientID) {
		return devices.get(strClientID);
	}

	/** Forgets the records and restores the switches (SimCameras.reset() calls it). */
	public static synchronized void reset() {
		phone = null;
		devices.clear();
		isVibrate = true;
		isSound = true;
		isRecvMsg = true;
	}
}
