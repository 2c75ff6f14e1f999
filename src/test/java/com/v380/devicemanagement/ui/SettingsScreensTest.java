/*
 * Robolectric tests that open each device settings screen for device 10000001 against its
 * simulated camera. They check the values read, drive the controls and checks, and inspect what
 * was written back to the camera. setUp resets the simulator, keeps the camera and seeds the
 * device. open builds a screen with a device VO and waits until loading ends or the screen closes.
 * A save finishes the screen, so tests open it again to see the values read back.
 */
package com.v380.devicemanagement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;
import com.v380.TestSupport;
import com.v380.comm.TimeZoneComm;
import com.v380.main.model.DeviceInfoVO;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each device settings screen against a simulated camera, and the checks they make. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
	private static final String ID = "10000001";
	/**
	 * Tests set cam's fields before opening a screen and read them after a save to see what the
	 * screen wrote.
	 */
	private SimCamera cam;

	@Before
	public void setUp() {
		SimCameras.reset();
		// The camera is fetched after the reset, so it is the new instance.
		cam = SimCameras.get(Integer.parseInt(ID));
		TestSupport.seedDevice(RuntimeEnvironment.getApplication(), ID, "admin", "");
	}

	/** Starts a screen as the config tab does and waits until its settings have loaded. */
	private static <T extends Activity> T open(Class<T> cls, String pwd) {
		DeviceInfoVO vo = new DeviceInfoVO();
		vo.setDevID(ID);
		vo.setDevName("admin");
		vo.setDevpwd(pwd);
		// Only the VO extra is passed, and its password decides whether the login to the camera
		// works.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("deviceInfo", vo);
		final T a = Robolectric.buildActivity(cls, intent).setup().get();
		final View progress = a.findViewById(R.id.progressbarll);
		// Either end counts, because a failed login finishes the screen instead of hiding the
		// progress view.
		TestSupport.await(() -> a.isFinishing() || progress.getVisibility() == View.GONE, 10000);
		return a;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void awaitFinish(Activity a) {
		TestSupport.await(a::isFinishing, 10000);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void setTime(Dialog d, int pickerId, int hour, int minute) {
		TimePicker t = (TimePicker) d.findViewById(pickerId);
		t.setHour(hour);
		t.setMinute(minute);
	}

	@Test
	public void timeZoneAndPickedTimeAreSavedAndReadBack() {
		cam.time = "2020-01-02 03:04:05";
		// Zones are listed from -12 at index 0, so offset 8 is shown as index 20.
		cam.timeZone = 8;
		TimeSettingActivity_ a = open(TimeSettingActivity_.class, "");
		String[] zones = TimeZoneComm.getZoonList(a);
		assertEquals("2020-01-02 03:04:05", text(a, R.id.timeStr));
		assertEquals(zones[20], text(a, R.id.timeZoneStr));

		click(a, R.id.timeZone);
		AlertDialog zoneDialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView zoneList = zoneDialog.getListView();
		// Index 11 is offset -1 in the same order, and the positive button applies it.
		zoneList.performItemClick(zoneList.getAdapter().getView(11, null, zoneList), 11, 11);
		zoneDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(zones[11], text(a, R.id.timeZoneStr));
		click(a, R.id.clickDate);
		Dialog picker = ShadowDialog.getLatestDialog();
		((DatePicker) picker.findViewById(R.id.date_wv)).updateDate(2021, 5, 7);
		// updateDate above takes a zero-based month, so 5 is June; with 9:30 set here the screen
		// shows 2021-06-07 09:30:00.
		setTime(picker, R.id.hour_wv, 9, 30);
		picker.findViewById(R.id.sure_btn).performClick();
		assertEquals("2021-06-07 09:30:00", text(a, R.id.showTime));
		click(a, R.id.save);
		awaitFinish(a);
		assertEquals(a.getString(R.string.alert_set_config_ok), toast());

		// Reopening reads the saved time and zone back from the camera.
		a = open(TimeSettingActivity_.class, "");
		assertEquals("2021-06-07 09:30:00", text(a, R.id.timeStr));
		assertEquals(zones[11], text(a, R.id.timeZoneStr));
	}

	/** Every offset finds its own label, and saving sends that offset back. */
	@Test
	public void everyTimeZoneIsFoundAndParsedBack() {
		// All 25 offsets from -12 to 12 are tried, and each label's index is off + 12.
		for (int off = -12; off <= 12; off++) {
			cam.timeZone = off;
			TimeSettingActivity_ a = open(TimeSettingActivity_.class, "");
			assertEquals(TimeZoneComm.getZoonList(a)[off + 12], text(a, R.id.timeZoneStr));
			// A value outside -12 to 12 is set, so the assert passes only if saving writes the
			// shown offset.
			cam.timeZone = 99;
			click(a, R.id.setMobileTime);
			awaitFinish(a);
			assertEquals(off, cam.timeZone);
		}
	}

	@Test
	public void updateIsOfferedOnlyWithANewVersionAndRuns() {
		DeviceUpdateActivity_ a = open(DeviceUpdateActivity_.class, "");
		// The version text is what the camera reports, and the button offers a new version.
		assertEquals("V1.0.0 2023-05-10", text(a, R.id.strAppVersion));
		assertEquals(a.getString(R.string.SoftwareNewVersion), text(a, R.id.softwareUpdate));
		click(a, R.id.softwareUpdate);
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		awaitFinish(a);
		assertEquals(a.getString(R.string.SoftwareeVersionNew), toast());

		a = open(DeviceUpdateActivity_.class, "");
		// After the update no newer version exists, so the button is disabled.
		assertEquals(a.getString(R.string.NotNewVersion), text(a, R.id.softwareUpdate));
		assertFalse(a.findViewById(R.id.softwareUpdate).isEnabled());
	}

	@Test
	public void diskSettingsShowSizesSaveAndFormat() {
		cam.diskRemain = 500;
		cam.alarmRecord = false;
		DiskSettingActivity_ a = open(DiskSettingActivity_.class, "");
		// Capacity and free space come from the camera's disk fields.
		assertEquals("Capacity: 30.00G", text(a, R.id.dickSize1));
		assertEquals("Free: 500M", text(a, R.id.dickSize2));
		assertTrue(a.recordAutoRecord.isToggleOn());
		assertFalse(a.recordAlarmRecord.isToggleOn());
		assertTrue(a.nFrameSizeMax.isChecked());

		click(a, R.id.sdCardFormat);
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		// Formatting runs in the background, and its result comes as an alert dialog.
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		assertEquals(a.getString(R.string.SDCardSucceed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Alarm recording is toggled and the smaller frame size picked; after the save, both are
		// read back on reopening.
		click(a, R.id.recordAlarmRecord);
		click(a, R.id.nFrameSizeMin);
		click(a, R.id.save);
		awaitFinish(a);
		a = open(DiskSettingActivity_.class, "");
		assertTrue(a.recordAlarmRecord.isToggleOn());
		assertTrue(a.nFrameSizeMin.isChecked());
		assertFalse(a.nFrameSizeMax.isChecked());
	}

	@Test
	public void cameraWithoutCardShowsSo() {
		// Zero sizes together with this recordStat give the no-card state, which hides the
		// capacity and disables formatting.
		cam.diskSize = 0;
		cam.diskRemain = 0;
		cam.recordStat = -11;
		DiskSettingActivity_ a = open(DiskSettingActivity_.class, "");
		assertEquals(a.getString(R.string.lblNOSDCard), text(a, R.id.dickSize2));
		assertEquals(View.INVISIBLE, a.dickSize1.getVisibility());
		assertFalse(a.sdCardFormat.isEnabled());
	}

	/** Adds a slot through the two picker dialogs. */
	private static void addSlot(Activity a, int startHour, int endHour) {
		click(a, R.id.addTime);
		Dialog start = ShadowDialog.getLatestDialog();
		// The start dialog's OK opens the end dialog, so the latest dialog is fetched after each
		// click.
		setTime(start, R.id.mSelectTimePicker, startHour, 0);
		start.findViewById(R.id.btnDatetimeSelectOK).performClick();
		Dialog end = ShadowDialog.getLatestDialog();
		setTime(end, R.id.mSelectTimePicker, endHour, 0);
		end.findViewById(R.id.btnDatetimeSelectOK).performClick();
	}

	@Test
	public void alarmSettingsAndTimeSlotsAreSavedAndReadBack() {
		cam.alarmOn = true;
		cam.language = 1000;
		// Slot 0 is switched on, and its six values are start hour, minute and second, then the
		// end ones, shown as 08:00 - 17:30.
		cam.slotSwitch[0] = 1;
		cam.slotTimes[0] = new int[] { 8, 0, 0, 17, 30, 0 };
		EarlyWarningSettingActivity_ a = open(EarlyWarningSettingActivity_.class, "");
		assertTrue(a.lblAlarmMianSwitch.isToggleOn());
		assertTrue(a.lblLanguageCN.isChecked());
		assertTrue(a.bDayTime.isChecked());
		assertEquals(1, a.tileList.getChildCount());
		assertEquals("08:00 - 17:30", text(a, R.id.itemTime));

		// A slot whose start equals its end is refused and adds no tile.
		addSlot(a, 20, 20);
		assertEquals(a.getString(R.string.str_fail_to_set_time), toast());
		assertEquals(1, a.tileList.getChildCount());
		addSlot(a, 20, 22);
		addSlot(a, 1, 2);
		// Three slots fill the list, which hides the add button.
		assertEquals(3, a.tileList.getChildCount());
		assertEquals(View.GONE, a.addTime.getVisibility());
		click(a, R.id.lblMotionDetect);
		click(a, R.id.save);
		awaitFinish(a);
		assertEquals(a.getString(R.string.alert_set_config_ok), toast());
		assertTrue(cam.motionAlarm);
		// Index 3 of the second slot is its end hour, 22.
		assertEquals(22, cam.slotTimes[1][3]);

		a = open(EarlyWarningSettingActivity_.class, "");
		assertEquals(3, a.tileList.getChildCount());
		assertEquals(View.GONE, a.addTime.getVisibility());
		assertTrue(a.lblMotionDetect.isToggleOn());
	}

	@Test
	public void wifiChecksNamesAndPasswordsThenSaves() {
		final WifiSettingActivity_ a = open(WifiSettingActivity_.class, "");
		// The Wi-Fi list loads apart from the settings, so the test waits for both networks.
		TestSupport.await(() -> a.wifiListBody.getChildCount() == 2, 10000);
		assertTrue(a.station_setting.isChecked());
		assertEquals("HomeWiFi", a.wifiName.getText().toString());

		// A blank name, a password padded with spaces, an empty AP name and a 7-character AP
		// password each stop the save with their own message.
		a.wifiName.setText(" ");
		click(a, R.id.save);
		assertEquals(a.getString(R.string.alert_station_name_is_null), toast());
		a.wifiListBody.getChildAt(1).performClick();
		assertEquals("GuestWiFi", a.wifiName.getText().toString());
		a.wifiPassword.setText("abc12   ");
		click(a, R.id.save);
		assertEquals(a.getString(R.string.notice_Result_PWD_ERR_Station), toast());

		click(a, R.id.ap_setting);
		a.apName.setText("");
		click(a, R.id.save);
		assertEquals(a.getString(R.string.alert_ap_name_is_null), toast());
		a.apName.setText("MyCam");
		a.apPwd.setText("1234567");
		click(a, R.id.save);
		assertEquals(a.getString(R.string.notice_Result_PWD_ERR_AP), toast());

		click(a, R.id.station_setting);
		a.wifiPassword.setText("12345678");
		// A valid station password is saved to the camera, then a dialog opens; cancelling it
		// closes the screen.
		click(a, R.id.save);
		TestSupport.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertEquals("GuestWiFi", cam.wifiName);
		assertEquals("12345678", cam.wifiPassword);
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void ipFieldsAreCheckedAndStaticAddressIsSaved() {
		IPSettingActivity_ a = open(IPSettingActivity_.class, "");
		assertTrue(a.autoIPCB.isChecked());
		assertFalse(a.ip.isEnabled());
		click(a, R.id.staticIPCB);
		assertTrue(a.ip.isEnabled());
		// ip, mask, gateway, main DNS, sub DNS: the first bad field stops the save with its message.
		String[][] cases = { { "", "1", "1", "1", "" }, { "300.1.1.1", "", "", "", "" },
				{ "192.168.1.50", "", "", "", "" }, { "192.168.1.50", "255.255.0", "", "", "" },
				{ "192.168.1.50", "255.255.255.0", "", "", "" }, { "192.168.1.50", "255.255.255.0", "192.168.1.x", "", "" },
				{ "192.168.1.50", "255.255.255.0", "192.168.1.1", "", "" },
				{ "192.168.1.50", "255.255.255.0", "192.168.1.1", "8.8.8", "" },
				{ "192.168.1.50", "255.255.255.0", "192.168.1.1", "8.8.8.8", "8.8" } };
		// messages[i] is the toast expected for cases[i], and the fields are filled in the order
		// ip, mask, gateway, main DNS, sub DNS.
		int[] messages = { R.string.str_null_ip, R.string.str_error_ip, R.string.str_null_subnet, R.string.str_error_subnet,
				R.string.str_null_gateway, R.string.str_error_gateway, R.string.str_null_main_dns,
				R.string.str_error_main_dns, R.string.str_error_sub_dns };
		for (int i = 0; i < cases.length; i++) {
			a.ip.setText(cases[i][0]);
			a.subnet_mask.setText(cases[i][1]);
			a.gateway.setText(cases[i][2]);
			a.main_dns.setText(cases[i][3]);
			a.sub_dns.setText(cases[i][4]);
			click(a, R.id.save);
			assertEquals(a.getString(messages[i]), toast());
		}
		// The last case failed only on the sub DNS, so clearing it leaves a valid static setup; an
		// empty sub DNS is accepted.
		a.sub_dns.setText("");
		click(a, R.id.save);
		awaitFinish(a);
		assertEquals(a.getString(R.string.areaSave), toast());
		assertTrue(cam.staticIp);

		a = open(IPSettingActivity_.class, "");
		assertTrue(a.staticIPCB.isChecked());
		assertEquals("192.168.1.50", a.ip.getText().toString());
		assertEquals("8.8.8.8", a.main_dns.getText().toString());
	}

	/** A wrong stored password closes each screen with the login failure message. */
	@Test
	public void wrongPasswordClosesEveryScreen() {
		for (Class<? extends Activity> cls : Arrays.asList(TimeSettingActivity_.class, DeviceUpdateActivity_.class,
				DiskSettingActivity_.class, EarlyWarningSettingActivity_.class, WifiSettingActivity_.class,
				IPSettingActivity_.class)) {
			// Toasts are reset, so each screen is judged by its own message.
			ShadowToast.reset();
			Activity a = open(cls, "wrong");
			awaitFinish(a);
			// The class name labels the assert, so a failure shows which screen failed.
			assertEquals(cls.getSimpleName(), a.getString(R.string.notice_Result_PWDError), toast());
		}
	}
}
