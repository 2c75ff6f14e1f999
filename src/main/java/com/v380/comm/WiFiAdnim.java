/*
 * Turns an SSID, password and security type into a WifiConfiguration, then hands it to WifiManager
 * to add and enable. CreateWifiInfo has a side effect: it removes saved networks with the same
 * SSID before returning the new configuration. addNetWork is therefore meant to follow it.
 */
package com.v380.comm;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

/**
 * Builds and joins a Wi-Fi configuration for a secured hotspot.
 */
public class WiFiAdnim {
	private WifiManager mWifiManager;

	public WiFiAdnim(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * type 1 open, 2 WEP, 3 WPA/WPA2. A configuration the phone already has for SSID is removed
	 * first, so the new password counts.
	 */
	public WifiConfiguration CreateWifiInfo(String SSID, String password, int type, ScanResult scanResult) {
		WifiConfiguration config = new WifiConfiguration();
		// WifiManager keeps SSIDs in quotes; the same quoted form is compared below.
		config.SSID = "\"" + SSID + "\"";
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration existing : configs) {
				if (config.SSID.equals(existing.SSID)) {
					// Every matching saved network is removed, not just the first.
					mWifiManager.removeNetwork(existing.networkId);
				}
			}
		}
		if (type == 1) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else if (type == 2) {
			// The WEP key sits in slot 0, in quotes, and is used for sending; key management stays
			// NONE with shared authentication.
			config.wepKeys[0] = "\"" + password + "\"";
			config.wepTxKeyIndex = 0;
			config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			// Any type other than 1 or 2 falls through to WPA-PSK.
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}

	/**
	 * Adds the configuration and switches to it; false when either step fails.
	 */
	public boolean addNetWork(WifiConfiguration config) {
		int netId = mWifiManager.addNetwork(config);
		// addNetwork gives -1 on failure; enableNetwork with true turns off the other networks so
		// the phone tries this one.
		return netId != -1 && mWifiManager.enableNetwork(netId, true);
	}
}
