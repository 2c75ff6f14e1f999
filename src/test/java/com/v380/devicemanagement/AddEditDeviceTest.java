/*
 * Robolectric tests that drive the add-device and edit-device screens end to end against
 * SimCameras. They then check both device stores, the toasts shown and push registration. Each
 * test resets the simulator and client ID, seeds stores or fakes the phone's Wi-Fi as needed, and
 * waits on background work through TestSupport. Several tests chain screens: the intent one
 * activity started is read from its shadow and used to build the next one, so the menu and screen
 * wiring is covered too.
 */
package com.v380.devicemanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dtr.zxing.activity.CaptureActivity;
import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.push.RegestPushMessageUtils;
import com.ralnoto.sdk.sim.SimCameras;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.v380.NewMenuActivity2;
import com.v380.TestSupport;
import com.v380.db.DBHelpeModel;
import com.v380.devicemanagement.ui.APInsertDeviceActivity_;
import com.v380.devicemanagement.ui.APInsertDeviceFristActivity_;
import com.v380.devicemanagement.ui.InsertDeviceActivity_;
import com.v380.devicemanagement.ui.UpdateDeviceInfoActivity_;
import com.v380.devicemanagement.ui.WifiInsertDeviceActivity;
import com.v380.devicemanagement.ui.WifiInsertDeviceActivity_;
import com.v380.main.DeviceListTest;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** Adding devices (by ID, QR, smart-link, hotspot) and editing one. */
@RunWith(RobolectricTestRunner.class)
public class AddEditDeviceTest {
	private Context app;

	@Before
	public void setUp() {
		// SimCameras and LocalDefines.strClientID are static, so they are cleared here to keep one
		// test's state out of the next.
		SimCameras.reset();
		LocalDefines.strClientID = null;
		app = RuntimeEnvironment.getApplication();
		// The database is opened before any test touches DatabaseManager or DBHelpeModel.
		DatabaseManager.InitDataBase(app);
	}

	private <T extends Activity> T start(Class<T> cls, Intent i) {
		// A null intent falls back to a plain explicit intent for cls; setup() runs create, start
		// and resume, so the views are ready when it returns.
		return Robolectric.buildActivity(cls, i == null ? new Intent(app, cls) : i).setup().get();
	}

	private static void set(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Only the latest toast is visible, so each check has to come right after the click that
		// raised it.
		return ShadowToast.getTextOfLatestToast();
	}

	/** The phone's Wi-Fi: the network it is on and what a scan finds. */
	private void phoneWifi(String ssid, ScanResult... found) {
		// Scan results are copied into a new ArrayList; with no ScanResult given, the scan is
		// empty, as in the smart-link tests.
		WifiManager wm = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
		shadowOf(wm).setScanResults(new ArrayList<ScanResult>(Arrays.asList(found)));
	}

	private static ScanResult ap(String ssid, String caps) {
		// The BSSID, the -50 level and the 2412 frequency are fixed; only the SSID and the
		// capability string differ between access points.
		return ShadowScanResult.newInstance(ssid, "00:11:22:33:44:55", caps, -50, 2412);
	}

	/** Opens the add dialog from the Devices tab and picks an entry; the screen it starts. */
	private static Intent addEntry(NewMenuActivity2 m, int entry) {
		// The dialog is taken as the latest one shown, so this must run right after the click that
		// opens it. The return value is the next intent the menu started, or null if the entry
		// started nothing.
		m.findViewById(R.id.insertDrvice).performClick();
		ShadowDialog.getLatestDialog().findViewById(entry).performClick();
		return shadowOf(m).getNextStartedActivity();
	}

	@Test
	public void addByIdFromDevicesTabSavesBothStoresAndRegistersPush() {
		NewMenuActivity2 m = Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
		// The add screen is built from the intent the menu really started, so the menu entry's
		// target is tested as well.
		InsertDeviceActivity_ a = start(InsertDeviceActivity_.class, addEntry(m, R.id.insertDeviceDialogLL2));
		set(a, R.id.deviceNo, "10000002");
		set(a, R.id.userName, "admin");
		set(a, R.id.devicePwd, "abc123");
		a.findViewById(R.id.insertDeviceList).performClick();
		assertEquals("Device added", toast());
		assertTrue(a.isFinishing());
		assertEquals("abc123", DatabaseManager.GetServerInfo(10000002).getStrPassword());
		assertEquals(1, new DBHelpeModel(app).getDeviceList(null).size());
		// This waits by polling because push registration happens in background work after the
		// screen finishes. It needs a client ID and exactly one registered device under that ID.
		TestSupport.await(() -> LocalDefines.strClientID != null
				&& RegestPushMessageUtils.getRegisteredDevices(LocalDefines.strClientID) != null
				&& RegestPushMessageUtils.getRegisteredDevices(LocalDefines.strClientID).size() == 1, 5000);
	}

	@Test
	public void addByIdRefusesEmptyOrLongIdEmptyUserAndDuplicate() {
		TestSupport.seedDevice(app, "10000001", "admin", "");
		InsertDeviceActivity_ a = start(InsertDeviceActivity_.class, null);
		// Each row holds an ID, a user name and the expected toast. An empty ID and the 10-digit
		// ID both break the 1-to-9-digit rule, the empty user is next, and 10000001 repeats the
		// seeded device.
		String[][] cases = { { "", "admin", "Enter a device ID of 1 to 9 digits" },
				{ "1234567890", "admin", "Enter a device ID of 1 to 9 digits" },
				{ "123", "", "Please enter the user name" },
				{ "10000001", "admin", "This device is already in the list" } };
		for (String[] c : cases) {
			set(a, R.id.deviceNo, c[0]);
			set(a, R.id.userName, c[1]);
			a.findViewById(R.id.insertDeviceList).performClick();
			assertEquals(c[2], toast());
		}
		// No case may close the screen or add a row, so only the seeded device remains.
		assertFalse(a.isFinishing());
		assertEquals(1, new DBHelpeModel(app).getDeviceList(null).size());
	}

	@Test
	public void qrScanFillsIdOnlyWhenItHasThePrefix() {
		InsertDeviceActivity_ a = start(InsertDeviceActivity_.class, null);
		a.findViewById(R.id.inserticon1).performClick();
		Intent scan = shadowOf(a).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// A result with the prefix fills the ID field with its last segment, 30000001.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "QRRESULT^111^30000001"));
		assertEquals("30000001", text(a, R.id.deviceNo));

		a.findViewById(R.id.inserticon1).performClick();
		scan = shadowOf(a).getNextStartedActivity();
		// A bare number lacks the prefix, so it is refused with a toast and the earlier ID stays
		// in the field.
		shadowOf(a).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "30000002"));
		assertEquals("This QR code is not a device code", toast());
		assertEquals("30000001", text(a, R.id.deviceNo));

		// a code whose rest is not all digits fills the field but is refused on submit
		a.findViewById(R.id.inserticon1).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("result", "QRRESULT^111^30A00001"));
		set(a, R.id.userName, "admin");
		a.findViewById(R.id.insertDeviceList).performClick();
		assertEquals("Enter a device ID of 1 to 9 digits", toast());
		// Zero rows shows that the refused ID was never stored.
		assertEquals(0, new DBHelpeModel(app).getDeviceList(null).size());
	}

	@Test
	public void smartLinkAddsWaitingCameraReturns100AndListShowsIt() {
		SimCameras.clear();
		// Only one camera exists, in SETUP state; the test expects smart-link to put it on the
		// phone's network HomeNet.
		SimCameras.add(30000003, "admin", "", 0, "SETUP");
		phoneWifi("HomeNet");
		ActivityController<NewMenuActivity2> mc = Robolectric.buildActivity(NewMenuActivity2.class).setup();
		Intent i = addEntry(mc.get(), R.id.insertDeviceDialogLL1);
		// The menu is paused while the add screen runs and resumed after it closes, so the final
		// wait sees the device list after resume.
		mc.pause();
		WifiInsertDeviceActivity_ a = start(WifiInsertDeviceActivity_.class, i);
		assertEquals("HomeNet", text(a, R.id.wifiName));
		set(a, R.id.wifiPassword, "homepass");
		a.findViewById(R.id.nextWifi).performClick();
		TestSupport.await(a::isFinishing, 10000);
		// 100 is the result code the screen returns on success, and the camera's stored Wi-Fi name
		// shows that the SSID reached it.
		assertEquals(100, shadowOf(a).getResultCode());
		assertEquals("HomeNet", SimCameras.get(30000003).wifiName);
		mc.resume();
		TestSupport.await(() -> DeviceListTest.tile(mc.get(), "30000003") != null, 5000);
	}

	@Test
	public void smartLinkWithoutCameraTimesOutToFailureDialog() throws Exception {
		SimCameras.clear();
		// A stored camera already on the LAN is not what the search is looking for.
		SimCameras.add(10000001, "admin", "", 0, "LAN");
		TestSupport.seedDevice(app, "10000001", "admin", "");
		phoneWifi("HomeNet");
		WifiInsertDeviceActivity_ a = start(WifiInsertDeviceActivity_.class, null);
		// overTime is private, so reflection sets it to 1 to shorten the search before it gives
		// up; it has to be set before the click starts the search.
		Field overTime = WifiInsertDeviceActivity.class.getDeclaredField("overTime");
		overTime.setAccessible(true);
		overTime.setInt(a, 1);
		a.findViewById(R.id.nextWifi).performClick();
		// ll02 is the waiting view shown while the search runs; after the failure dialog, ll01 is
		// shown again.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll02).getVisibility());
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 8000);
		assertEquals(a.getString(R.string.snartLinkFailHint),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll01).getVisibility());
		assertFalse(a.isFinishing());
		// Only the seeded device is stored, so the timed-out search added nothing.
		assertEquals(1, new DBHelpeModel(app).getDeviceList(null).size());
	}

	@Test
	public void hotspotAddJoinsCameraToHomeWifiAndAddsItForPush() {
		SimCameras.clear();
		// Push is registered first, so that XGPushConfig.getToken has a token for the lookup at
		// the end.
		XGPushManager.registerPush(app);
		SimCameras.add(30000003, "admin", "", 0, "SETUP");
		// The open network MV30000003 is the camera hotspot and HomeNet is the secured home
		// network; this same scan is used again after the phone joins the hotspot.
		ScanResult[] scan = { ap("MV30000003", "[ESS]"), ap("HomeNet", "[WPA2-PSK-CCMP][ESS]") };
		phoneWifi("HomeNet", scan);
		WifiInsertDeviceActivity_ w = start(WifiInsertDeviceActivity_.class, null);
		w.findViewById(R.id.apWifi).performClick();
		// The Wi-Fi screen finishes after starting the hotspot flow, and the intent it started
		// builds the next screen.
		TestSupport.await(w::isFinishing, 5000);
		APInsertDeviceFristActivity_ f = start(APInsertDeviceFristActivity_.class, shadowOf(w).getNextStartedActivity());
		LinearLayout hotspots = (LinearLayout) f.findViewById(R.id.wifiListBody);
		// The scan has two networks but one row is expected, so the list shows only the camera
		// hotspot.
		TestSupport.await(() -> hotspots.getChildCount() == 1, 5000);
		hotspots.getChildAt(0).performClick();
		TestSupport.await(f::isFinishing, 5000);
		Intent next = shadowOf(f).getNextStartedActivity();
		assertEquals("MV30000003", next.getStringExtra("ssid"));

		// The phone now reports the hotspot as its network, as it would after joining it.
		phoneWifi("MV30000003", scan);
		APInsertDeviceActivity_ a = start(APInsertDeviceActivity_.class, next);
		// The home network name is still offered while the phone is on the hotspot.
		assertEquals("HomeNet", text(a, R.id.wifiName));
		set(a, R.id.wifiPassword2, "homepass");
		a.findViewById(R.id.nextWifi).performClick();
		TestSupport.await(a::isFinishing, 10000);
		assertEquals(100, shadowOf(a).getResultCode());
		// LAN state and the stored password show that the camera took the home Wi-Fi details; the
		// devID filter is passed as a raw condition string.
		assertEquals("LAN", SimCameras.get(30000003).state);
		assertEquals("homepass", SimCameras.get(30000003).wifiPassword);
		assertEquals(1, new DBHelpeModel(app).getDeviceList(" devID = '30000003' ").size());
		TestSupport.await(() -> {
			ArrayList<DeviceInfo> pushed = RegestPushMessageUtils.getRegisteredDevices(XGPushConfig.getToken(app));
			return pushed != null && pushed.size() == 1 && pushed.get(0).getnDevID() == 30000003;
		}, 5000);
	}

	@Test
	public void hotspotKeepsWaitingWhileOnlyOtherDevicesAnswer() {
		SimCameras.clear();
		// Another camera answers on the LAN while the target is OFFLINE, and the screen has to
		// keep waiting instead of taking the wrong device.
		SimCameras.add(10000001, "admin", "", 0, "LAN");
		SimCameras.add(30000003, "admin", "", 0, "OFFLINE");
		phoneWifi("HomeNet", ap("HomeNet", "[WPA2-PSK-CCMP][ESS]"));
		APInsertDeviceActivity_ a = start(APInsertDeviceActivity_.class,
				new Intent(app, APInsertDeviceActivity_.class).putExtra("ssid", "MV30000003"));
		a.findViewById(R.id.nextWifi).performClick();
		// 1500 ms of real time pass with the search running, then the waiting view must still be
		// up.
		TestSupport.settle(1500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll02).getVisibility());
		// Bringing the target onto the LAN ends the wait, and the device gets added.
		SimCameras.get(30000003).state = "LAN";
		TestSupport.await(a::isFinishing, 5000);
		assertEquals(1, new DBHelpeModel(app).getDeviceList(" devID = '30000003' ").size());
	}

	@Test
	public void hotspotWrongCameraPasswordOffersNewCredentials() {
		SimCameras.clear();
		// The camera's password is abc123, not the empty one the screen tries first, so the first
		// login fails.
		SimCameras.add(30000003, "admin", "abc123", 0, "SETUP");
		phoneWifi("MV30000003", ap("HomeNet", "[WPA2-PSK-CCMP][ESS]"));
		APInsertDeviceActivity_ a = start(APInsertDeviceActivity_.class,
				new Intent(app, APInsertDeviceActivity_.class).putExtra("ssid", "MV30000003"));
		a.findViewById(R.id.nextWifi).performClick();
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
		assertEquals("Wrong user name or password", toast());
		// The dialog's view is a LinearLayout whose second child is used as the password field;
		// the neutral button retries with what was typed.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((LinearLayout) shadowOf(d).getView()).getChildAt(1)).setText("abc123");
		d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestSupport.await(a::isFinishing, 10000);
		// The retried password is the one saved in DatabaseManager's store.
		assertEquals("abc123", DatabaseManager.GetServerInfo(30000003).getStrPassword());
	}

	@Test
	public void editFromTileSavesNicknameUserAndPassword() {
		TestSupport.seedDevice(app, "10000001", "admin", "");
		NewMenuActivity2 m = Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
		DeviceListTest.tile(m, "10000001").findViewById(R.id.edit).performClick();
		UpdateDeviceInfoActivity_ a = start(UpdateDeviceInfoActivity_.class, shadowOf(m).getNextStartedActivity());
		set(a, R.id.nickname, "");
		// An empty nickname is refused before anything is saved.
		a.findViewById(R.id.submit).performClick();
		assertEquals("Enter Nickname", toast());
		set(a, R.id.nickname, "Garage");
		set(a, R.id.devicePwd, "pw1");
		a.findViewById(R.id.submit).performClick();
		assertTrue(a.isFinishing());
		// Both stores are checked: DBHelpeModel for the nickname and password, and DatabaseManager
		// for the password by numeric ID.
		DeviceInfoVO vo = new DBHelpeModel(app).getDeviceList(null).get(0);
		assertEquals("Garage", vo.getNickname());
		assertEquals("pw1", vo.getDevpwd());
		assertEquals("pw1", DatabaseManager.GetServerInfo(10000001).getStrPassword());
	}

	@Test
	public void deviceAccountChecksOldAndNewPasswordThenChangesIt() {
		TestSupport.seedDevice(app, "10000002", "admin", "abc123");
		DeviceInfoVO vo = new DBHelpeModel(app).getDeviceList(null).get(0);
		// The screen is opened with the stored VO and setNewPwd false; updateDeviceInfoByNetWork
		// loads the account from the camera before form ll02 appears.
		UpdateDeviceInfoActivity_ a = start(UpdateDeviceInfoActivity_.class,
				new Intent(app, UpdateDeviceInfoActivity_.class).putExtra("deviceInfo", vo).putExtra("setNewPwd", false));
		a.findViewById(R.id.updateDeviceInfoByNetWork).performClick();
		TestSupport.await(() -> a.findViewById(R.id.ll02).getVisibility() == View.VISIBLE, 10000);
		assertEquals("admin", text(a, R.id.upUserName));
		// Each row holds the old password, the new password, the confirmation and the expected
		// toast. The order is a wrong old password, then a length under 6, then no digit, then a
		// mismatch.
		String[][] cases = { { "wrong", "abc1234", "abc1234", "The old password is wrong" },
				{ "abc123", "ab12", "ab12", "The password needs at least 6 characters" },
				{ "abc123", "abcdefg", "abcdefg", "The password must contain both letters and digits" },
				{ "abc123", "abc1234", "abc1235", "The passwords do not match" } };
		for (String[] c : cases) {
			set(a, R.id.password_old, c[0]);
			set(a, R.id.newpwd, c[1]);
			set(a, R.id.newpwd_password, c[2]);
			a.findViewById(R.id.submitPwd).performClick();
			assertEquals(c[3], toast());
		}
		set(a, R.id.newpwd_password, "abc1234");
		// a change the device does not take shows why and gives the form back
		SimCameras.get(10000002).state = "OFFLINE";
		// abc1234 is still in newpwd from the last case and the confirmation now matches, so this
		// submit passes every check and reaches the camera.
		a.findViewById(R.id.submitPwd).performClick();
		TestSupport.await(() -> "Network error".equals(toast()), 10000);
		// The progress view is hidden again, so the form can be sent once more.
		assertEquals(View.GONE, a.findViewById(R.id.progressbarll).getVisibility());
		SimCameras.get(10000002).state = "LAN";
		a.findViewById(R.id.submitPwd).performClick();
		TestSupport.await(a::isFinishing, 10000);
		assertEquals("Password changed", toast());
		// Success changes both the camera's password and the stored device password.
		assertEquals("abc1234", SimCameras.get(10000002).password);
		assertEquals("abc1234", new DBHelpeModel(app).getDeviceList(null).get(0).getDevpwd());
	}
}
