/*
 * Runs a smart-link Wi-Fi search that finds a camera on the local network and registers it.
 * getWifiDevice starts a looping sound, a radar animation and the SmarkLinkTool broadcast, then
 * starts two background loops that share startTimeBoolean and attempt. startTime counts sumTime
 * down once a second and, when it runs out, reports failure through stopWifi(true).
 * getWifiDeviceInfo scans the LAN once a second and passes any devices it finds to insertDrvice,
 * which stores the new ones and closes the screen with result 100. stopWifi and showFristPage undo
 * a search, and the Back key, the back button and onDestroy all clear the flag that ends both
 * loops.
 */
package com.v380.devicemanagement.ui;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.smartlink.SmarkLinkTool;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.v380.comm.BaseActivity;
import com.v380.comm.WifiAdmins;
import com.v380.devicemanagement.impl.InsertDeviceImpl;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.wifi_insert_device)
@NoTitle
public class WifiInsertDeviceActivity extends BaseActivity {
	@ViewById
	Button apWifi, nextWifi;
	@ViewById
	EditText wifiName, wifiPassword;
	@ViewById
	ImageView inserticon1, radar_fan; // 密码可视化
	@ViewById
	LinearLayout ll01;
	@ViewById
	FrameLayout ll02;
	@ViewById
	TextView times;
	@ViewById
	RelativeLayout head_head_ll;

	/**
	 * True means the next tap on inserticon1 masks the password; it starts true because the field
	 * begins unmasked.
	 */
	private boolean isShowPwd = true;

	private SoundPool soundPool;
	private InsertDeviceImpl insertDeviceImpl;

	/**
	 * -999 means no sound stream has been started, and every stop call checks for it.
	 */
	private int playid = -999;

	WifiAdmins mWifiAdmin = null;

	private boolean startTimeBoolean = false;
	// Counts the searches; a loop of an earlier search ends when it wakes to a newer number.
	private volatile int attempt = 0;
	/**
	 * Search length in seconds; sumTime is reset from it on each search, so the display runs 80,
	 * 79 … 0.
	 */
	private int overTime = 80;
	private int sumTime = overTime;

	private String apShow = "";

	int musicId = 0;
	float volumnRatio;

	/**
	 * Set in onResume from isZh; it decides which of the two buttons starts which flow.
	 */
	private boolean isLang = true;

	@Override
	@AfterViews
	public void initDate() {
		insertDeviceImpl = new InsertDeviceImpl(this);
		// load is asynchronous and only musicId is kept; the sound is played later, when a search
		// starts.
		soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
		musicId = soundPool.load(this, R.raw.seekmusic, 1);
		mWifiAdmin = new WifiAdmins(this);
		// Only an "apShow" extra of "N" changes the layout, by hiding the button that leads to the
		// AP flow.
		if ((getIntent()) != null && (getIntent().getExtras()) != null && (getIntent().getExtras().getString("apShow") != null)) {
			apShow = getIntent().getExtras().getString("apShow");
			if ("N".equals(apShow)) {
				if (isZh(this)) {
					apWifi.setVisibility(View.INVISIBLE);
				} else {
					nextWifi.setVisibility(View.INVISIBLE);
				}
			}
		}
		if (!isWiFiActive()) {
			// 网络未打开
			startWifiDialog(mWifiAdmin);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Android returns the SSID in double quotes, or "<unknown ssid>" when it cannot tell; that
		// value is blanked and the quotes are stripped so the field holds the bare name.
		String wifiNameStr = wifiInfo.getSSID();
		if (wifiNameStr != null && wifiNameStr.contains("unknown ssid")) {
			wifiNameStr = "";
		}
		if (wifiNameStr != null) {
			wifiName.setText(wifiNameStr.replace("\"", ""));
		}
		wifiName.setSelection(wifiName.getText().toString().trim().length()); // 将光标移动到最后
		// Labels and isLang swap together, so the APSeekFine button always opens the AP flow and
		// the nextStep button always starts getWifiDevice.
		if (isZh(this)) {
			isLang = true;
			apWifi.setText(getString(R.string.APSeekFine));
			nextWifi.setText(getString(R.string.nextStep));
		} else {
			isLang = false;
			apWifi.setText(getString(R.string.nextStep));
			nextWifi.setText(getString(R.string.APSeekFine));
		}
	}

	/**
	 * Returns true for every context, so initDate and onResume always take their first branch.
	 */
	public boolean isZh(Context context) {
		return true;
	}

	@Click
	void head_left() {
		finish();
	}

	// 密码可视化
	@Click
	void inserticon1() {
		if (isShowPwd) {
			// 隐藏
			wifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			// 显示
			wifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		isShowPwd = !isShowPwd;
	}

	@Click
	void apWifi() {
		if (isLang) {
			apWifiBackground();
		} else {
			getWifiDevice();
		}
	}

	@Click
	void nextWifi() {
		if (isLang) {
			getWifiDevice();
		} else {
			apWifiBackground();
		}
	}

	private void getWifiDevice() {
		// Only an empty name is refused, and the password may be empty; a name of spaces passes
		// here but is sent trimmed to "".
		if (wifiName.getText().toString().length() == 0) {
			showLongToast(R.string.inputDeviceConnectWIFI);
			return;
		}
		ll01.setVisibility(View.GONE);
		ll02.setVisibility(View.VISIBLE);
		apWifi.setVisibility(View.INVISIBLE);
		nextWifi.setVisibility(View.GONE);
		head_head_ll.setVisibility(View.INVISIBLE);

		// Stops the stream of any earlier search so that repeated searches do not layer their
		// sounds.
		if (null != soundPool && playid != -999) {
			soundPool.stop(playid);
		}

		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); // 返回当前AudioManager.STREAM_MUSIC类型的音频流的音量值
		// Example: volume 6 of a maximum 15 gives 0.4 for both channels; loop -1 repeats until
		// stop is called.
		volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		playid = soundPool.play(musicId, volumnRatio, volumnRatio, 1, -1, 1);

		SmarkLinkTool.StartSmartConnection(1, wifiName.getText().toString().trim(), wifiPassword.getText().toString().trim());

		// The count restarts for every search, including one started after a timeout.
		sumTime = overTime;
		// Set before both workers start, so the LAN poll cannot find it still false and quit.
		startTimeBoolean = true;
		// Each worker keeps the number it was given, so after its next sleep a loop from an
		// earlier search sees a newer attempt and exits, and only one countdown lowers sumTime.
		attempt++;
		startTime(attempt);
		getWifiDeviceInfo(attempt);
		Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.anim_turn);
		LinearInterpolator lilp = new LinearInterpolator();
		rotateAnim.setInterpolator(lilp);
		radar_fan.startAnimation(rotateAnim);
	}

	/**
	 * 获取添加到局域网内的设备列表
	 */
	@Background
	void getWifiDeviceInfo(int run) {
		// Polls the LAN once a second while the countdown flag is set. Any stop path that clears
		// it ends the loop after the current sleep and scan; a newer search ends it after the sleep.
		while (startTimeBoolean) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (run != attempt) {
				break;
			}
			// Posting to insertDrvice does not wait, so the loop may scan again and post the same
			// devices before the flag clears; each repeat goes through the existence check again.
			ArrayList<DeviceInfo> arrayList = DeviceScanner.getDeviceListFromLan(1);
			Log.e("----", arrayList.size() + "--");
			if (arrayList.size() > 0) {
				insertDrvice(arrayList);
			}
		}
	}

	/**
	 * 添加到数据库
	 * 
	 * @param arrayList
	 */
	@UiThread
	void insertDrvice(ArrayList<DeviceInfo> arrayList) {
		// For each device whose ID is not stored yet, it adds a database row and an SDK entry with
		// user "admin" and an empty password, then starts a push-registration thread. The screen
		// then closes with result 100 even when every device was already known.
		for (DeviceInfo deviceInfo : arrayList) {
			// 判断设备是否存在数据库再添加
			if (!insertDeviceImpl.checkDeviceNoIsExistence(deviceInfo.getnDevID() + "")) {
				// 添加到数据库
				DeviceInfoVO dvInfo = new DeviceInfoVO();
				dvInfo.setDevID(deviceInfo.getnDevID() + "");
				dvInfo.setDevName("admin");
				dvInfo.setDevpwd("");
				insertDeviceImpl.insertDevice(dvInfo);
				// 添加到sdk
				DeviceInfo sdkDeviceInfo = new DeviceInfo();
				sdkDeviceInfo.setnDevID(deviceInfo.getnDevID());
				sdkDeviceInfo.setStrUsername("admin");
				sdkDeviceInfo.setStrPassword("");
				DatabaseManager.AddServerInfo(sdkDeviceInfo);

				// 提交后台推送信息
				LocalDefines.nClientDeviceSettingThreadID++;
				RegistClientWithDeviceArrayToServer registClient = new RegistClientWithDeviceArrayToServer(this,
						LocalDefines.nClientDeviceSettingThreadID);
				registClient.start();
			}
		}
		stopWifi(false);
		setResult(100);
		finish();
	}

	/**
	 * 开始计时
	 */
	@Background
	void startTime(int run) {
		startTimeBoolean = true;
		while (startTimeBoolean) {
			// With 80, the loop shows 0, sleeps, reaches -1 and then fails, about 81 seconds after
			// the start.
			if (sumTime == -1) {
				startTimeBoolean = false;
				stopWifi(true);
				break;
			}
			showTime();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (run != attempt) {
				break;
			}
			sumTime--;
		}
	}

	@UiThread
	void stopWifi(boolean isRun) {
		// The failure dialog appears only on timeout, and only while the activity is still alive.
		if (isRun && !isFinishing()) {
			showMsgDialog(R.string.snartLinkFailHint);
		}
		startTimeBoolean = false;
		showFristPage();
	}

	/**
	 * Shared by every stop path; the views are restored only when the screen is not closing.
	 */
	private void showFristPage() {
		if (radar_fan != null) {
			radar_fan.clearAnimation();
		}
		if (null != soundPool && playid != -999) {
			soundPool.stop(playid);
		}
		SmarkLinkTool.StopSmartConnection();
		if (!isFinishing()) {
			ll01.setVisibility(View.VISIBLE);
			ll02.setVisibility(View.GONE);
			// Keeps the AP button hidden when the screen was opened with apShow "N", as in
			// initDate.
			if ("N".equals(apShow)) {
				apWifi.setVisibility(View.INVISIBLE);
			} else {
				apWifi.setVisibility(View.VISIBLE);
			}
			nextWifi.setVisibility(View.VISIBLE);
			head_head_ll.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示计时
	 */
	@UiThread
	void showTime() {
		times.setText(sumTime + "");
	}

	@Click
	void back() {
		stopWifi(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		startTimeBoolean = false;
		if (null != soundPool && playid != -999) {
			soundPool.stop(playid);
		}
		// After release the pool cannot be used again.
		soundPool.release();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (null != soundPool && playid != -999) {
				soundPool.stop(playid);
			}
			startTimeBoolean = false;
			stopWifi(false);
			// ll02 is visible only during a search; there the key is consumed, so Back stops the
			// search and stays on this screen instead of closing it.
			if (ll02.getVisibility() == View.VISIBLE) {
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Background
	void apWifiBackground() {
		Intent intent = new Intent(this, APInsertDeviceFristActivity_.class);
		startActivityForResult(intent, 200);
		finish();
	}

	/**
	 * Opens the AP screen for the chosen network's SSID with request code 300, then closes this
	 * one.
	 */
	public void startAPInsertDeviceActivity(ScanResult result) {
		Intent intents = new Intent(this, APInsertDeviceActivity_.class);
		intents.putExtra("ssid", result.SSID);
		startActivityForResult(intents, 300);
		finish();
	}
}
