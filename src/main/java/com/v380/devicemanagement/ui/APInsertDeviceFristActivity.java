/*
 * Lists nearby device hotspots, joins the one the user taps, then opens the next setup screen and
 * closes itself. On start it asks to turn Wi-Fi on if needed and begins a background poll that
 * checks the scan list once a second until it has entries. The list is then filtered on the UI
 * thread to SSIDs that start with "MV" in any case and do not contain "MV-NVR-". A tap stores the
 * chosen ScanResult in scanResult, which connectToHotpot, openWifi, the broadcast receiver and
 * showLogin all read. Open networks, and passwords of eight or more characters, go through connect
 * and connWifi; anything else opens a password dialog whose OK button calls connectToHotpot again.
 */
package com.v380.devicemanagement.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseActivity;
import com.v380.comm.WiFiAdnim;
import com.v380.comm.WifiAdmins;
import com.v380.util.LogTools;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * AP搜索首页  进入Wifi配置
 * 
 * 添加设备的第一步：选择设备热点，必要时输入密码，然后进入下一页并关闭此页面。
 */
@SuppressWarnings("deprecation")
@EActivity(R.layout.ap_insert_setting)
@NoTitle
public class APInsertDeviceFristActivity extends BaseActivity {

	// Wifi管理器
	WifiAdmins mWifiAdmin = null;

	@ViewById
	LinearLayout wifiListBody;
	@ViewById
	ProgressBar wifiListprogressBar;
	// wifi默认列表刷新的状态 标记
	boolean isrun = false;

	/**
	 * Set once the next screen is started, so later connection events cannot start it a second
	 * time; initDate resets it.
	 */
	boolean isOpenActivity = false;

	@ViewById
	RelativeLayout progressbarll;

	/**
	 * Hotspot last tapped in the list; every connection step reads it, so it must be set before
	 * connectToHotpot runs.
	 */
	ScanResult scanResult;

	/**
	 * True while a connection attempt is under way; showLogin shows the password dialog only when
	 * it is set, and Cancel clears it.
	 */
	private boolean isConnSubmie = false;

	@Override
	@AfterViews
	public void initDate() {
		isOpenActivity = false;
		mWifiAdmin = new WifiAdmins(APInsertDeviceFristActivity.this);
		// Asks the user to enable Wi-Fi when it is off; the scan starts either way.
		if (!isWiFiActive()) {
			startWifiDialog(mWifiAdmin);
		}
		initApWifi();
	}

	void initApWifi() {
		// A visible progress bar means a scan poll is already running, so another tap on refresh
		// does not start a second loop.
		if (wifiListprogressBar.getVisibility() != View.VISIBLE) {
			this.wifiListprogressBar.setVisibility(View.VISIBLE);
			this.wifiListBody.removeAllViews();
			isrun = true;
			initApWifiBackground();
		}
	}

	@Background
	void initApWifiBackground() {
		mWifiAdmin.startScan();

		// Polls once a second until the scan list has entries or onDestroy clears isrun; an empty
		// list keeps the loop going.
		while (isrun) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			List<ScanResult> wifiList = mWifiAdmin.getWifiList();
			if (wifiList.size() > 0) {
				isrun = false;
				apWifiBackgroundUI(wifiList);
			}
		}
	}

	@UiThread
	void apWifiBackgroundUI(List<ScanResult> wifiList) {
		this.wifiListprogressBar.setVisibility(View.GONE);
		// Walks backwards so that removing index i does not shift entries still to be checked.
		// Example: "mv_cam01" stays because its first two letters upper-case to "MV", while
		// "MV-NVR-1" and any SSID shorter than two characters are removed.
		for (int i = wifiList.size() - 1; i >= 0; i--) {
			String wifiName = wifiList.get(i).SSID + "";
			if (wifiName.length() >= 2) {
				if ("MV".equals((wifiName.substring(0, 2)).toUpperCase())
						&& !(wifiName.contains("MV-NVR-"))) {
				} else {
					wifiList.remove(i);
				}
			} else {
				wifiList.remove(i);
			}
		}
		// If the filter removed everything, the user is told that no hotspot is nearby.
		if (wifiList != null && wifiList.size() > 0) {
			if (wifiList != null && wifiList.size() > 0) {
				for (final ScanResult wifiInfo : wifiList) {
					View wpeView = LayoutInflater.from(
							APInsertDeviceFristActivity.this).inflate(
							R.layout.wifi_list_item, null);
					TextView wifiNameTV = (TextView) wpeView
							.findViewById(R.id.list_wifiName);
					TextView pwdType = (TextView) wpeView
							.findViewById(R.id.pwdType);
					ImageView wifiLock = (ImageView) (ImageView) wpeView
							.findViewById(R.id.wifiLock);

					String wifiNameStr = replaceNULL(wifiInfo.SSID);
					wifiNameTV.setText(wifiNameStr);
					// The second text shows the hotspot's BSSID.
					String pwdTypeStr = replaceNULL(wifiInfo.BSSID);
					pwdType.setText(pwdTypeStr);

					wifiLock.setImageResource(R.drawable.wifi_lock_4);

					wpeView.setTag(wifiInfo);
					wpeView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// The tapped row's tag holds its ScanResult; the empty password makes
							// connectToHotpot ask for one unless the network is open.
							scanResult = (ScanResult) arg0.getTag();
							String pwd = "";
							connectToHotpot(pwd);
						}
					});
					wifiListBody.addView(wpeView);
				}
			}
			this.wifiListprogressBar.setVisibility(View.GONE);
		} else {
			showShortToast(getString(R.string.nearbyNotHotspot));
		}
	}

	@UiThread
	void startAPInsertDeviceActivity(ScanResult scanResult) {
		// Limits this to one launch even though the receiver can report CONNECTED several times.
		if (!isOpenActivity) {
			if (!isFinishing()) {
				Intent intent = new Intent(APInsertDeviceFristActivity.this,
						APInsertDeviceActivity_.class);
				intent.putExtra("ssid", scanResult.SSID);
				startActivityForResult(intent, 300);
				// The SSID is passed on and this screen is closed, so going back does not return
				// here.
				finish();
				isOpenActivity = true;
			}
		} else {
			return;
		}
	}

	@Click
	void refresh() {
		initApWifi();
	}

	@Click
	void head_left() {
		finish();
	}

	@Click
	void toWifiSet() {
		Intent intent = new Intent(APInsertDeviceFristActivity.this,
				WifiInsertDeviceActivity_.class);
		intent.putExtra("apShow", "N");
		startActivityForResult(intent, 200);
		finish();
	}

	/**
	 * 开始链接 WIFI
	 */
	public void connectToHotpot(String pwd) {
		showDialogForAcrivity(progressbarll,
				getString(R.string.strOnlineChecking));

		isConnSubmie = true;
		// Example: capabilities "[ESS]" give 1, so the empty password connects at once;
		// "[WPA2-PSK-CCMP][ESS]" give 3, so a password shorter than eight characters opens the
		// dialog instead.
		final int wifiEncrye = wifiEncrye(scanResult.capabilities);
		if (wifiEncrye == 1 || pwd.length() > 7) {
			// connect joins the network off the UI thread, while connWifi listens for the outcome.
			connect(pwd);
			connWifi(pwd);
		} else {
			showLogin(scanResult);
		}
	}

	private int wifiEncrye(String capabilities) {

		// Returns 1 for open, 2 for WEP and 3 for WPA or WPA2; a string with none of these markers
		// stays 1. Tests run in order, so any string containing "WPA2" is 3 before later tests are
		// reached.
		int wifiEncrye = 1;
		if (capabilities.indexOf("WPA2") != -1) {
			wifiEncrye = 3;
		} else if (capabilities.indexOf("[WPA-PSK-TKIP+CCMP]") != -1
				|| capabilities.indexOf("[WPA2-PSK-TKIP+CCMP]") != -1) {
			wifiEncrye = 3;
		} else if (capabilities.indexOf("[WEP]") != -1
				&& capabilities.indexOf("[IBSS]") != -1) {
			wifiEncrye = 2;
		} else if (capabilities.indexOf("[WEP]") != -1) {
			wifiEncrye = 2;
		} else if (capabilities.indexOf("[WPA-PSK-CCMP]") != -1
				|| capabilities.indexOf("[WPA-PSK-TKIP+CCMP]") != -1) {
			wifiEncrye = 3;
		} else if (capabilities.indexOf("[WPA2-PSK-CCMP]") != -1
				|| capabilities.indexOf("[WPA2-PSK-TKIP+CCMP]") != -1) {
			wifiEncrye = 3;
		} else if (capabilities.indexOf("[ESS]") != -1) {
			wifiEncrye = 1;
		}

		return wifiEncrye;
	}

	/**
	 * 按加密类型连接所选热点
	 * 
	 * @param pwd
	 */
	public void openWifi(String pwd) {
		int wifiType = wifiEncrye(scanResult.capabilities);
		// Open network: tries the WifiAdmins helper first, then falls back to adding a
		// configuration built by configWifiInfo with an empty password.
		if (wifiType == 1) {
			LogTools.writeText("开始连接手机   无密码访问   ");
			WifiManager mWifiManager = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);
			boolean iswifi = mWifiAdmin.connectSpecificAP(scanResult);
			if (iswifi) {
				startAPInsertDeviceActivity(scanResult);
			} else {
				WifiConfiguration configuration = configWifiInfo(this,
						scanResult.SSID, "", 0);
				int netId = configuration.networkId;
				// networkId is -1 when the configuration is not yet saved, so it is added first to
				// get an id that can be enabled.
				if (netId == -1) {
					netId = mWifiManager.addNetwork(configuration);
				}
				// Passing true to enableNetwork disables the other saved networks, so the phone
				// moves to this one.
				if (mWifiManager.enableNetwork(netId, true)) {
					startAPInsertDeviceActivity(scanResult);
				} else {
					showmsg();
				}
			}
		} else {
			// Secured networks are joined through the WiFiAdnim helper; success is seen only
			// through the broadcast receiver.
			WiFiAdnim mWiFiAdnim = new WiFiAdnim(this);
			WifiConfiguration mWifiConfiguration = mWiFiAdnim.CreateWifiInfo(
					scanResult.SSID, pwd, wifiType, scanResult);
			mWiFiAdnim.addNetWork(mWifiConfiguration);
		}

	}

	/**
	 * 打开wifi，等待wifi可用后连接热点
	 */
	public void connect(final String pwd) {
		mWifiAdmin.openWifi();
		// A separate thread does the waiting, so the UI thread is not held while Wi-Fi turns on.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Busy-waits until Wi-Fi is enabled, then connects.
				while (WifiManager.WIFI_STATE_ENABLED != mWifiAdmin.checkState()) {
				}
				openWifi(pwd);

			}
		}).start();
	}

	@UiThread
	void showmsg() {
		showLongToast(getString(R.string.snartLinkFailTitle));
	}

	private void connWifi(String pwd) {
		// Registers only once. The receiver retries with the password of the latest call.
		connPwd = pwd;
		if (mBroadcastReceiver == null) {
			registerBroadcastReceiver();
		}
	}

	private BroadcastReceiver mBroadcastReceiver;
	private String connPwd;

	private void registerBroadcastReceiver() {

		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				// Only network-state and supplicant events are handled; the other registered
				// actions arrive and do nothing.
				if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {

					NetworkInfo netinfo = intent
							.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
					LogTools.writeText("网络状态  " + netinfo.getState());
					if (netinfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
						// 网络没链接
					} else if (netinfo.getState().equals(
							NetworkInfo.State.CONNECTING)) {
						// 正链接
					} else if (netinfo.getState().equals(
							NetworkInfo.State.CONNECTED)) {
						// 可链接
						final WifiManager wifiManager = (WifiManager) APInsertDeviceFristActivity.this
								.getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifiManager.getConnectionInfo();
						String wifiNameStr = info.getSSID();
						LogTools.writeText("连接成功 WIFI :::::" + scanResult.SSID
								+ " 当前连接的WIFI:" + wifiNameStr);
						// getSSID usually returns the name wrapped in double quotes, so contains
						// is used rather than equals.
						if (wifiNameStr.contains(scanResult.SSID)) {
							if (dialog != null) {
								dialog.dismiss();
							}
							startAPInsertDeviceActivity(scanResult);
						} else {
							hideDialogForAcrivity(progressbarll);
							// The phone joined some other network, so it retries with the latest
							// password.
							connectToHotpot(connPwd);
						}

					}
				}

				if (action.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {

					// Defaults to 0 when the extra is absent, which falls to the default branch.
					int errorcode = intent.getIntExtra(
							WifiManager.EXTRA_SUPPLICANT_ERROR, 0);

					switch (errorcode) {
					// A wrong password reopens the password dialog.
					case WifiManager.ERROR_AUTHENTICATING:

						hideDialogForAcrivity(progressbarll);
						showLogin(scanResult);
						break;
					default:
						break;
					}
				}

			}
		};

		IntentFilter intentFilter = new IntentFilter();

		// WIFI连接状态
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// wifi开关状态
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// 周围wifi状态
		intentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		// supplicant状态（认证错误）
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		// 网络状态
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		registerReceiver(mBroadcastReceiver, intentFilter);

	}

	private void unregisterBroadcastReceiver() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		// Clearing the field lets a later connWifi register a receiver again.
		mBroadcastReceiver = null;
	}

	AlertDialog dialog;

	/***
	 * 输入wifi 密码
	 * 
	 * @param scanResult
	 */
	@UiThread
	void showLogin(final ScanResult scanResult) {
		hideDialogForAcrivity(progressbarll);
		if (isConnSubmie) {
			if (!isFinishing()) {
				// Only one password dialog at a time; a call while one is showing does nothing.
				if (dialog == null || (!dialog.isShowing())) {
					LinearLayout ll = new LinearLayout(this);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setBackgroundColor(Color.WHITE);
					EditText user = new EditText(this);
					user.setText(scanResult.SSID + "");
					user.setEnabled(false);
					final EditText pwdEt = new EditText(this);
					ll.addView(user);
					ll.addView(pwdEt);
					pwdEt.setFocusable(true);
					pwdEt.setFocusableInTouchMode(true);
					pwdEt.requestFocus();
					user.setHint(getString(R.string.usernameHint));
					pwdEt.setHint(getString(R.string.passwordHint));
					AlertDialog.Builder inputDialog = new AlertDialog.Builder(
							this);
					inputDialog.setTitle(getString(R.string.passwordHint))
							.setView(ll);
					inputDialog.setNeutralButton(
							getString(R.string.alert_btn_OK),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String apPwd = pwdEt.getText().toString()
											.trim();
									// An empty entry goes to connectToHotpot, which sends a
									// secured network back to showLogin; one to seven characters
									// are rejected with a toast and the dialog is asked for again.
									if (apPwd.length() > 0) {
										if (apPwd.length() < 8) {
											hideDialogForAcrivity(progressbarll);
											showLongToast(R.string.notice_Result_PWD_ERR_AP);
											showLogin(scanResult);
											return;
										}
									}
									connectToHotpot(apPwd);
								}
							});
					// Cancel sits on the positive button; it clears isConnSubmie so later receiver
					// events do not reopen the dialog.
					inputDialog.setPositiveButton(
							getString(R.string.btn_cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									hideDialogForAcrivity(progressbarll);
									isConnSubmie = false;
								}
							});
					dialog = inputDialog.show();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the scan poll loop and removes the receiver so no callbacks reach a destroyed
		// screen.
		this.isrun = false;
		unregisterBroadcastReceiver();
	}
}
