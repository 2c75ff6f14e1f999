/*
 * The screen loads the stored choices into RegestPushMessageUtils through readSettings before it
 * builds its three toggles, so each toggle starts at the value the registration would send. A
 * toggle change writes its key, reloads all three flags and starts a new RegistClientToServer
 * thread under a new registration ID.
 */
package com.v380.v380;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.push.RegestPushMessageUtils;
import com.ralnoto.xingepush.RegistClientToServer;
import com.zcw.togglebutton.ToggleButton;

/**
 * Whether the phone receives alarm messages, vibrates and sounds for them. The choices are kept in
 * the LocalDefines.DEVICE_MESSAGE_RECEIVE preferences (not under its key, which the start reads),
 * loaded into RegestPushMessageUtils, and every change registers the phone again.
 */
public class AlarmNoticeSettingActivity extends Activity {

	/**
	 * These are keys inside that preferences file, and each one holds one toggle's boolean.
	 */
	private static final String RECEIVE = "device_message_recv";
	private static final String VIBRATE = "device_message_vibrate";
	private static final String SOUND = "device_message_sound";
	private SharedPreferences preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_alarm_notice_setting);
		preferences = getSharedPreferences(LocalDefines.DEVICE_MESSAGE_RECEIVE, Context.MODE_PRIVATE);
		// Must run before initToggle, which reads the flags this sets.
		readSettings(this);
		initToggle(R.id.toggleButton, RECEIVE, RegestPushMessageUtils.isRecvMsg);
		initToggle(R.id.btnShake, VIBRATE, RegestPushMessageUtils.isVibrate);
		initToggle(R.id.btnSound, SOUND, RegestPushMessageUtils.isSound);
		findViewById(R.id.head_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Stored values win; what is not stored yet keeps RegestPushMessageUtils' current value. The
	 * start calls it too, so its registration sends what the user stored.
	 */
	public static void readSettings(Context context) {
		SharedPreferences preferences = context.getSharedPreferences(LocalDefines.DEVICE_MESSAGE_RECEIVE,
				Context.MODE_PRIVATE);
		RegestPushMessageUtils.isRecvMsg = preferences.getBoolean(RECEIVE, RegestPushMessageUtils.isRecvMsg);
		RegestPushMessageUtils.isVibrate = preferences.getBoolean(VIBRATE, RegestPushMessageUtils.isVibrate);
		RegestPushMessageUtils.isSound = preferences.getBoolean(SOUND, RegestPushMessageUtils.isSound);
	}

	private void initToggle(int id, final String key, boolean on) {
		ToggleButton toggle = (ToggleButton) findViewById(id);
		// The state is set before the listener is attached, so showing the stored value neither
		// stores nor registers anything.
		if (on) {
			toggle.setToggleOn();
		} else {
			toggle.setToggleOff();
		}
		toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
			public void onToggle(boolean on) {
				// commit writes before it returns. readSettings then copies the new value into the
				// flag that the registration reads.
				preferences.edit().putBoolean(key, on).commit();
				readSettings(AlarmNoticeSettingActivity.this);
				// Each change gets a new, higher ID, so a registration started by an earlier
				// toggle becomes the older one.
				LocalDefines.nClientRegistThreadID++;
				new RegistClientToServer(getApplicationContext(), LocalDefines.nClientRegistThreadID).start();
			}
		});
	}
}
