/*
 * These are plain static fields with no locking. AlarmNoticeSettingActivity raises
 * nClientRegistThreadID before each registration, and NVPlayerPlayActivity reads alarmrows and
 * alarmcolumns to build its grid.
 */
package com.v380.v380;

/**
 * Values shared across the app: push registration data, thread IDs that let a newer registration
 * supersede an older one, the media folder and the alarm-area grid of the current camera.
 */
public class LocalDefines {
	/**
	 * Name of the preferences that hold the phone's alarm notice choices; the start reads the key
	 * of the same name as its registration flag.
	 */
	public static final String DEVICE_MESSAGE_RECEIVE = "device_message_receive";
	/** Folder under external storage that holds the album's photos and videos. */
	public static final String SDCardPath = "Merkury";

	/**
	 * Starts at 0 and is raised by one before each RegistClientToServer start, which receives the
	 * new value.
	 */
	public static int nClientRegistThreadID = 0;
	public static int nClientDeviceSettingThreadID = 0;

	public static String strClientID = null;
	public static String strPhoneNumber = "";
	public static String strApiKey = "";
	public static String strSecretKey = "";
	public static long lChannelID = 0;
	public static String strUserID = "";
	public static String strSoundFile = "";
	public static String strSysLan = "en";

	/** Alarm-area grid of the camera whose alarm settings are open. */
	public static int alarmrows = 0;
	/**
	 * If either value is 0, the live view's grid has no cells.
	 */
	public static int alarmcolumns = 0;
}
