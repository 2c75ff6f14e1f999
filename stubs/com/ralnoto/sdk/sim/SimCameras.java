/*
 * Stand-in for the cameras behind the camera SDK (com.ralnoto.sdk, served nowhere): the simulated
 * cameras, kept in memory and loaded from the data file named by system property "sim.cameras"
 * (default stubs/sim_cameras.txt). The SDK stand-in answers from them; tests reset and seed them.
 * Calls come from background threads: everything locks SimCameras.class.
 */
package com.ralnoto.sdk.sim;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;

import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.objects.AlarmMessage;
import com.ralnoto.sdk.push.RegestPushMessageUtils;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimCameras {
	private static final LinkedHashMap<Integer, SimCamera> cameras = new LinkedHashMap<Integer, SimCamera>();
	/** The cameras that joined through the current smart-link search (SmarkLinkTool). */
	public static final ArrayList<SimCamera> smartLinked = new ArrayList<SimCamera>();

	static {
		reset();
	}

	/** Reloads the data file and clears the push server's records. */
	public static synchronized void reset() {
		clear();
		RegestPushMessageUtils.reset();
		String file = System.getProperty("sim.cameras", "stubs/sim_cameras.txt");
		try {
			for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
				String[] words = line.trim().split("\\s+", 4);
				if ("camera".equals(words[0])) {
					loadCamera(line.trim().split("\\s+"));
				} else if ("alarm".equals(words[0])) {
					addAlarmMessage(Integer.parseInt(words[1]), Long.parseLong(words[2]), words[3]);
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void loadCamera(String[] words) {
		Map<String, String> v = new HashMap<String, String>();
		for (int i = 1; i < words.length; i++) {
			int eq = words[i].indexOf('=');
			v.put(words[i].substring(0, eq), words[i].substring(eq + 1));
		}
		SimCamera c = add(Integer.parseInt(v.get("id")), v.get("user"), v.get("password"),
				Integer.parseInt(v.get("type")), v.get("state"));
		if (v.containsKey("ip")) {
			c.ip = v.get("ip");
		}
		if (v.containsKey("sd") && Integer.parseInt(v.get("sd")) > 0) {
			c.diskSize = Integer.parseInt(v.get("sd"));
			c.diskRemain = c.diskSize / 2;
			c.recordStat = 0;
		}
		if (v.containsKey("newVersion")) {
			c.newVersion = v.get("newVersion");
		}
		c.alarmOn = "1".equals(v.get("alarm"));
	}

	/** No cameras at all. */
	public static synchronized void clear() {
		cameras.clear();
		smartLinked.clear();
	}

	/** Adds (or replaces) a camera with default settings; its IP is 192.168.1.(100 + count). */
	public static synchronized SimCamera add(int id, String user, String password, int camType, String state) {
		SimCamera c = new SimCamera(id, user, password, camType, state);
		cameras.remove(id);
		c.ip = "192.168.1." + (101 + cameras.size());
		cameras.put(id, c);
		return c;
	}

	public static synchronized SimCamera get(int id) {
		return cameras.get(id);
	}

	public static synchronized void addAlarmMessage(int id, long time, String text) {
		cameras.get(id).alarmMessages.add(new AlarmMessage(id, time, text));
	}

	/** All cameras, in the order they were added. */
	public static synchronized ArrayList<SimCamera> all() {
		return new ArrayList<SimCamera>(cameras.values());
	}

	/** The phone's current Wi-Fi name without quotes ("" when there is none). */
	public static String phoneSsid() {
		Application app = ActivityThread.currentApplication();
		if (app == null) {
			return "";
		}
		android.net.wifi.WifiInfo wifi = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
		if (wifi == null || wifi.getSSID() == null) {
			return "";
		}
		return wifi.getSSID().replace("\"", "");
	}

	/** LAN and WAN cameras answer; a SETUP camera only while the phone is on its hotspot. */
	public static synchronized boolean reachable(SimCamera c) {
		if ("LAN".equals(c.state) || "WAN".equals(c.state)) {
			return true;
		}
		return "SETUP".equals(c.state) && ("MV" + c.id).equals(phoneSsid());
	}

	/** The camera a successful login handle belongs to, while it is reachable; else null. */
	public static synchronized SimCamera session(LoginHandle handle) {
		if (handle == null || handle.getnResult() != 256) {
			return null;
		}
		SimCamera c = cameras.get(handle.getnDeviceID());
		return c != null && reachable(c) ? c : null;
	}

	/** The camera got a Wi-Fi name (smart-link or station mode): it joins the LAN. */
	public static synchronized void joinWifi(SimCamera c, String ssid, String password) {
		c.wifiMode = 1002;
		c.wifiName = ssid;
		c.wifiPassword = password;
		if ("SETUP".equals(c.state)) {
			c.state = "LAN";
		}
	}
}
