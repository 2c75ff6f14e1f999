/*
 * Covers the Device config tab of NewMenuActivity2 and the SettingDeviceActivity_ menu.
 * openConfigTab builds the menu activity, switches to tab 2 and waits for the device label to
 * exist. The device picker is a window added through the window manager; it is found by comparing
 * the list of window views before and after a click. The chosen id is kept in
 * SharedPreferencesUtil under VIDEOTAPEID and must show again in a new activity. Each settings
 * entry must start its screen with the device passed as a DeviceInfoVO extra named deviceInfo.
 */
package com.v380.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.sim.SimCameras;
import com.v380.NewMenuActivity2;
import com.v380.TestSupport;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.devicemanagement.ui.IPSettingActivity_;
import com.v380.devicemanagement.ui.SettingDeviceActivity_;
import com.v380.devicemanagement.ui.TimeSettingActivity_;
import com.v380.devicemanagement.ui.WifiSettingActivity_;
import com.v380.main.model.DeviceInfoVO;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The Device config tab, its device picker and SettingDeviceActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

	@Before
	public void setUp() {
		SimCameras.reset();
	}

	private NewMenuActivity2 openConfigTab() {
		final NewMenuActivity2 a = Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
		((ViewGroup) a.findViewById(R.id.mIndicator)).getChildAt(2).performClick();
		// The tab's views appear only after the switch, so the code waits up to 5000 ms for the
		// label.
		TestSupport.await(() -> a.findViewById(R.id.textViewDevice) != null, 5000);
		return a;
	}

	private static String shown(NewMenuActivity2 a) {
		return ((TextView) a.findViewById(R.id.textViewDevice)).getText().toString();
	}

	private static List<View> windows(NewMenuActivity2 a) {
		// The window manager shadow lists every view added as a window, so an open popup adds one
		// entry.
		return ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
	}

	@Test
	public void pickedDeviceIsKeptAndItsScreensOpen() throws Exception {
		TestSupport.seedDevice(RuntimeEnvironment.getApplication(), "10000001", "admin", "");
		// The sleep keeps the two rows from being stored at the same moment, which fixes the
		// newest-first order: 10000002 first, 10000001 last.
		Thread.sleep(5);
		TestSupport.seedDevice(RuntimeEnvironment.getApplication(), "10000002", "admin", "abc123");
		NewMenuActivity2 a = openConfigTab();
		// Nothing chosen yet: the last of the list (newest first) is shown.
		assertEquals("10000001", shown(a));

		int before = windows(a).size();
		a.findViewById(R.id.layoutDevice).performClick();
		List<View> views = windows(a);
		// The newest window is the picker, and its rows follow list order, so row 0 is 10000002.
		ViewGroup rows = (ViewGroup) views.get(views.size() - 1).findViewById(R.id.selectDeviceLL);
		assertEquals(before + 1, views.size());
		assertEquals(2, rows.getChildCount());
		View second = rows.getChildAt(0);
		assertEquals("10000002", ((TextView) second.findViewById(R.id.deviceleft_title)).getText().toString());
		second.performClick();
		assertEquals("10000002", shown(a));
		// The choice must be stored, not only shown.
		assertEquals("10000002", new SharedPreferencesUtil(a).getAttribute(SharedPreferencesUtil.VIDEOTAPEID));

		a.findViewById(R.id.timeSetting).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TimeSettingActivity_.class.getName(), started.getComponent().getClassName());
		DeviceInfoVO vo = (DeviceInfoVO) started.getSerializableExtra("deviceInfo");
		assertEquals("10000002", vo.getDevID());
		// The password travels with the device inside the serialized extra.
		assertEquals("abc123", vo.getDevpwd());

		// The choice survives a new tab.
		assertEquals("10000002", shown(openConfigTab()));
	}

	@Test
	public void noDeviceOpensNothing() {
		// With no cameras, the picker and every settings entry must do nothing.
		SimCameras.clear();
		NewMenuActivity2 a = openConfigTab();
		assertEquals(a.getString(R.string.noDevice), shown(a));
		int before = windows(a).size();
		a.findViewById(R.id.layoutDevice).performClick();
		assertEquals(before, windows(a).size());
		for (int id : new int[] { R.id.timeSetting, R.id.deviceUpdate, R.id.diskSetting, R.id.updatenNotification,
				R.id.wifiSetting, R.id.IPSetting }) {
			a.findViewById(id).performClick();
		}
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void deviceSettingsMenuPassesTheDeviceOn() {
		DeviceInfoVO vo = new DeviceInfoVO();
		vo.setDevID("10000002");
		vo.setNickname("Hall");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingDeviceActivity_.class).putExtra("deviceInfo", vo);
		SettingDeviceActivity_ a = Robolectric.buildActivity(SettingDeviceActivity_.class, intent).setup().get();
		// The title is the save label followed by the nickname in parentheses, e.g. "…(Hall)".
		assertEquals(a.getString(R.string.btn_save_setting) + "(Hall)",
				((TextView) a.findViewById(R.id.head_title)).getText().toString());
		a.findViewById(R.id.wifiSetting).performClick();
		Intent wifi = shadowOf(a).getNextStartedActivity();
		assertEquals(WifiSettingActivity_.class.getName(), wifi.getComponent().getClassName());
		assertEquals("10000002", ((DeviceInfoVO) wifi.getSerializableExtra("deviceInfo")).getDevID());
		a.findViewById(R.id.IPSetting).performClick();
		assertEquals(IPSettingActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
