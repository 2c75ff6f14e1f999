/*
 * Shows the settings menu for one device. initDate reads the DeviceInfoVO passed under the
 * "deviceInfo" extra and titles the screen with it. Each setting click opens another screen and
 * forwards that same extra. deleteDevice asks for confirmation, then removes the device through
 * InsertDeviceImpl and closes on success.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseActivity;
import com.v380.comm.CommomDialog;
import com.v380.devicemanagement.impl.InsertDeviceImpl;
import com.v380.main.model.DeviceInfoVO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.setting_device)
@NoTitle
public class SettingDeviceActivity extends BaseActivity {
	@ViewById
	TextView head_title;

	DeviceInfoVO deviceInfo;
	private InsertDeviceImpl insertDeviceImpl;

	@AfterViews
	@Override
	public void initDate() {
		// The launching intent must carry extras holding a DeviceInfoVO under "deviceInfo"; the
		// later clicks forward this same object.
		deviceInfo = (DeviceInfoVO) getIntent().getExtras().getSerializable(
				"deviceInfo");
		// The title shows the nickname when it is non-empty, and otherwise falls back to the
		// device id.
		if (deviceInfo.getNickname() != null
				&& deviceInfo.getNickname().length() > 0) {
			head_title.setText(getString(R.string.btn_save_setting) + "("
					+ deviceInfo.getNickname() + ")");
		} else {
			head_title.setText(getString(R.string.btn_save_setting) + "("
					+ deviceInfo.getDevID() + ")");
		}
		insertDeviceImpl = new InsertDeviceImpl(this);
	}

	@Click
	void head_left() {
		this.finish();
	}

	@Click
	void timeSetting() {
		Intent intent = new Intent(this, TimeSettingActivity_.class);
		intent.putExtra("deviceInfo", deviceInfo);
		startActivity(intent);

	}

	@Click
	void deviceUpdate() {
		Intent intent = new Intent(this, DeviceUpdateActivity_.class);
		intent.putExtra("deviceInfo", deviceInfo);
		startActivity(intent);
	}

	@Click
	void diskSetting() {
		Intent intent = new Intent(this, DiskSettingActivity_.class);
		intent.putExtra("deviceInfo", deviceInfo);
		startActivity(intent);
	}

	@Click
	void updatenNotification() {
		Intent intent = new Intent(this, EarlyWarningSettingActivity_.class);
		intent.putExtra("deviceInfo", deviceInfo);
		startActivity(intent);
	}

	@Click
	void wifiSetting() {
		Intent intent = new Intent(this, WifiSettingActivity_.class);
		intent.putExtra("deviceInfo", deviceInfo);
		startActivity(intent);
	}

	@Click
	void IPSetting() {
		Intent intent = new Intent(this, IPSettingActivity_.class);
		intent.putExtra("deviceInfo", deviceInfo);
		startActivity(intent);
	}

	/**
	 * Nothing is deleted unless the user confirms; the dialog is closed before the delete runs.
	 */
	@Click
	void deleteDevice() {
		new CommomDialog(SettingDeviceActivity.this, R.style.dialog,
				getString(R.string.alert_delete_server),
				new CommomDialog.OnCloseListener() {
					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							dialog.dismiss();
							// The id is concatenated with an empty string to turn it into the
							// String argument deleteDevice takes.
							boolean result = insertDeviceImpl
									.deleteDevice(deviceInfo.getDevID() + "");
							// Success shows a toast and closes this screen; on failure the
							// activity stays open so the user can try again.
							if (result) {
								showLongToast(R.string.toast_remove_from_list);
								finish();
							} else {
								showLongToast(R.string.deleteFail);
							}
						}
					}
				}).show();
	
	}

}
