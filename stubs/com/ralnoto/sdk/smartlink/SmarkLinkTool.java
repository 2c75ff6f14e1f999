/*
 * Stand-in for the camera SDK's smart-link (com.ralnoto.sdk, served nowhere): instead of sending the
 * Wi-Fi name and password by sound/broadcast, every simulated camera waiting for setup gets them and
 * joins the LAN. The cameras that joined in the current search are kept for DeviceScanner.
 */
package com.ralnoto.sdk.smartlink;

import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class SmarkLinkTool {

	public static void StartSmartConnection(int nType, String strSSID, String strPassword) {
		synchronized (SimCameras.class) {
			SimCameras.smartLinked.clear();
			for (SimCamera c : SimCameras.all()) {
				if ("SETUP".equals(c.state)) {
					SimCameras.joinWifi(c, strSSID, strPassword);
					SimCameras.smartLinked.add(c);
				}
			}
		}
	}

	/** The search ends: no camera counts as found through it any more. */
	public static void StopSmartConnection() {
		synchronized (SimCameras.class) {
			SimCameras.smartLinked.clear();
		}
	}
}
