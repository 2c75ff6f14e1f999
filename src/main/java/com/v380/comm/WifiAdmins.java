/*
 * Wraps WifiManager for the add-device flow. openWifi switches Wi-Fi on, and startScan requests a
 * scan whose results getWifiList later copies. connectSpecificAP joins a network only through a
 * configuration the phone has already saved.
 */
package com.v380.comm;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's Wi-Fi as the add-device screens use it: switch on, scan, and join a listed network.
 */
public class WifiAdmins {
	private WifiManager mWifiManager;

	public WifiAdmins(Context context) {
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!mWifiManager.isWifiEnabled()) {
			// Does nothing when Wi-Fi is already on; switching on finishes later, so checkState
			// may not give 3 straight away.
			mWifiManager.setWifiEnabled(true);
		}
	}

	/**
	 * One of WifiManager's WIFI_STATE_* values; 3 is WIFI_STATE_ENABLED.
	 */
	public int checkState() {
		return mWifiManager.getWifiState();
	}

	public void startScan() {
		// Results arrive later, so getWifiList called straight after may still show the previous
		// scan.
		mWifiManager.startScan();
	}

	/**
	 * The results of the latest scan, as a list of the caller's own.
	 */
	public List<ScanResult> getWifiList() {
		return new ArrayList<ScanResult>(mWifiManager.getScanResults());
	}

	/**
	 * Joins the network of result if the phone already has a configuration for it; false when it
	 * has none or enabling fails.
	 */
	public boolean connectSpecificAP(ScanResult result) {
		List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Scan results hold bare SSIDs while saved configurations quote them; the first
				// match wins.
				if (("\"" + result.SSID + "\"").equals(config.SSID)) {
					return mWifiManager.enableNetwork(config.networkId, true);
				}
			}
		}
		return false;
	}
}
