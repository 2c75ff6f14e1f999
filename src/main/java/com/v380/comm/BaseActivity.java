/*
 * Shared base for the app's screens. It supplies long and short toasts, a one-button message
 * dialog, an inline progress overlay, device login through the SDK, the mapping of SDK result
 * codes to messages, and Wi-Fi helpers for joining a network. Subclasses supply initDate.
 * getLoginHandle blocks, while getResultIsOk posts its toast to the UI thread, so a worker thread
 * can call one and then the other.
 */
package com.v380.comm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.v380.main.model.DeviceInfoVO;

import java.util.List;

/**
 * Base of the app's screens: toasts, the progress overlay, device login and the meaning of SDK
 * result codes.
 */
public abstract class BaseActivity extends Activity {

	/** Called once the views are bound. */
	public abstract void initDate();

	@Override
	public View findViewById(int id) {
		// The override only delegates to the superclass.
		return super.findViewById(id);
	}

	public void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public void showLongToast(int msgId) {
		showLongToast(getString(msgId));
	}

	public void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void showMsgDialog(int msgId) {
		new AlertDialog.Builder(this).setMessage(getString(msgId))
				.setPositiveButton(getString(R.string.alert_btn_OK), null).show();
	}

	/** Shows the screen's progress overlay with msg in its progressBarTitle. */
	public void showDialogForAcrivity(View progressView, String msg) {
		// progressView must contain a TextView with id progressBarTitle, or the text line below
		// fails.
		progressView.setVisibility(View.VISIBLE);
		((TextView) progressView.findViewById(R.id.progressBarTitle)).setText(msg);
	}

	public void hideDialogForAcrivity(View progressView) {
		progressView.setVisibility(View.GONE);
	}

	public DeviceInfo getDeviceInfo(DeviceInfoVO deviceInfo) {
		// Builds the SDK record from the stored ID, password and name through BindDeviceInfo.
		return new BindDeviceInfo(this).getDeviceInfo(deviceInfo.getDevID(), deviceInfo.getDevpwd(),
				deviceInfo.getDevName());
	}

	/** Logs in to the device; blocks, so callers run it off the UI thread. */
	public LoginHandle getLoginHandle(DeviceInfo info) {
		// Demo devices log in through the MR server and port stored on the record; all other
		// devices use the two-argument call.
		if (info.getnSaveType() == Defines.SERVER_SAVE_TYPE_DEMO) {
			return LoginHelperEX.getDeviceParamEX(info, info.getStrMRServer(), info.getnMRPort(), 0);
		}
		return LoginHelperEX.getDeviceParamEX(info, 0);
	}

	/**
	 * 256 is success. Any other code shows its message (1211: no login handle) and gives false;
	 * may be called from any thread.
	 */
	public boolean getResultIsOk(int result) {
		if (result == 256) {
			return true;
		}
		// Declared final so the Runnable below can capture it.
		final int msgId;
		switch (result) {
		case -257:
			msgId = R.string.notice_Result_NetError;
			break;
		case -259:
			msgId = R.string.notice_Result_VerifyFailed;
			break;
		case -260:
			msgId = R.string.notice_Result_UserNoExist;
			break;
		case -261:
			msgId = R.string.notice_Result_PWDError;
			break;
		case -262:
			msgId = R.string.notice_Result_Old_Version;
			break;
		case 1211:
			msgId = R.string.alert_title_login_failed;
			break;
		default:
			msgId = R.string.notice_Result_BadResult;
			break;
		}
		// The toast is posted to the UI thread, so worker threads may call this; false is returned
		// at once, before the toast appears.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showLongToast(msgId);
			}
		});
		return false;
	}

	public String replaceNULL(String str) {
		// Turns null into "" so callers can use the result as text directly.
		return str == null ? "" : str;
	}

	/** A dotted IPv4 address, each part 0 to 255. */
	public boolean isIP(String addr) {
		return addr != null && addr.matches("((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)");
	}

	public boolean isWiFiActive() {
		WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Reports only whether the Wi-Fi switch is on, not whether a network is joined.
		return wifiManager.isWifiEnabled();
	}

	/** Asks to switch Wi-Fi on; confirming does so. */
	public void startWifiDialog(final WifiAdmins wifiAdmins) {
		// The listener acts only on confirm; the dialog closes itself after either button.
		CommomDialog dialog = new CommomDialog(this, R.style.dialog, getString(R.string.wifi_start),
				new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							wifiAdmins.openWifi();
						}
					}
				});
		dialog.show();
	}

	/**
	 * The phone's saved configuration for ssid, or a new one (networkId -1) that is open for type
	 * 0 and WPA with pwd otherwise.
	 */
	public WifiConfiguration configWifiInfo(Context context, String ssid, String pwd, int type) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		if (configs != null) {
			for (WifiConfiguration config : configs) {
				// Saved SSIDs carry surrounding quotes, so ssid MyNet matches "\"MyNet\"". A match
				// is returned unchanged, and pwd and type are ignored.
				if (("\"" + ssid + "\"").equals(config.SSID)) {
					return config;
				}
			}
		}
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"" + ssid + "\"";
		if (type == 0) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			// The WPA passphrase is stored in quotes, as WifiConfiguration expects for a text key.
			config.preSharedKey = "\"" + pwd + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		return config;
	}
}
