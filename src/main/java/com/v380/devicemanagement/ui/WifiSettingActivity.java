/*
 * Reads and edits a camera's network mode: either its own access point or joining a Wi-Fi network.
 * On open, login runs in the background to get the LoginHandle. showToast then loads the current
 * setting through getWifiInfo, or closes the screen if login failed. getWifiInfoUI fills in the
 * mode panels and fields, then asks the device for the Wi-Fi networks it can see; tapping one
 * copies its name into the station field. save checks the input, and saveBackground sends the
 * chosen mode. saveBackgroundUi then shows a dialog that can open the system settings and always
 * closes the screen. Every device call reuses deviceParam.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.DeviceNetworkSettingEX;
import com.ralnoto.sdk.setting.NetworkInformation;
import com.ralnoto.sdk.setting.WifiInfo;
import com.v380.comm.BaseActivity;
import com.v380.comm.CommomDialog;
import com.v380.main.model.DeviceInfoVO;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@SuppressWarnings("deprecation")
@EActivity(R.layout.wifi_setting)
@NoTitle
public class WifiSettingActivity extends BaseActivity {

	@ViewById
	LinearLayout station_setting_body, ap_setting_body, wifiListBody;

	@ViewById
	ImageView wifiH, apPwdH, refresh;

	@ViewById
	CheckBox ap_setting, station_setting;

	@ViewById
	RelativeLayout progressbarll;

	@ViewById
	ProgressBar wifiListprogressBar;

	@ViewById
	EditText apName, apPwd, wifiName, wifiPassword;


	@ViewById
	TextView dickTitle;

	/**
	 * Supplied as the serializable extra "deviceInfo"; initDate reads the extras without a null
	 * check, so the screen needs it to start.
	 */
	private DeviceInfoVO deviceInfo;

	/**
	 * True means the next tap on the eye icon masks that password; both start true because the
	 * fields begin unmasked.
	 */
	private boolean wifiHBoolean = true, apPwdBoolean = true;
	
	/**
	 * Written on the background thread and handed to getWifiInfoUI as a parameter.
	 */
	private NetworkInformation networdInfo;
	
	/**
	 * Set by login; when it is null the screen closes before any other device call runs.
	 */
	LoginHandle deviceParam = null;

	@Override
	@AfterViews
	public void initDate() {
		deviceInfo = (DeviceInfoVO) getIntent().getExtras().getSerializable("deviceInfo");
		showDialogForAcrivity(progressbarll, getString(R.string.getting_network_config));
		wifiListprogressBar.setVisibility(View.VISIBLE);
		login();
		apPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		wifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
	}
	
	/***
	 * 登录
	 */
	@Background
	void login() {
		DeviceInfo temp = getDeviceInfo(deviceInfo);
		deviceParam = getLoginHandle(temp);
		// A null login handle is reported as 1211, and the screen closes.
		if(deviceParam == null){
			showToast(1211);
		}else{
			showToast(deviceParam.getnResult());
		}
	}
	
	
	/***
	 * 根据登录结果获取WiFi信息
	 */
	@UiThread
	void showToast(int result){
		// Only a successful login goes on to read the configuration; any other code, including
		// 1211 for a null handle, closes the screen.
		if(getResultIsOk(result)){
			getWifiInfo();
		}else{
			finish();
		}
	}
	

	/***
	 * 获取WiFi列表
	 */
	@Background
	void getWifiList() {
		DeviceInfo temp = getDeviceInfo(deviceInfo);
		List<WifiInfo> list = DeviceNetworkSettingEX.getNetwordWifiList(temp, true, deviceParam);
		getWifiListUI(list);
	}
	
	/***
	 * 显示WiFi列表
	 * @param list
	 */
	@UiThread
	void getWifiListUI(List<WifiInfo> list){
		// The list arrives after a background call, so it is dropped if the screen is already
		// closing.
		if(!isFinishing()){
			wifiListBody.removeAllViews();
			wifiListprogressBar.setVisibility(View.GONE);
			// Refresh stays disabled from each request until this point, so the button cannot
			// start two list requests at once.
			refresh.setEnabled(true);
			if (list != null && list.size() > 0) {
				for (WifiInfo wifiInfo : list) {
					View view = LayoutInflater.from(this).inflate(R.layout.wifi_list_item, null);
					final TextView wifiNameTV = (TextView) view.findViewById(R.id.list_wifiName);
					TextView pwdType = (TextView) view.findViewById(R.id.pwdType);
					final ImageView wifiLock = (ImageView) view.findViewById(R.id.wifiLock);
					final String wifiNameStr = replaceNULL(wifiInfo.getSsid());
					wifiNameTV.setText(wifiNameStr);
					String pwdTypeStr = replaceNULL(wifiInfo.getProtectDesc());
					// The "secured with" label is set only when the device gives a protection
					// description.
					if(!"".equals(pwdTypeStr)){
						pwdType.setText(getString(R.string.str_secured_with) + pwdTypeStr);
					}
					// A flag of 1 shows the lock icon; any other value shows it as open.
					if (1 == wifiInfo.getFlags()) {
						wifiLock.setImageResource(R.drawable.wifi_lock_4);
					} else {
						wifiLock.setImageResource(R.drawable.wifi_unlock_4);
					}
					// Tapping copies that SSID into the station name and clears the password, but
					// does not switch the mode.
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							wifiName.setText(wifiNameStr);
							wifiPassword.setText("");
						}
					});
					wifiListBody.addView(view);
				}
			} else {
				// A null or empty list shows a failure toast instead of rows.
				showLongToast(R.string.SDCardDeviceReturnFail);
			}
		}
	}

	/***
	 * 获取WiFi信息
	 */
	@Background
	void getWifiInfo() {
		DeviceInfo temp = getDeviceInfo(deviceInfo);
		networdInfo = DeviceNetworkSettingEX.getNetword(temp, deviceParam);
		getWifiInfoUI(networdInfo);
	}
	
	@UiThread
	void getWifiInfoUI(NetworkInformation networdInfo){
		// The progress dialog is hidden for every outcome; a null result leaves the screen as it
		// is.
		hideDialogForAcrivity(progressbarll);
		if (networdInfo != null) {
			if(getResultIsOk(networdInfo.getnResult())){
				// Only modes 1001 (AP) and 1002 (station) change the boxes and panels; any other
				// mode still fills the four fields.
				if (1001 == networdInfo.getnMode()) {
					ap_setting.setChecked(true);
					station_setting_body.setVisibility(View.GONE);
					ap_setting_body.setVisibility(View.VISIBLE);
					dickTitle.setText(getString(R.string.wifi_current_mode) + getString(R.string.wifi_mode_ap));
				} else if (1002 == networdInfo.getnMode()) {
					ap_setting.setChecked(false);
					station_setting.setChecked(true);
					station_setting_body.setVisibility(View.VISIBLE);
					ap_setting_body.setVisibility(View.GONE);
					dickTitle.setText(getString(R.string.wifi_current_mode) + getString(R.string.wifi_mode_station));
				}
				apName.setText(replaceNULL(networdInfo.getStrApName()));
				apPwd.setText(replaceNULL(networdInfo.getStrApPassword()));
				wifiName.setText(replaceNULL(networdInfo.getStrWifiName()));
				wifiPassword.setText(replaceNULL(networdInfo.getStrWifiPassword()));

				// The list request starts only after the fields are filled, with refresh disabled
				// until getWifiListUI answers.
				refresh.setEnabled(false);
				getWifiList();
				
				wifiListprogressBar.setVisibility(View.VISIBLE);
			}else{
				finish();
			}
		}
	}

	@Click
	void refresh() {
		wifiListprogressBar.setVisibility(View.VISIBLE);
		wifiListBody.removeAllViews();
		refresh.setEnabled(false);
		getWifiList();
	}


	@Click
	void save() {
		if (ap_setting.isChecked()) {
			if (apName.getText().toString().trim().length() == 0) {
				showLongToast(R.string.alert_ap_name_is_null);
				return;
			}
			// An empty password is accepted; otherwise it needs at least 8 characters after
			// trimming, so "abc1234" (7) is refused.
			if ((apPwd.getText().toString().trim().length() > 0) && (apPwd.getText().toString().trim().length() < 8)) {
				showLongToast(R.string.notice_Result_PWD_ERR_AP);
				return;
			}
		}
		// The click handlers keep only one box ticked, so in practice only one of these two checks
		// applies.
		if (station_setting.isChecked()) {
			if (wifiName.getText().toString().trim().length() == 0) {
				showLongToast(R.string.alert_station_name_is_null);
				return;
			}
			if ((wifiPassword.getText().toString().trim().length() > 0) && (wifiPassword.getText().toString().trim().length() < 8)) {
				showLongToast(R.string.notice_Result_PWD_ERR_Station);
				return;
			}
		}
		showDialogForAcrivity(progressbarll, getString(R.string.devicePrepare));
		saveBackground();
	}

	/***
	 * 保存配置
	 */
	@Background
	void saveBackground() {
		// Checkbox state and text are read from the background thread, and AP is tried first. 1001
		// and 1002 are the same mode codes getWifiInfoUI reads. If neither box is ticked, null is
		// passed on and the UI step only hides the dialog.
		DeviceInfo temp = getDeviceInfo(deviceInfo);
		NetworkInformation networdInfotemp = null;
		if (ap_setting.isChecked()) { // AP 模式
			networdInfotemp = DeviceNetworkSettingEX.setNetword(temp, 1001, apName.getText().toString().trim(),
					apPwd.getText().toString().trim(), deviceParam);
		} else if (station_setting.isChecked()) {
			networdInfotemp = DeviceNetworkSettingEX.setNetword(temp, 1002, wifiName.getText().toString()
					.trim(), wifiPassword.getText().toString().trim(), deviceParam);
		}
		saveBackgroundUi(networdInfotemp);
	}
	
	@UiThread
	void saveBackgroundUi(NetworkInformation networdInfotemp){
		hideDialogForAcrivity(progressbarll);
		if (networdInfotemp != null) {
			if(getResultIsOk(networdInfotemp.getnResult())){
				String msgTitle = "";
				if (ap_setting.isChecked()) {
					msgTitle = getString(R.string.alert_open_setting_view_ap);
				}else if (station_setting.isChecked()) {
					msgTitle = getString(R.string.alert_open_setting_view);
				}
				// The dialog cannot be cancelled. "Yes" opens the system settings, and both
				// answers close this screen.
				CommomDialog commomDialog = new CommomDialog(this, R.style.dialog, msgTitle, new CommomDialog.OnCloseListener() {

					@Override
					public void onClick(Dialog dialog, boolean confirm) {
						if (confirm) {
							Intent intent = new Intent(Settings.ACTION_SETTINGS);
							startActivity(intent);
						}
						finish();
					}
				});
				commomDialog.setCancelable(false);
				commomDialog.show();
				// Title and button texts are set after show.
				commomDialog.setTitle(getString(R.string.alert_set_config_ok));
				commomDialog.setSubmitTxt(getString(R.string.alert_btn_YES));
				commomDialog.setCancelTxt(getString(R.string.alert_btn_NO));
			}else{
				showLongToast(R.string.alert_set_config_fail);
			}
		}
	}

	@Click
	void head_left() {
		finish();
	}

	@Click
	void ap_setting() {
		// Both mode handlers set the two boxes and the two panels together so they stay in step.
		station_setting_body.setVisibility(View.GONE);
		ap_setting_body.setVisibility(View.VISIBLE);
		ap_setting.setChecked(true);
		station_setting.setChecked(false);
	}

	@Click
	void station_setting() {
		ap_setting.setChecked(false);
		station_setting.setChecked(true);
		station_setting_body.setVisibility(View.VISIBLE);
		ap_setting_body.setVisibility(View.GONE);
	}

	@Click
	void apPwdH() {
		if (apPwdBoolean) {
			// 隐藏
			apPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			// 显示
			apPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		apPwdBoolean = !apPwdBoolean;
	}

	@Click
	void wifiH() {
		if (wifiHBoolean) {
			// 隐藏
			wifiPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			// 显示
			wifiPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		wifiHBoolean = !wifiHBoolean;
	}
}
