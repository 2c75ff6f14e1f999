/*
 * Drives the app's screens under Robolectric against simulated cameras and checks what a user
 * would see. Tapping a stored device's tile opens the normal or the fish-eye player, a wrong
 * password only raises an alert, and an empty password first offers to set one. The alarm picture
 * opens the message list, and an area picked in the player reaches the camera when the alarm
 * settings are saved. Each test seeds state through SimCameras and TestSupport, builds the first
 * screen, then builds the next screen from the Intent the first one started, because Robolectric
 * records started activities instead of launching them. Results arrive in the background, so waits
 * poll for up to 5000 ms.
 */
package com.v380.v380;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.sim.SimCameras;
import com.v380.NewMenuActivity2;
import com.v380.TestSupport;
import com.v380.comm.CommomDialog;
import com.v380.devicemanagement.ui.EarlyWarningSettingActivity_;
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

/** Live view, a device's alarm messages and the alarm area, from the screens that open them. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private Application app;

	/**
	 * Simulated cameras and the static alarm grid size outlive a single test, so both are cleared
	 * first. Otherwise the wait for alarmrows == 4 below could pass on a value left by an earlier
	 * test, before the settings screen has read the camera.
	 */
	@Before
	public void setUp() {
		SimCameras.reset();
		LocalDefines.alarmrows = 0;
		LocalDefines.alarmcolumns = 0;
		app = RuntimeEnvironment.getApplication();
	}

	/** The device list with one stored device, once its tile is shown. */
	private NewMenuActivity2 deviceList(String id, String pwd) {
		TestSupport.seedDevice(app, id, "admin", pwd);
		final NewMenuActivity2 a = Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
		// The tile with id image_src appears only once the list has loaded the seeded device, so
		// it is clicked only after this wait.
		TestSupport.await(() -> a.findViewById(R.id.image_src) != null, 5000);
		return a;
	}

	private static Intent awaitStarted(Activity a) {
		// getNextStartedActivity removes the Intent it returns from Robolectric's queue. The poll
		// therefore keeps the Intent it found in a one-slot array, since a lambda can only capture
		// effectively final locals, instead of asking a second time and losing it.
		final Intent[] next = new Intent[1];
		TestSupport.await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null, 5000);
		return next[0];
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the player the list started and checks its title, picture and back. */
	private static void checkPlayer(Class<? extends NVPlayerPlayActivity> cls, Intent started, String name) {
		assertEquals(cls.getName(), started.getComponent().getClassName());
		// The player is built from the very Intent the list sent, so it sees exactly the extras
		// the app passed.
		final NVPlayerPlayActivity p = Robolectric.buildActivity(cls, started).setup().get();
		assertEquals(name, text(p, R.id.tvPlayDeviceID));
		// A drawable on videoView means a live frame has been drawn.
		TestSupport.await(() -> ((ImageView) p.findViewById(R.id.videoView)).getDrawable() != null, 5000);
		p.findViewById(R.id.ivNvplayerBack).performClick();
		assertTrue(p.isFinishing());
	}

	@Test
	public void tileOpensPlayerForNormalCamera() {
		SimCameras.add(20000001, "admin", "pw1", 0, "LAN");
		NewMenuActivity2 a = deviceList("20000001", "pw1");
		a.findViewById(R.id.image_src).performClick();
		checkPlayer(NVPlayerPlayActivity.class, awaitStarted(a), "20000001");
	}

	@Test
	public void tileOpensFishEyePlayerForFishEyeCamera() {
		// Camera 10000002 is not added here. The test depends on SimCameras.reset() leaving a
		// camera with that id and password abc123, whose type makes the list choose the fish-eye
		// player.
		NewMenuActivity2 a = deviceList("10000002", "abc123");
		a.findViewById(R.id.image_src).performClick();
		checkPlayer(NVPlayerPlayFishEyeActivity.class, awaitStarted(a), "10000002");
	}

	@Test
	public void wrongPasswordAlertsAndOpensNothing() {
		NewMenuActivity2 a = deviceList("10000002", "wrong");
		a.findViewById(R.id.image_src).performClick();
		TestSupport.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.notice_Result_PWDError), shadowOf(alert).getMessage().toString());
		// The short settle gives a late start time to happen before the test asserts that none
		// did.
		TestSupport.settle(300);
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void emptyPasswordOffersToSetOneFirst() {
		NewMenuActivity2 a = deviceList("10000001", "");
		a.findViewById(R.id.image_src).performClick();
		TestSupport.await(() -> ShadowDialog.getLatestDialog() instanceof CommomDialog, 5000);
		CommomDialog dialog = (CommomDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.str_notice_pwd_need_set),
				((TextView) dialog.findViewById(R.id.content)).getText().toString());
		// Nothing starts while the dialog is open, yet choosing cancel still goes on to the
		// player.
		assertNull(shadowOf(a).getNextStartedActivity());
		dialog.findViewById(R.id.cancel).performClick();
		checkPlayer(NVPlayerPlayActivity.class, awaitStarted(a), "10000001");
	}

	@Test
	public void alarmPictureListsTheCameraMessages() {
		NewMenuActivity2 a = deviceList("10000001", "");
		a.findViewById(R.id.alarmpic).performClick();
		// There is no wait here: the Intent is expected to be queued by the time performClick
		// returns.
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(NVAlarmMsgListViewActivity.class.getName(), started.getComponent().getClassName());
		NVAlarmMsgListViewActivity list = Robolectric.buildActivity(NVAlarmMsgListViewActivity.class, started).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.alarmPullRefreshList);
		// The list fills in the background, and 2 is the number of messages the preset camera
		// 10000001 is expected to hold.
		TestSupport.await(() -> lv.getAdapter().getCount() == 2, 5000);
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("Motion detected", ((TextView) row.findViewById(R.id.ItemAlarmContent)).getText().toString());
		list.findViewById(R.id.btnAlarmListBack).performClick();
		assertTrue(list.isFinishing());
	}

	@Test
	public void emptyOrRefusedListSaysSo() {
		SimCameras.add(20000002, "admin", "pw2", 0, "LAN");
		assertEquals(app.getString(R.string.str_none_msgs), messagesEmptyText("pw2"));
		// The same camera answers both calls. With the right password getAlarmMessages returns its
		// empty list, and with a wrong one it returns null, so the screen must show a different
		// text for each.
		assertEquals(app.getString(R.string.notice_RecvDataFailed), messagesEmptyText("wrong"));
	}

	private String messagesEmptyText(String pwd) {
		Bundle b = new Bundle();
		b.putInt("device_id", 20000002);
		b.putString("username", "admin");
		b.putString("password", pwd);
		final NVAlarmMsgListViewActivity list = Robolectric.buildActivity(NVAlarmMsgListViewActivity.class,
				new Intent(app, NVAlarmMsgListViewActivity.class).putExtras(b)).setup().get();
		// The empty case and the failed case both end with tv_content shown, so that is what the
		// helper waits for.
		TestSupport.await(() -> list.findViewById(R.id.tv_content).getVisibility() == View.VISIBLE, 5000);
		return text(list, R.id.tv_content);
	}

	@Test
	public void areaChosenInPlayerIsWhatAlarmSaveSends() {
		SimCameras.add(20000003, "admin", "pw3", 0, "LAN");
		TestSupport.seedDevice(app, "20000003", "admin", "pw3");
		DeviceInfoVO vo = new DeviceInfoVO();
		vo.setDevID("20000003");
		vo.setDevName("admin");
		vo.setDevpwd("pw3");
		final EarlyWarningSettingActivity_ s = Robolectric.buildActivity(EarlyWarningSettingActivity_.class,
				new Intent(app, EarlyWarningSettingActivity_.class).putExtra("deviceInfo", vo)).setup().get();
		// alarmrows turns 4 once the settings screen has read the camera's alarm grid size, so the
		// region button is clicked only after that.
		TestSupport.await(() -> LocalDefines.alarmrows == 4, 5000);
		s.findViewById(R.id.setRegion).performClick();
		Intent started = awaitStarted(s);
		assertTrue(started.getBooleanExtra("isSelectArea", false));
		NVPlayerPlayActivity p = Robolectric.buildActivity(NVPlayerPlayActivity.class, started).setup().get();
		assertEquals("20000003", text(p, R.id.tvPlayDeviceID));
		ViewGroup grid = (ViewGroup) p.findViewById(R.id.gridLL);
		// 4 rows of 6 cells make the 24 entries compared at the end.
		assertEquals(4, grid.getChildCount());
		assertEquals(6, ((ViewGroup) grid.getChildAt(0)).getChildCount());
		((ViewGroup) grid.getChildAt(0)).getChildAt(0).performClick();
		((ViewGroup) grid.getChildAt(2)).getChildAt(3).performClick();
		((ViewGroup) grid.getChildAt(2)).getChildAt(4).performClick();
		((ViewGroup) grid.getChildAt(2)).getChildAt(4).performClick();
		// Back closes the player and returns to the settings screen, which sends the area when
		// saved.
		p.findViewById(R.id.ivNvplayerBack).performClick();

		s.findViewById(R.id.save).performClick();
		TestSupport.await(s::isFinishing, 5000);
		// Cells are numbered row-major, as row * 6 + column. Cell (0,0) is index 0 and cell (2,3)
		// is index 15; each was tapped once and so is cleared. Cell (2,4), index 16, was tapped
		// twice and is set again. Every other cell is expected at 1.
		int[] expected = new int[24];
		Arrays.fill(expected, 1);
		expected[0] = 0;
		expected[15] = 0;
		assertArrayEquals(expected, SimCameras.get(20000003).alarmArea);
	}
}
