/*
 * Stand-in for the camera SDK's smart-link (com.ralnoto.sdk, served nowhere): instead of sending the
 * Wi-Fi name and password by sound/broadcast, every simulated camera waiting for setup gets them and
 * joins the LAN.
 */
package com.ralnoto.sdk.smartlink;

import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

public class SmarkLinkTool {

	public static void StartSmartConnection(int nType, String strSSID, String strPassword) {
		synchronized (SimCameras.class) {
			for (SimCamera c : SimCameras.all()) {
				if ("SETUP".equals(c.state)) {
					SimCameras.joinWifi(c, strSSID, strPassword);
				}
			}
		}
	}

	public static void StopSmartConnection() {
	}
}
