/*
 * Loads a device's alarm and prompt settings, shows them for editing and writes them back to the
 * device. initDate starts a background login, and showToast then gets the settings on a background
 * thread. getAlarmAndPromptInfoUI fills the switches, the language boxes and up to three
 * time-window rows from the result. Each row in tileList keeps its window only as checkbox text
 * "HH:MM - HH:MM" plus a checked state. save clears the three slots of alarmAndPromptInfo, refills
 * them by parsing the rows in order, and sends everything over a fresh login; setRegion opens a
 * player screen in area-select mode.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.setting.AlarmAndPromptInfo;
import com.ralnoto.sdk.setting.DeviceAlarmAndPromptSettingEX;
import com.v380.comm.BaseActivity;
import com.v380.db.DBHelpeModel;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;
import com.v380.v380.NVPlayerPlayActivity;
import com.v380.v380.NVPlayerPlayFishEyeActivity;
import com.zcw.togglebutton.ToggleButton;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.early_warning_setting)
@NoTitle
public class EarlyWarningSettingActivity extends BaseActivity {

	/**
	 * allDayTime and bDayTime work as a pair: the click handlers and the load step check one and
	 * clear the other.
	 */
	@ViewById
	CheckBox allDayTime;
	@ViewById
	CheckBox bDayTime;
	@ViewById
	TextView addTime;
	/**
	 * Holds one inflated row per time window, in slot order. showAddtime hides the add button at
	 * three rows, because the device takes only three slots.
	 */
	@ViewById
	LinearLayout tileList;
	@ViewById
	ToggleButton lblAlarmMianSwitch;
	@ViewById
	ToggleButton lblMotionDetect;
	@ViewById
	ToggleButton soundSet;
	/**
	 * Progress overlay shown while connecting or saving, and passed to show/hideDialogForAcrivity.
	 */
	@ViewById
	RelativeLayout progressbarll;
	/**
	 * The two language boxes form an exclusive pair. Load and save map them to codes 1000 (CN) and
	 * 1100 (EN).
	 */
	@ViewById
	CheckBox lblLanguageCN;
	@ViewById
	CheckBox lblLanguageEN;
	/**
	 * Hidden when the device reports a zero-by-zero alarm grid.
	 */
	@ViewById
	RelativeLayout setRegion;
	@ViewById
	View setRegionLL;
	@ViewById
	LinearLayout timeBodyLL;

	/**
	 * Read from the "deviceInfo" intent extra and turned into an SDK DeviceInfo by getDeviceInfo
	 * before each device call.
	 */
	private DeviceInfoVO deviceInfo;
	/**
	 * Set by the background read. save overwrites its time slots, and every other field is sent
	 * back as it was read.
	 */
	private AlarmAndPromptInfo alarmAndPromptInfo;
	/**
	 * Carries the start of a window between the two dialog steps, e.g. "08:30 - ", before the end
	 * time is appended.
	 */
	private String time = "";
	/**
	 * Handle from the first login, reused only for the settings read. Region and save each open
	 * their own handle.
	 */
	LoginHandle deviceParam = null;

	/**
	 * Runs once the views are bound, and needs the "deviceInfo" extra. It starts the login chain
	 * and then listens on the main switch.
	 */
	@AfterViews
	public void initDate() {
		this.deviceInfo = (DeviceInfoVO) getIntent().getExtras().getSerializable("deviceInfo");
		showDialogForAcrivity(progressbarll, getString(R.string.str_connect_to_device_ing));
		login();
		// Turning the main switch off hides the whole time section. Turning it on shows the
		// section, and the row list only in custom-window mode.
		this.lblAlarmMianSwitch.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			public void onToggle(boolean on) {
				if (on) {
					timeBodyLL.setVisibility(View.VISIBLE);
					if (allDayTime.isChecked()) {
						addTime.setVisibility(View.GONE);
						tileList.setVisibility(View.GONE);
					} else {
						// In custom mode, showAddtime shows the add button only while fewer than
						// three rows exist.
						tileList.setVisibility(View.VISIBLE);
						EarlyWarningSettingActivity.this.showAddtime();
					}

				} else {
					tileList.setVisibility(View.GONE);
					addTime.setVisibility(View.GONE);
					timeBodyLL.setVisibility(View.GONE);
				}
			}
		});
	}

	/**
	 * Background login. A null handle ends the screen through error; otherwise its result code
	 * goes to showToast, which tests it.
	 */
	@Background
	void login() {
		DeviceInfo deviceInfo = getDeviceInfo(this.deviceInfo);
		deviceParam = getLoginHandle(deviceInfo);
		if (deviceParam == null) {
			error(1211);
		} else {
			showToast(deviceParam.getnResult());
		}
	}

	/**
	 * Reports through getResultIsOk with code 1211 and closes the screen.
	 */
	@UiThread
	void error(int result) {
		getResultIsOk(1211);
		EarlyWarningSettingActivity.this.finish();
	}

	/**
	 * A result accepted by getResultIsOk moves on to reading the settings; any other result closes
	 * the screen.
	 */
	@UiThread
	void showToast(int result) {
		if (getResultIsOk(result)) {
			getAlarmAndPromptInfo();
		} else {
			EarlyWarningSettingActivity.this.finish();
		}
	}

	/**
	 * Background read with the login handle. The result may be null, which getAlarmAndPromptInfoUI
	 * handles.
	 */
	@Background
	void getAlarmAndPromptInfo() {
		DeviceInfo deviceInfo = getDeviceInfo(this.deviceInfo);
		alarmAndPromptInfo = DeviceAlarmAndPromptSettingEX.getAlarmAndPropmt(deviceInfo, deviceParam);
		getAlarmAndPromptInfoUI();
	}

	/**
	 * Choosing all-day keeps the rows but unchecks each one. save then still parses them and sends
	 * each slot with switch 0.
	 */
	@Click
	void allDayTime() {
		allDayTime.setChecked(true);
		bDayTime.setChecked(false);
		tileList.setVisibility(View.GONE);
		addTime.setVisibility(View.GONE);
		for (int i = 0; i < tileList.getChildCount(); i++) {
			CheckBox cb = (CheckBox) tileList.getChildAt(i).findViewById(R.id.itemTime);
			cb.setChecked(false);
		}
	}

	/**
	 * Shows the list first, then falls back to all-day with a toast when getCanSetTime is 0.
	 * Otherwise it hides the add button once three rows exist.
	 */
	@Click
	void bDayTime() {
		tileList.setVisibility(View.VISIBLE);
		addTime.setVisibility(View.VISIBLE);
		allDayTime.setChecked(false);
		bDayTime.setChecked(true);
		if (alarmAndPromptInfo.getCanSetTime() == 0) {
			allDayTime.setChecked(true);
			bDayTime.setChecked(false);
			showLongToast(R.string.str_device_does_not_support_custom);
		} else {
			if (tileList.getChildCount() >= 3) {
				addTime.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Starts the two-step start/end dialog with the picker at 00:00, and clears any half-built
	 * window text left by a cancelled end step.
	 */
	@Click
	void addTime() {
		if (alarmAndPromptInfo.getCanSetTime() == 0) {
			allDayTime.setChecked(true);
			bDayTime.setChecked(false);
			showLongToast(R.string.str_device_does_not_support_custom);
		} else {
			int hour = 0;
			int minute = 0;
			time = "";
			startDialog(1, hour, minute);
		}
	}

	TimePicker mSelectTimePicker;

	/**
	 * Type 1 is the start step: its OK stores "HH:MM - " and opens the end step preset to 23:59.
	 * The end step's OK adds a checked row, e.g. start 08:05 and end 17:30 give "08:05 - 17:30".
	 * If start equals end, it shows a failure toast instead. Cancel at either step only dismisses.
	 */
	private void startDialog(final int type, int hour, int minute) {
		View datetimeSelectConctentView = LayoutInflater.from(this).inflate(R.layout.datetime_select_dialog, null);
		final Dialog datetimeSelectDialog = new Dialog(this, R.style.dialog_bg_transparent);
		TextView tvDateTimeTitle = (TextView) datetimeSelectConctentView.findViewById(R.id.tvDateTimeTitle);
		TextView tvDateTimeCurrent = (TextView) datetimeSelectConctentView.findViewById(R.id.tvDateTimeCurrent);
		DatePicker mSelectDatePicker = (DatePicker) datetimeSelectConctentView.findViewById(R.id.mSelectDatePicker);
		mSelectTimePicker = (TimePicker) datetimeSelectConctentView.findViewById(R.id.mSelectTimePicker);
		// Only the time part of the shared date/time dialog layout is used.
		datetimeSelectConctentView.findViewById(R.id.layoutDatePicker).setVisibility(View.GONE);
		LinearLayout layoutTimePicker = (LinearLayout) datetimeSelectConctentView.findViewById(R.id.layoutTimePicker);
		Button btnDatetimeSelectCancel = (Button) datetimeSelectConctentView.findViewById(R.id.btnDatetimeSelectCancel);
		Button btnDatetimeSelectOK = (Button) datetimeSelectConctentView.findViewById(R.id.btnDatetimeSelectOK);
		if (type == 1) {
			tvDateTimeTitle.setText(R.string.lblStartTime);
			btnDatetimeSelectOK.setText(R.string.nextStep);
		} else {
			tvDateTimeTitle.setText(R.string.lblEndTime);
			btnDatetimeSelectOK.setText(R.string.alert_btn_OK);
		}

		layoutTimePicker.setVisibility(View.VISIBLE);
		mSelectTimePicker.setIs24HourView(true);
		mSelectTimePicker.setCurrentHour(hour);
		mSelectTimePicker.setCurrentMinute(minute);
		datetimeSelectDialog.setContentView(datetimeSelectConctentView);
		datetimeSelectDialog.show();

		// Picker values are read only when OK is pressed, so nothing happens on each change.
		mSelectTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
			public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
			}
		});
		btnDatetimeSelectCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				datetimeSelectDialog.dismiss();
			}
		});
		btnDatetimeSelectOK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Commits a value still being typed into the picker before it is read.
				mSelectTimePicker.clearFocus();
				if (type == 1) {
					int hour = 23;
					int minute = 59;
					time = formatTime(mSelectTimePicker.getCurrentHour()) + ":"
							+ formatTime(mSelectTimePicker.getCurrentMinute()) + " - ";
					datetimeSelectDialog.dismiss();
					startDialog(2, hour, minute);
				} else {
					String endTime = formatTime(mSelectTimePicker.getCurrentHour()) + ":"
							+ formatTime(mSelectTimePicker.getCurrentMinute());
					// Recovers the start time from the stored prefix: "08:05 - " trims to "08:05
					// -", loses its dash and trims to "08:05". Only an exact match with the end is
					// rejected, so an end earlier than the start is accepted.
					String startTime = time.trim().replace("-", "").trim();
					if (startTime.equals(endTime.trim())) {
						EarlyWarningSettingActivity.this.showLongToast(R.string.str_fail_to_set_time);
					} else {
						time += endTime;
						addTimeItem(time, true);
					}
					datetimeSelectDialog.dismiss();
				}
			}
		});
	}

	/**
	 * Zero-pads to two digits, e.g. 7 gives "07". Rows rely on this fixed "HH:MM" form.
	 */
	private String formatTime(int number) {
		return String.format("%02d", number);
	}

	/**
	 * A slot becomes a row when its switch is 1 or any start or end part is non-zero, so a slot
	 * with switch 0 and all-zero times is skipped. The row is checked when the switch is non-zero.
	 * Seconds decide only whether a row appears; they are never shown.
	 */
	private void initTime() {
		if ((alarmAndPromptInfo.getServerAlarmSwitch1() == 1) || (alarmAndPromptInfo.getStarthour1()
				+ alarmAndPromptInfo.getStartmin1() + alarmAndPromptInfo.getStartsec1() != 0)
				|| (alarmAndPromptInfo.getEndhour1() + alarmAndPromptInfo.getEndmin1()
						+ alarmAndPromptInfo.getEndsec1() != 0)) {

			addTimeItem(formatTime(alarmAndPromptInfo.getStarthour1()) + ":"
					+ formatTime(alarmAndPromptInfo.getStartmin1()) + " - "
					+ formatTime(alarmAndPromptInfo.getEndhour1()) + ":"
					+ formatTime(alarmAndPromptInfo.getEndmin1()),
					alarmAndPromptInfo.getServerAlarmSwitch1() != 0);
		}

		if ((alarmAndPromptInfo.getServerAlarmSwitch2() == 1) || (alarmAndPromptInfo.getStarthour2()
				+ alarmAndPromptInfo.getStartmin2() + alarmAndPromptInfo.getStartsec2() != 0)
				|| (alarmAndPromptInfo.getEndhour2() + alarmAndPromptInfo.getEndmin2()
						+ alarmAndPromptInfo.getEndsec2() != 0)) {

			addTimeItem(formatTime(alarmAndPromptInfo.getStarthour2()) + ":"
					+ formatTime(alarmAndPromptInfo.getStartmin2()) + " - "
					+ formatTime(alarmAndPromptInfo.getEndhour2()) + ":"
					+ formatTime(alarmAndPromptInfo.getEndmin2()),
					alarmAndPromptInfo.getServerAlarmSwitch2() != 0);
		}

		if ((alarmAndPromptInfo.getServerAlarmSwitch3() == 1) || (alarmAndPromptInfo.getStarthour3()
				+ alarmAndPromptInfo.getStartmin3() + alarmAndPromptInfo.getStartsec3() != 0)
				|| (alarmAndPromptInfo.getEndhour3() + alarmAndPromptInfo.getEndmin3()
						+ alarmAndPromptInfo.getEndsec3() != 0)) {

			addTimeItem(formatTime(alarmAndPromptInfo.getStarthour3()) + ":"
					+ formatTime(alarmAndPromptInfo.getStartmin3()) + " - "
					+ formatTime(alarmAndPromptInfo.getEndhour3()) + ":"
					+ formatTime(alarmAndPromptInfo.getEndmin3()),
					alarmAndPromptInfo.getServerAlarmSwitch3() != 0);
		}
	}

	/**
	 * Row position in tileList decides which slot it fills on save. Deleting a row moves later
	 * rows up one slot and re-shows the add button.
	 */
	private void addTimeItem(String time, boolean checked) {
		final View view = LayoutInflater.from(this).inflate(R.layout.early_warning_setting_item, null);

		CheckBox timeCk = (CheckBox) view.findViewById(R.id.itemTime);
		ImageView delete = (ImageView) view.findViewById(R.id.deleteItem);
		delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tileList.removeView(view);
				showAddtime();
			}
		});
		timeCk.setText(time);
		timeCk.setChecked(checked);
		tileList.addView(view);
		showAddtime();
	}

	/**
	 * Picks all-day only when all three slot switches are 0. Motion and sound toggles are only
	 * turned on, never off, and neither language box is checked for a code other than 1000 or
	 * 1100. Any result rejected by getResultIsOk closes the screen.
	 */
	@UiThread
	void getAlarmAndPromptInfoUI() {
		hideDialogForAcrivity(progressbarll);
		// A read that returned null closes the screen with a network error, as saving needs it.
		if (alarmAndPromptInfo == null) {
			showLongToast(R.string.notice_Result_NetError);
			EarlyWarningSettingActivity.this.finish();
		} else {
			if (getResultIsOk(alarmAndPromptInfo.getnResult())) {

				if ((alarmAndPromptInfo.getServerAlarmSwitch1() == 0)
						&& (alarmAndPromptInfo.getServerAlarmSwitch2() == 0)
						&& (alarmAndPromptInfo.getServerAlarmSwitch3() == 0)) {
					this.allDayTime.setChecked(true);
					this.bDayTime.setChecked(false);
				} else {
					this.bDayTime.setChecked(true);
					this.allDayTime.setChecked(false);
				}
				if (this.alarmAndPromptInfo.isbMainAlarmSwitch()) {
					this.lblAlarmMianSwitch.toggleOn();
				} else {
					this.lblAlarmMianSwitch.toggleOff();
				}
				if (this.alarmAndPromptInfo.isbMotionAlarmSwitch()) {
					this.lblMotionDetect.toggleOn();
				}
				if (this.alarmAndPromptInfo.isbAlarmVoiceSwitch()) {
					this.soundSet.toggleOn();
				}
				if (1000 == this.alarmAndPromptInfo.getnLanguage()) {
					this.lblLanguageCN.setChecked(true);
				} else if (1100 == this.alarmAndPromptInfo.getnLanguage()) {
					this.lblLanguageEN.setChecked(true);
				}
				// Rows must exist before the visibility checks below, because showAddtime counts
				// them.
				initTime();

				if (this.allDayTime.isChecked()) {
					addTime.setVisibility(View.GONE);
				} else {
					if (this.bDayTime.isChecked()) {
						this.showAddtime();
					}
				}
				// A non-zero grid is copied into the shared static LocalDefines fields, where the
				// player screen opened by setRegion can read it.
				if ((this.alarmAndPromptInfo.getAlarmcolumns() == 0)
						&& (this.alarmAndPromptInfo.getAlarmrows() == 0)) {
					this.setRegion.setVisibility(View.GONE);
					this.setRegionLL.setVisibility(View.GONE);
				} else {
					LocalDefines.alarmcolumns = this.alarmAndPromptInfo.getAlarmcolumns();
					LocalDefines.alarmrows = this.alarmAndPromptInfo.getAlarmrows();
				}
			} else {
				EarlyWarningSettingActivity.this.finish();
			}
		}

	}

	/**
	 * The limit of three matches the three slots that save fills and saveBackground sends.
	 */
	private void showAddtime() {
		if (tileList.getChildCount() < 3) {
			addTime.setVisibility(View.VISIBLE);
		} else {
			addTime.setVisibility(View.GONE);
		}
	}

	@Click
	void setRegion() {
		showDialogForAcrivity(progressbarll, getString(R.string.str_connect_to_device_ing));
		play();

	}

	/**
	 * Opens a new login handle: demo-type devices connect through their stored server and port,
	 * others connect directly.
	 */
	@Background
	void play() {
		DeviceInfo deviceInfo = getDeviceInfo(this.deviceInfo);
		LoginHandle deviceParam;
		if (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_DEMO) {
			deviceParam = LoginHelperEX.getDeviceParamEX(deviceInfo, deviceInfo.getStrMRServer(),
					deviceInfo.getnMRPort(), 0);
		} else {
			deviceParam = LoginHelperEX.getDeviceParamEX(deviceInfo, 0);
		}
		playResult(deviceParam, deviceInfo);
	}

	/**
	 * On failure it only hides the progress overlay. On success it looks up the device's local row
	 * for a nickname. Cam types 1 and 2 open the fish-eye player, any other type opens the normal
	 * player; both get the name, the handle and isSelectArea set to true.
	 */
	@UiThread
	void playResult(LoginHandle device, DeviceInfo info) {
		hideDialogForAcrivity(progressbarll);
		if (device != null && getResultIsOk(device.getnResult())) {
			DBHelpeModel db = new DBHelpeModel(this);
			List<DeviceInfoVO> list = db.getDeviceList(" devID = '" + info.getnDevID() + "' ");
			int camType = device.getCamType();
			boolean named = list.size() > 0 && !TextUtils.isEmpty(list.get(0).getNickname());
			if (camType == 1 || camType == 2) {
				Intent intent = new Intent(this, NVPlayerPlayFishEyeActivity.class);
				Bundle data = new Bundle();
				// The saved nickname is used when the device has one in the local database.
				// Otherwise the device ID is used as the name, as on the device tiles.
				if (named) {
					data.putString("name", list.get(0).getNickname() + "");
				} else {
					data.putString("name", info.getnDevID() + "");
				}

				data.putBoolean("isSelectArea", true);
				data.putParcelable("device_param", device);
				intent.putExtras(data);
				startActivity(intent);
			} else {
				Intent intent = new Intent(this, NVPlayerPlayActivity.class);
				Bundle data = new Bundle();
				if (named) {
					data.putString("name", list.get(0).getNickname() + "");
				} else {
					data.putString("name", info.getnDevID() + "");
				}

				data.putBoolean("isSelectArea", true);
				data.putParcelable("device_param", device);
				intent.putExtras(data);
				startActivity(intent);
			}
		}
	}

	/**
	 * Closes without saving.
	 */
	@Click
	void head_left() {
		EarlyWarningSettingActivity.this.finish();
	}

	/**
	 * Clearing all three slots first means slots whose rows were deleted are sent as zeros. The
	 * rows then refill slots from index 0, and the send runs in the background.
	 */
	@Click
	void save() {
		showDialogForAcrivity(progressbarll, getString(R.string.str_saving));

		alarmAndPromptInfo.setServerAlarmSwitch1(0);
		alarmAndPromptInfo.setServerAlarmSwitch2(0);
		alarmAndPromptInfo.setServerAlarmSwitch3(0);
		alarmAndPromptInfo.setStarthour1(0);
		alarmAndPromptInfo.setStarthour2(0);
		alarmAndPromptInfo.setStarthour3(0);
		alarmAndPromptInfo.setStartmin1(0);
		alarmAndPromptInfo.setStartmin2(0);
		alarmAndPromptInfo.setStartmin3(0);
		alarmAndPromptInfo.setStartsec1(0);
		alarmAndPromptInfo.setStartsec2(0);
		alarmAndPromptInfo.setStartsec3(0);
		alarmAndPromptInfo.setEndhour1(0);
		alarmAndPromptInfo.setEndhour2(0);
		alarmAndPromptInfo.setEndhour3(0);
		alarmAndPromptInfo.setEndmin1(0);
		alarmAndPromptInfo.setEndmin2(0);
		alarmAndPromptInfo.setEndmin3(0);
		alarmAndPromptInfo.setEndsec1(0);
		alarmAndPromptInfo.setEndsec2(0);
		alarmAndPromptInfo.setEndsec3(0);
		getAlarmAndPromptInfoSaveInfo();
		saveBackground();
	}

	/**
	 * Parses each row's text, e.g. "08:05 - 17:30" splits on "-" into "08:05 " and " 17:30",
	 * giving 8, 5, 17 and 30 with seconds 0. The row's checked state becomes the slot switch, and
	 * rows past the third are not read.
	 */
	private void getAlarmAndPromptInfoSaveInfo() {
		for (int i = 0; i < tileList.getChildCount(); i++) {
			CheckBox cb = (CheckBox) tileList.getChildAt(i).findViewById(R.id.itemTime);
			int state = 0;
			if (cb.isChecked()) {
				state = 1;
			} else {
				state = 0;
			}
			String[] timeStr = cb.getText().toString().trim().split("-");
			String starthour = timeStr[0].trim().split(":")[0];
			String startmin = timeStr[0].trim().split(":")[1];
			String endhour = timeStr[1].trim().split(":")[0];
			String endmin = timeStr[1].trim().split(":")[1];
			if (i == 0) {
				alarmAndPromptInfo.setServerAlarmSwitch1(state);
				alarmAndPromptInfo.setStarthour1(Integer.parseInt(starthour));
				alarmAndPromptInfo.setStartmin1(Integer.parseInt(startmin));
				alarmAndPromptInfo.setStartsec1(0);
				alarmAndPromptInfo.setEndhour1(Integer.parseInt(endhour));
				alarmAndPromptInfo.setEndmin1(Integer.parseInt(endmin));
				alarmAndPromptInfo.setEndsec1(0);
			}

			else if (i == 1) {
				alarmAndPromptInfo.setServerAlarmSwitch2(state);
				alarmAndPromptInfo.setStarthour2(Integer.parseInt(starthour));
				alarmAndPromptInfo.setStartmin2(Integer.parseInt(startmin));
				alarmAndPromptInfo.setStartsec2(0);
				alarmAndPromptInfo.setEndhour2(Integer.parseInt(endhour));
				alarmAndPromptInfo.setEndmin2(Integer.parseInt(endmin));
				alarmAndPromptInfo.setEndsec2(0);
			}

			else if (i == 2) {
				alarmAndPromptInfo.setServerAlarmSwitch3(state);
				alarmAndPromptInfo.setStarthour3(Integer.parseInt(starthour));
				alarmAndPromptInfo.setStartmin3(Integer.parseInt(startmin));
				alarmAndPromptInfo.setStartsec3(0);
				alarmAndPromptInfo.setEndhour3(Integer.parseInt(endhour));
				alarmAndPromptInfo.setEndmin3(Integer.parseInt(endmin));
				alarmAndPromptInfo.setEndsec3(0);
			}
		}
	}

	/**
	 * Language defaults to 1100 when neither box is checked. This path treats only result 256 as a
	 * successful login; otherwise it passes null to saveBackgroundUI.
	 */
	@Background
	void saveBackground() {
		DeviceInfo deviceInfo = getDeviceInfo(this.deviceInfo);
		int language = 1100;
		if (this.lblLanguageCN.isChecked()) {
			language = 1000;
		} else if (this.lblLanguageEN.isChecked()) {

			language = 1100;
		}
		LoginHandle deviceParam;
		if (deviceInfo.getnSaveType() == Defines.SERVER_SAVE_TYPE_DEMO) {
			deviceParam = LoginHelperEX.getDeviceParamEX(deviceInfo, deviceInfo.getStrMRServer(),
					deviceInfo.getnMRPort(), 0);
		} else {
			deviceParam = LoginHelperEX.getDeviceParamEX(deviceInfo, 0);
		}
		AlarmAndPromptInfo aapInfo = null;
		if (deviceParam == null || deviceParam.getnResult() != 256) {
			saveBackgroundUI(aapInfo);
		} else {
			// The window count sent to the device is the row count, at most 3.
			int ntimequantum = tileList.getChildCount();
			if (ntimequantum > 3) {
				ntimequantum = 3;
			}
			aapInfo = DeviceAlarmAndPromptSettingEX.setAlarmAndPropmt(deviceInfo,
					this.alarmAndPromptInfo.isHasAlarmConfig(), this.lblAlarmMianSwitch.isToggleOn(),
					this.alarmAndPromptInfo.isHasVoicePromptsConfig(), this.soundSet.isToggleOn(),
					this.alarmAndPromptInfo.isbVoicePromptsMainSwitch(), language,
					this.alarmAndPromptInfo.isHasExIOConfig(), this.alarmAndPromptInfo.getnIOMode(),
					this.lblMotionDetect.isToggleOn(), 1, ntimequantum,
					this.alarmAndPromptInfo.getServerAlarmSwitch1(), this.alarmAndPromptInfo.getStarthour1(),
					this.alarmAndPromptInfo.getStartmin1(), this.alarmAndPromptInfo.getStartsec1(),
					this.alarmAndPromptInfo.getEndhour1(), this.alarmAndPromptInfo.getEndmin1(),
					this.alarmAndPromptInfo.getEndsec1(), this.alarmAndPromptInfo.getServerAlarmSwitch2(),
					this.alarmAndPromptInfo.getStarthour2(), this.alarmAndPromptInfo.getStartmin2(),
					this.alarmAndPromptInfo.getStartsec2(), this.alarmAndPromptInfo.getEndhour2(),
					this.alarmAndPromptInfo.getEndmin2(), this.alarmAndPromptInfo.getEndsec2(),
					this.alarmAndPromptInfo.getServerAlarmSwitch3(), this.alarmAndPromptInfo.getStarthour3(),
					this.alarmAndPromptInfo.getStartmin3(), this.alarmAndPromptInfo.getStartsec3(),
					this.alarmAndPromptInfo.getEndhour3(), this.alarmAndPromptInfo.getEndmin3(),
					this.alarmAndPromptInfo.getEndsec3(), DeviceAlarmAndPromptSettingEX.ServerAlarmAreaList, deviceParam);
			saveBackgroundUI(aapInfo);
		}
	}

	/**
	 * A null result shows a network error and closes. Success records the main switch in the local
	 * database as the text "true" or "false", then closes. A device refusal leaves the screen open
	 * so the user can try again.
	 */
	@UiThread
	void saveBackgroundUI(AlarmAndPromptInfo aapInfo) {
		if (aapInfo == null) {
			showLongToast(getString(R.string.notice_Result_NetError));
			EarlyWarningSettingActivity.this.finish();
		} else {
			hideDialogForAcrivity(progressbarll);
			if (getResultIsOk(aapInfo.getnResult())) {
				if (!isFinishing()) {
					DBHelpeModel db = new DBHelpeModel(EarlyWarningSettingActivity.this);
					// Uses the DeviceInfoVO field, not an SDK DeviceInfo.
					db.updateDeviceVOByDeviceNo(deviceInfo.getDevID() + "", null,
							this.lblAlarmMianSwitch.isToggleOn() + "", null, "1", null, null);
				}
				showLongToast(R.string.alert_set_config_ok);
				EarlyWarningSettingActivity.this.finish();
			} else {
				showLongToast(R.string.alert_set_config_fail);
			}
		}
	}

	/**
	 * Keeps the two language boxes exclusive: clicking one clears the other.
	 */
	@Click
	void lblLanguageCN() {
		lblLanguageCN.setChecked(true);
		lblLanguageEN.setChecked(false);
	}

	@Click
	void lblLanguageEN() {
		lblLanguageEN.setChecked(true);
		lblLanguageCN.setChecked(false);
	}
}
