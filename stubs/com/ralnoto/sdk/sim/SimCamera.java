/*
 * Stand-in data for the camera SDK (com.ralnoto.sdk, served nowhere): one simulated camera, its state
 * and every setting the SDK stand-in reads and writes. SimCameras holds them; tests may change fields.
 */
package com.ralnoto.sdk.sim;

import com.ralnoto.sdk.objects.AlarmMessage;
import com.ralnoto.sdk.setting.WifiInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

public class SimCamera {
	private static final int[] COLORS = { 0xFFC62828, 0xFF2E7D32, 0xFF1565C0, 0xFFEF6C00, 0xFF6A1B9A, 0xFF00838F };

	public int id;
	public String user;
	public String password;
	/** 0 normal, 1 (or 2) fish-eye. */
	public int camType;
	/** LAN, SETUP (waits for Wi-Fi setup, hotspot "MV"+id), WAN (server only), OFFLINE. */
	public String state;
	public String ip;
	public int userId = 1;
	/** Colour of the live frame. */
	public int frameColor;

	/** Time: "yyyy-MM-dd HH:mm:ss", zone -12..12. */
	public String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
	public int timeZone = 0;
	public boolean timeZoneEnable = true;
	public int timeType = 0;

	/** Recording and SD card, sizes in MB; recordStat -11 = no card. */
	public int diskSize = 0;
	public int diskRemain = 0;
	public int recordStat = -11;
	public boolean autoRecord = true;
	public boolean alarmRecord = false;
	public boolean audio = true;
	/** 1001 large, 1003 small. */
	public int frameSize = 1001;
	public int fullRecordOP = 0;

	/** Versions; newVersion is the name an update would install, "" when there is none. */
	public String appVersion = "V1.0.0";
	public String appVersionDate = "2023-05-10";
	public String kelVersion = "K3.10";
	public String kelVersionDate = "2022-11-02";
	public String hwVersion = "HW1.0";
	public String hwVersionDate = "2022-08-15";
	public String newVersion = "";

	/** Wi-Fi: mode 1001 AP, 1002 station. */
	public int wifiMode;
	public String apName;
	public String apPassword = "";
	public String wifiName;
	public String wifiPassword = "";
	/** Networks the camera sees. */
	public ArrayList<WifiInfo> nearby = new ArrayList<WifiInfo>(Arrays.asList(
			new WifiInfo("HomeWiFi", "WPA2-PSK", 1), new WifiInfo("GuestWiFi", "", 0)));

	/** IP config; ip above is the address. */
	public boolean staticIp = false;
	public String mask = "255.255.255.0";
	public String gateway = "192.168.1.1";
	public String dns1 = "192.168.1.1";
	public String dns2 = "";

	/** Alarm settings; language 1000 Chinese, 1100 English. */
	public boolean alarmOn = false;
	public boolean motionAlarm = false;
	public boolean alarmVoice = false;
	public boolean voicePrompts = true;
	public int language = 1100;
	public boolean hasAlarmConfig = true;
	public boolean hasVoicePromptsConfig = true;
	public boolean hasExIOConfig = false;
	public int ioMode = 0;
	public int canSetTime = 1;
	/** Three time slots: switch 1/0, and start hour, min, sec, end hour, min, sec. */
	public int[] slotSwitch = new int[3];
	public int[][] slotTimes = new int[3][6];
	/** Alarm area grid: alarmRows * alarmColumns cells, row-major, 1 = in the area. */
	public int alarmRows = 4;
	public int alarmColumns = 6;
	public int[] alarmArea;

	public ArrayList<AlarmMessage> alarmMessages = new ArrayList<AlarmMessage>();

	public SimCamera(int id, String user, String password, int camType, String state) {
		this.id = id;
		this.user = user;
		this.password = password;
		this.camType = camType;
		this.state = state;
		frameColor = COLORS[Math.abs(id) % COLORS.length];
		apName = "MV" + id;
		boolean setup = "SETUP".equals(state);
		wifiMode = setup ? 1001 : 1002;
		wifiName = setup ? "" : "HomeWiFi";
		alarmArea = new int[alarmRows * alarmColumns];
		Arrays.fill(alarmArea, 1);
	}
}
