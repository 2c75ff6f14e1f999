/*
 * Drives the Devices tab of NewMenuActivity2 under Robolectric against SimCameras. Each test
 * resets the simulated cameras and the push client id, seeds device rows through TestSupport,
 * builds the activity, and then polls tile text and tags until the background status checks
 * settle. Tiles are found by rebuilding every row from the list's adapter and matching its "ID:"
 * label, so each lookup reflects the adapter's current data. Pull-to-refresh is fired by calling
 * the listener stored on the view. Results are then checked through database rows, toasts and the
 * device list registered for push.
 */
package com.v380.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.push.RegestPushMessageUtils;
import com.ralnoto.sdk.sim.SimCameras;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.v380.NewMenuActivity2;
import com.v380.TestSupport;
import com.v380.db.DBHelpeModel;
import com.v380.devicemanagement.ui.DeleteDeviceActivity_;
import com.v380.v380.LocalDefines;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Devices tab with simulated cameras: list, alarm switch, deletion and push registration. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListTest {
	private Context app;

	@Before
	public void setUp() {
		// Resetting before each test keeps cameras, alarm states and registrations from an earlier
		// test out of this one; clearing strClientID makes the push-registration waits below
		// depend on this test's own start-up.
		SimCameras.reset();
		LocalDefines.strClientID = null;
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Every id is stored with user admin and an empty password; ids never passed to
	 * SimCameras.add, such as 10000001, are still expected to answer once SimCameras is reset.
	 */
	private void seed(String... ids) {
		for (String id : ids) {
			TestSupport.seedDevice(app, id, "admin", "");
		}
	}

	/** The device list's own adapter. */
	public static ListAdapter tiles(NewMenuActivity2 m) {
		ListView lv = ((PullToRefreshListView) m.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		ListAdapter a = lv.getAdapter();
		// The pull-to-refresh list may wrap its adapter to add header or footer rows; unwrapping
		// keeps positions aligned with the device data.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The tile the list draws for device id, or null. */
	public static View tile(NewMenuActivity2 m, String id) {
		ListAdapter a = tiles(m);
		for (int i = 0; i < a.getCount(); i++) {
			// With a null convertView, every call builds a fresh row, so the text comes from the
			// adapter's current item and not from a recycled view.
			View v = a.getView(i, null, null);
			// The match is on the exact label, e.g. id 10000001 is drawn as "ID:10000001".
			if (("ID:" + id).equals(((TextView) v.findViewById(R.id.deviceid)).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	private static String state(NewMenuActivity2 m, String id) {
		View t = tile(m, id);
		// This returns null instead of throwing when the tile is absent, so await conditions can
		// call it before the list has filled.
		return t == null ? null : ((TextView) t.findViewById(R.id.stuteName)).getText().toString();
	}

	private static Object alarmTag(NewMenuActivity2 m, String id) {
		// Unlike state, this throws if the tile is missing; the tests compare the tag with the
		// strings "TRUE" and "FALSE".
		return tile(m, id).findViewById(R.id.isAlarmOn).getTag();
	}

	/** The user pulls the list down (the listener the fragment gave the pull-to-refresh view). */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static void pull(NewMenuActivity2 m) throws Exception {
		PullToRefreshListView v = (PullToRefreshListView) m.findViewById(R.id.pull_refresh_grid);
		// The listener is read by reflection from the private field mOnRefreshListener on
		// PullToRefreshBase, because the view offers no public way to fire a refresh; calling it
		// directly skips the drag gesture.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener) f.get(v)).onRefresh(v);
	}

	private static NewMenuActivity2 menu() {
		// setup() runs create, start and resume, so the tab's start-up work, status checks and
		// push registration included, begins here.
		return Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
	}

	private static String toast() {
		// Only the newest toast is visible, so a test must read it before a later toast replaces
		// it.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void listShowsLanWanOfflineAndAlarmThenPullAddsNewLanCamera() throws Exception {
		// Camera 20000001 answers only over WAN and 20000002 is offline, while 10000001 is
		// expected to show as online on the LAN with its alarm on.
		SimCameras.add(20000001, "admin", "", 0, "WAN");
		SimCameras.add(20000002, "admin", "", 0, "OFFLINE");
		seed("10000001", "20000001", "20000002");
		NewMenuActivity2 m = menu();
		// Status and alarm arrive asynchronously and in no fixed order, so all three conditions
		// are polled together for up to 10000 ms.
		TestSupport.await(() -> "Online (LAN)".equals(state(m, "10000001")) && "Online".equals(state(m, "20000001"))
				&& "TRUE".equals(alarmTag(m, "10000001")), 10000);
		assertEquals("Offline", state(m, "20000002"));
		// 10000002 is not seeded, so it has no tile until the pull discovers it.
		assertNull(tile(m, "10000002"));

		pull(m);
		TestSupport.await(() -> tile(m, "10000002") != null, 10000);
		// The trailing comma is part of the expected text: each added id is followed by a comma.
		assertEquals("Devices added: 10000002,", toast());
		// The discovered camera is also stored, so its server info can be read back by id.
		assertNotNull(DatabaseManager.GetServerInfo(10000002));
	}

	@Test
	public void pullWithoutNetworkMarksAllOffline() throws Exception {
		seed("10000001");
		NewMenuActivity2 m = menu();
		TestSupport.await(() -> "Online (LAN)".equals(state(m, "10000001")) && "TRUE".equals(alarmTag(m, "10000001")), 10000);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		pull(m);
		// No await is needed: without a network the refresh marks the tiles offline and hides the
		// progress bar before onRefresh returns.
		assertEquals("Offline", state(m, "10000001"));
		assertEquals(View.GONE, m.findViewById(R.id.progressbarll).getVisibility());
	}

	@Test
	public void alarmSwitchOnTileFollowsCameraAndReportsFailure() {
		SimCameras.add(20000002, "admin", "", 0, "OFFLINE");
		seed("10000001", "20000002");
		NewMenuActivity2 m = menu();
		// The test waits for the initial TRUE so that the click below toggles from a known state.
		TestSupport.await(() -> "TRUE".equals(alarmTag(m, "10000001")), 10000);

		tile(m, "10000001").findViewById(R.id.isAlarmOn).performClick();
		TestSupport.await(() -> "FALSE".equals(alarmTag(m, "10000001")), 10000);
		// The change must reach the simulated camera, the toast and the stored row, whose
		// isAlarmOn holds the lowercase string "false".
		assertFalse(SimCameras.get(10000001).alarmOn);
		assertEquals("Alarm turned off", toast());
		assertEquals("false", new DBHelpeModel(app).getDeviceList(" devID = '10000001' ").get(0).getIsAlarmOn());

		tile(m, "20000002").findViewById(R.id.isAlarmOn).performClick();
		// The offline camera cannot be switched, so after the failure toast its tag stays FALSE.
		TestSupport.await(() -> "Could not turn the alarm on".equals(toast()), 10000);
		assertEquals("FALSE", alarmTag(m, "20000002"));
	}

	@Test
	public void deleteFromTileFromDeviceMenuAndSeveralAfterLongPress() {
		seed("10000001", "10000002", "10000003", "20000001");
		NewMenuActivity2 m = menu();
		// Delete asks for confirmation in a dialog, and submit confirms it.
		tile(m, "10000001").findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertEquals("Device deleted", toast());
		// Removal is local, so a 2000 ms wait is enough; checking that 10000002 still has a tile
		// shows that only the chosen device went.
		TestSupport.await(() -> tile(m, "10000001") == null && tile(m, "10000002") != null, 2000);
		assertNull(DatabaseManager.GetServerInfo(10000001));
		// the tile's name bar opens the device menu, which can delete too
		tile(m, "20000001").findViewById(R.id.downLeftLL).performClick();
		// The device menu opens a second dialog to confirm, so the latest dialog changes between
		// these two clicks.
		ShadowDialog.getLatestDialog().findViewById(R.id.deleteLL).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		TestSupport.await(() -> tile(m, "20000001") == null && tile(m, "10000002") != null, 2000);

		tile(m, "10000002").findViewById(R.id.image_src).performLongClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		// Robolectric records started activities but does not launch them, so the multi-delete
		// screen is built from the captured intent.
		DeleteDeviceActivity_ d = Robolectric.buildActivity(DeleteDeviceActivity_.class, i).setup().get();
		LinearLayout rows = (LinearLayout) d.findViewById(R.id.derviceList);
		// Only 10000002 and 10000003 are left after the two single deletions.
		assertEquals(2, rows.getChildCount());
		d.findViewById(R.id.selectAll).performClick();
		d.findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertEquals(0, rows.getChildCount());
		// Select all plus confirm must empty both the on-screen rows and the database.
		assertEquals(0, new DBHelpeModel(app).getDeviceList(null).size());
		assertNull(DatabaseManager.GetServerInfo(10000003));
		// Once every device is gone, the push server must hold an empty list for the client, not a
		// missing one.
		TestSupport.await(() -> LocalDefines.strClientID != null
				&& RegestPushMessageUtils.getRegisteredDevices(LocalDefines.strClientID) != null
				&& RegestPushMessageUtils.getRegisteredDevices(LocalDefines.strClientID).isEmpty(), 5000);
	}

	@Test
	public void startRegistersDeviceListAndNewerThreadSupersedesOlder() {
		seed("10000001");
		NewMenuActivity2 m = menu();
		TestSupport.await(() -> LocalDefines.strClientID != null
				&& RegestPushMessageUtils.getRegisteredDevices(LocalDefines.strClientID) != null, 5000);
		ArrayList<?> sent = RegestPushMessageUtils.getRegisteredDevices(LocalDefines.strClientID);
		assertEquals(1, sent.size());

		RegestPushMessageUtils.reset();
		seed("10000002");
		// Raising the shared thread id by 2 leaves id-1 stale and id current; the test expects the
		// stale runner to register nothing and the current one to send the full list.
		LocalDefines.nClientDeviceSettingThreadID += 2;
		new RegistClientWithDeviceArrayToServer(m, LocalDefines.nClientDeviceSettingThreadID - 1).run();
		assertNull(RegestPushMessageUtils.getRegisteredDevices(LocalDefines.strClientID));
		// The current runner reads the database again, so both seeded devices are sent.
		new RegistClientWithDeviceArrayToServer(m, LocalDefines.nClientDeviceSettingThreadID).run();
		assertEquals(2, RegestPushMessageUtils.getRegisteredDevices(LocalDefines.strClientID).size());
	}
}
