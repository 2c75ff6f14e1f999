/*
 * Reads a device's date, time and time zone, shows them, and writes back a chosen time and zone.
 * After view setup, login runs in the background, showToast on the UI thread either starts the
 * getTime read or closes the screen, and updateActivity fills the fields and picks the matching
 * zone label. Both setMobileTime and save end in saveTime, which turns the zone label back into an
 * offset. It sends that offset with the time type and zone flag taken from the earlier read, so
 * dateTimeInfo and deviceParam must already be set. resultOK closes the screen on success and
 * otherwise only hides the progress overlay.
 */
package com.v380.devicemanagement.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.DateTimeInfo;
import com.ralnoto.sdk.setting.DeviceDateTimeSettingEX;
import com.v380.comm.BaseActivity;
import com.v380.comm.TimeZoneComm;
import com.v380.main.model.DeviceInfoVO;
import com.v380.util.DateUtils;
import com.v380.view.DateChooseWheelViewDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 时间设置
 * */
@NoTitle
@EActivity(R.layout.time_setting)
public class TimeSettingActivity extends BaseActivity{
	@ViewById
	TextView timeStr,timeZoneStr,showTime;
	
	@ViewById
	RelativeLayout progressbarll;
	
	/**
	 * Set by getTime. saveTime reuses its time type and zone-enabled flag, so the read has to have
	 * completed before any save.
	 */
	DateTimeInfo dateTimeInfo = null;
	DeviceInfoVO deviceInfo;
	private String[] items = null;// 时区数据
	/**
	 * A value of -1 means no zone is known. It is set from the matched zone after the read, or by
	 * the dialog, and is passed as the dialog's pre-checked item.
	 */
	private int yourChoice = -1;// 选中的时区下标
	/**
	 * Login handle from login(), reused for both the read and the write.
	 */
	LoginHandle deviceParam = null;

	@Override
	@AfterViews
	public void initDate() {
		// The starting intent must carry a serializable DeviceInfoVO under "deviceInfo".
		deviceInfo = (DeviceInfoVO) getIntent().getExtras().getSerializable(
				"deviceInfo");
		items = TimeZoneComm.getZoonList(this);
		showDialogForAcrivity(progressbarll, getString(R.string.getting_datetime_config));
		login();
	}
	
	@Background
	void login()
	{
		DeviceInfo temp = getDeviceInfo(deviceInfo);
		deviceParam = getLoginHandle(temp);
		if(deviceParam == null)
		{
			// 登录失败时的结果码
			showToast(1211);
		}
		else
		{
			showToast(deviceParam.getnResult());			
		}
		
	}
	
	@UiThread
	void showToast(int result)
	{
		// Despite its name this shows nothing: an OK code moves on to reading the time, and any
		// other code closes the screen.
		if(getResultIsOk(result))
		{
			getTime();				
		}
		else
		{
			finish();
		}
	}

	/**
	 * 获取设备的时间
	 * */
	@Background
	void getTime() {
		DeviceInfo deviceInfoTemp = getDeviceInfo(deviceInfo);
		// The result may be null, which updateActivity handles.
		dateTimeInfo = DeviceDateTimeSettingEX.getDateTime(deviceInfoTemp, deviceParam);
		updateActivity(dateTimeInfo);
	}

	@UiThread
	void updateActivity(DateTimeInfo dateTimeInfo) {
		hideDialogForAcrivity(progressbarll);
		// A read with no answer closes the screen with a network error, as saving needs it.
		if (dateTimeInfo == null) {
			showLongToast(R.string.notice_Result_NetError);
			closeActivity();
		} else {
			if (getResultIsOk(dateTimeInfo.getnResult())) {
				if (dateTimeInfo.isTimeZoneEnable()) {
					timeStr.setText(dateTimeInfo.getStrTime()+"");
					showTime.setText(DateUtils.getSysDate()+"");
					// Builds a signed offset string to match the zone labels, e.g. index 8 gives
					// "8" then "+8", while -5 stays "-5".
					String nTimeZoneIndex = dateTimeInfo.getnTimeZoneIndex()+"";
					if(nTimeZoneIndex.indexOf("+")  == -1 && dateTimeInfo.getnTimeZoneIndex()>=0)
					{
						nTimeZoneIndex = "+"+nTimeZoneIndex;
					}
					// Zero is matched with a fullwidth plus; saveTime strips that sign again
					// before parsing.
					if("+0".equals(nTimeZoneIndex))
					{
						nTimeZoneIndex = "＋0";
					}
					// ")" closes the offset in each label, so "-1)" cannot match "(GMT -12)".
					String[] zones = TimeZoneComm.getZoonByName(items,
							nTimeZoneIndex + ")");
					// With no match, the label and yourChoice keep their previous values.
					if (null != zones) {
						timeZoneStr.setText(zones[1]);
						// zones[0] holds the list index as text and zones[1] the label.
						yourChoice = Integer.parseInt(zones[0]);
					}
				} else {
					showLongToast(R.string.notice_Result_NOPRI);
					closeActivity();
				}
			} else {
				closeActivity();
			}
		}
	}

	/**
	 * 选择时区
	 * */
	@Click
	void timeZone() {
		showSingleChoiceDialog();
	}

	private void showSingleChoiceDialog() {
		AlertDialog.Builder singleChoiceDialog = new AlertDialog.Builder(this);
		singleChoiceDialog.setTitle(getString(R.string.lblTimeZoneList));
		// 第二个参数是默认选项
		singleChoiceDialog.setSingleChoiceItems(items, yourChoice,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A tap stores the index at once, but only OK copies the label into
						// timeZoneStr, and that label is what saveTime reads.
						yourChoice = which;
					}
				});
		singleChoiceDialog.setPositiveButton(
				getString(R.string.alert_btn_OK),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (yourChoice != -1) {
							timeZoneStr.setText(items[yourChoice]);
						}
					}
				});
		singleChoiceDialog.show();
	}

	/**
	 * 设置手机时间
	 */
	@Click
	void setMobileTime() {
		// Replaces the shown time with the phone's current time, then saves that.
		showTime.setText(DateUtils.getSysDate());
		showDialogForAcrivity(progressbarll, getString(R.string.str_saving));
		saveTime();
	}

	/**
	 * 保存
	 * **/
	@Click
	void save() {
		// The shown text is normalised through DateUtils.format and written back, so the field
		// shows exactly what is sent.
		String time = DateUtils.format(showTime.getText().toString());
		showTime.setText(time);
		showDialogForAcrivity(progressbarll, getString(R.string.str_saving));
		saveTime();
	}

	/**
	 * 保存时间
	 * */
	@Background
	void saveTime() {
		DeviceInfo deviceInfoTemp = getDeviceInfo(deviceInfo);
		String str = timeZoneStr.getText().toString().trim();
		// Takes the text between the first space and ")", e.g. "(GMT -12)" gives " -12" and then
		// -12. The fullwidth plus is removed because parseInt accepts only the ASCII sign.
		String zoon = str.substring(str.indexOf(" "),str.indexOf(")")).replace("＋", "").trim();
		DateTimeInfo dateTimeInfotemp = DeviceDateTimeSettingEX.setDateTime(
				deviceInfoTemp, showTime.getText().toString().trim(),
				dateTimeInfo.getnTimeType(), dateTimeInfo.isTimeZoneEnable(),
				Integer.parseInt(zoon), deviceParam);
		resultOK(dateTimeInfotemp);
	}
	
	@UiThread
	void resultError()
	{
		hideDialogForAcrivity(progressbarll);
	}

	@UiThread
	void resultOK(DateTimeInfo dateTimeInfotemp) {
		// On a refused write the screen stays open with its values, so the user can retry.
		if (getResultIsOk(dateTimeInfotemp.getnResult())) {
			showLongToast(R.string.alert_set_config_ok);
			finish();
		}
		else
		{
			resultError();
		}
	}
	
	/**
	 * 选择设备时间
	 */
	@Click
	void clickDate(){
		DateChooseWheelViewDialog startDateChooseDialog = new DateChooseWheelViewDialog(
				this, new DateChooseWheelViewDialog.DateChooseInterface() {
					@Override
					public void getDateTime(String time,
							boolean longTimeChecked){
						// The picker returns a time without seconds, so ":00" is appended before
						// it is saved.
						showTime.setText(time+":00");
					}
				});
		startDateChooseDialog.setDateDialogTitle(getString(R.string.time_current2));
		startDateChooseDialog.showDateChooseDialog();
	}
	@UiThread
	void closeActivity() {
		finish();
	}
	@Click
	void head_left()
	{
		finish();
	}
}
