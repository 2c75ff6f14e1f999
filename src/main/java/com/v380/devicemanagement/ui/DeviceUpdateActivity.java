/*
 * Shows a device's application, kernel and hardware versions and lets the user start a software
 * update. The work is a chain of background and UI-thread steps: login builds a LoginHandle,
 * showToast checks its result, getVersion queries versions with that handle, and getVersionUI
 * fills the text views. A confirmed update runs updateDevice and then updateDeviceUI. deviceParam
 * is set by login and used by every later device call, so the version query and the update depend
 * on login having run first.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.DeviceVersionInfoAndUpdateEX;
import com.ralnoto.sdk.setting.VersionInfoAndUpdateInfo;
import com.v380.comm.BaseActivity;
import com.v380.comm.CommomDialog;
import com.v380.main.model.DeviceInfoVO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@NoTitle
@EActivity(R.layout.device_update)
public class DeviceUpdateActivity extends BaseActivity {

	@ViewById
	TextView strAppVersion;// APP版本
	@ViewById
	TextView strKernalVersion;// 内核名称
	@ViewById
	TextView strHardwareVersion;//硬件版本
	
	@ViewById
	Button softwareUpdate;// 设备软件更新
	@ViewById
	TextView head_title;
	@ViewById
	RelativeLayout progressbarll;

	
	
	DeviceInfoVO deviceInfo;

	LoginHandle deviceParam = null;

	private VersionInfoAndUpdateInfo versionInfoAndUpdateInfo;

	@Override
	@AfterViews
	public void initDate() {
		// Expects a serializable "deviceInfo" extra; its device ID also goes into the title.
		deviceInfo = (DeviceInfoVO) getIntent().getExtras().getSerializable(
				"deviceInfo");
		
		head_title.setText(getString(R.string.strDeviceVerInfo)+"("+deviceInfo.getDevID()+")");
		
		// The overlay stays up until getVersionUI hides it, unless a failed login closes the
		// screen first.
		showDialogForAcrivity(progressbarll, getString(R.string.getting_version_info));
		login();
	}

	@Background
	void login() {
		DeviceInfo temp = this.getDeviceInfo(deviceInfo);
		deviceParam = this.getLoginHandle(temp);
		// A null handle is reported with the fixed code 1211, which goes through the same
		// getResultIsOk check as a real result.
		if (deviceParam == null) {
			showToast(1211);
		} else {
			showToast(deviceParam.getnResult());
		}

	}

	@UiThread
	void showToast(int result) {

		// Shows no toast; it either continues to the version query or closes the screen.
		if (this.getResultIsOk(result)) {
			this.getVersion();
		} else {
			finish();
		}

	}

	/**
	 * 
	 * @Title: getVersion
	 * @Description: (获取版本信息)
	 */
	@Background
	void getVersion() {
		DeviceInfo deviceInfoTemp = this.getDeviceInfo(deviceInfo);
		versionInfoAndUpdateInfo = DeviceVersionInfoAndUpdateEX.getVersionInfo(
				deviceInfoTemp, deviceParam);
		this.getVersionUI();
	}

	@UiThread
	void getVersionUI() {

		hideDialogForAcrivity(progressbarll);

		// A null result only hides the overlay and leaves the screen open with its fields
		// unchanged.
		if (versionInfoAndUpdateInfo != null) {
			if (this.getResultIsOk(versionInfoAndUpdateInfo.getnResult())) {
				strAppVersion.setText(versionInfoAndUpdateInfo.getStrAPPVersion()+" "+versionInfoAndUpdateInfo.getStrAPPVersionDate());
				strKernalVersion.setText(versionInfoAndUpdateInfo.getStrKelVersion()+" "+versionInfoAndUpdateInfo.getStrKelVersionDate());
				strHardwareVersion.setText(versionInfoAndUpdateInfo.getStrHWVersion()+" "+versionInfoAndUpdateInfo.getStrHWVersionDate());
				
				
				// A null or empty new-version name means nothing is available to install, so the
				// update button is disabled.
				if (versionInfoAndUpdateInfo.getStrDeviceNewVersionName() == null || versionInfoAndUpdateInfo.getStrDeviceNewVersionName().length() <= 0) {
					softwareUpdate.setText(getString(R.string.NotNewVersion));
					softwareUpdate.setEnabled(false);
					softwareUpdate.setClickable(false);
				}else{
					softwareUpdate.setText(getString(R.string.SoftwareNewVersion));
				}
			} else {
				finish();
			}
		}

	}

	/**
	 * 
	 * @Title: softwareUpdate
	 * @Description: (点击更新设备软件)
	 */
	@Click
	void softwareUpdate() {

	

		CommomDialog commomDialog= new CommomDialog(this, R.style.dialog,
				getString(R.string.NewVersionUpdateOnOrOff),
						new CommomDialog.OnCloseListener() {
							@Override
							public void onClick(Dialog dialog, boolean confirm) {
								if (confirm) {
									// The dialog is dismissed before the overlay is shown, and the
									// update then runs in the background.
									dialog.dismiss();
									showDialogForAcrivity(progressbarll, getString(R.string.deviceUpdate));
									updateDevice();
								}
							}
						}).setTitle(getString(R.string.SoftwareversionUpdate));
		commomDialog.show();

	}

	/**
	 * 
	 * @Title: updateDevice
	 * @Description: (更新设备)
	 */
	@Background
	void updateDevice() {
		DeviceInfo deviceInfoTemp = this.getDeviceInfo(deviceInfo);
		VersionInfoAndUpdateInfo info = DeviceVersionInfoAndUpdateEX
				.setVersionUpdate(deviceInfoTemp, deviceParam);
		this.updateDeviceUI(info);
	}

	/**
	 * 
	 * @Title: updateDeviceUI
	 * @Description: (更新设备完成)
	 */
	@UiThread
	void updateDeviceUI(VersionInfoAndUpdateInfo info) {
		hideDialogForAcrivity(progressbarll);
		// A null or failed update result only hides the overlay and keeps the screen open. A
		// success shows a toast and closes the screen.
		if (info != null) {
			if (this.getResultIsOk(info.getnResult())) {

				this.showLongToast(R.string.SoftwareeVersionNew);
				finish();
			}
		}
	}

	/**
	 * 
	 * @Title: head_left
	 * @Description: (返回按钮)
	 */
	@Click
	void head_left() {
		finish();
	}

}
