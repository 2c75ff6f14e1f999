/*
 * Stand-in for the camera SDK's network setting calls (com.ralnoto.sdk, served nowhere): the
 * simulated camera's Wi-Fi mode, the networks it sees and its IP configuration.
 */
package com.ralnoto.sdk.setting;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

import java.util.ArrayList;

public class DeviceNetworkSettingEX {

	public static NetworkInformation getNetword(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			NetworkInformation r = new NetworkInformation();
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				r.nResult = -257;
				return r;
			}
			r.nResult = 256;
			r.nMode = c.wifiMode;
			r.strApName = c.apName;
			r.strApPassword = c.apPassword;
			r.strWifiName = c.wifiName;
			r.strWifiPassword = c.wifiPassword;
			return r;
		}
	}

	/** nMode 1001: AP name and password; 1002: the Wi-Fi to join (a camera waiting for setup joins the LAN). */
	public static NetworkInformation setNetword(DeviceInfo info, int nMode, String strName, String strPassword,
			LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c != null && nMode == 1001) {
				c.wifiMode = 1001;
				c.apName = strName;
				c.apPassword = strPassword;
			} else if (c != null && nMode == 1002) {
				SimCameras.joinWifi(c, strName, strPassword);
			}
			return getNetword(info, handle);
		}
	}

	/** The networks the camera sees, or null when it is not reached. */
	public static ArrayList<WifiInfo> getNetwordWifiList(DeviceInfo info, boolean bRefresh, LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			return c == null ? null : new ArrayList<WifiInfo>(c.nearby);
		}
	}

	public static IPConfigInfo getIPConfig(DeviceInfo info, LoginHandle handle) {
		synchronized (SimCameras.class) {
			IPConfigInfo r = new IPConfigInfo();
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				r.nResult = -257;
				return r;
			}
			r.nResult = 256;
			r.setDisableDHCP(c.staticIp);
			r.setStrIP(c.ip);
			r.setStrMask(c.mask);
			r.setStrGateway(c.gateway);
			r.setStrDNS1(c.dns1);
			r.setStrDNS2(c.dns2);
			return r;
		}
	}

	/** DHCP keeps the address the camera has; a static config takes the given fields. 256 = ok. */
	public static int setIPConfig(DeviceInfo info, IPConfigInfo config, LoginHandle handle) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.session(handle);
			if (c == null) {
				return -257;
			}
			c.staticIp = config.isDisableDHCP();
			if (c.staticIp) {
				c.ip = config.getStrIP();
				c.mask = config.getStrMask();
				c.gateway = config.getStrGateway();
				c.dns1 = config.getStrDNS1();
				c.dns2 = config.getStrDNS2();
			}
			return 256;
		}
	}
}
