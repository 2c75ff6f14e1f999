/*
 * Both tests build NewMenuActivity2 under Robolectric after SimCameras.reset, so no camera state
 * carries over between tests. The first test walks the three other tabs and then checks back
 * handling in two steps: the first back returns to Devices, and the second opens a CommomDialog
 * whose submit button closes the menu. The second test checks that starting the menu yields a push
 * token and, in time, a registered phone.
 */
package com.v380;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.push.RegestPushMessageUtils;
import com.ralnoto.sdk.sim.SimCameras;
import com.tencent.android.tpush.XGPushConfig;
import com.v380.comm.CommomDialog;
import com.v380.main.ui.AlbumFragment_;
import com.v380.main.ui.FristFragment_;
import com.v380.main.ui.SettingFragment_;
import com.v380.main.ui.ThirdFragment_;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main menu's tabs, back handling and push registration. */
@RunWith(RobolectricTestRunner.class)
public class NewMenuActivity2Test {

	@Before
	public void setUp() {
		SimCameras.reset();
	}

	private static Object shownFragment(NewMenuActivity2 menu) {
		// This is the fragment currently in the R.id.content container, that is, the page on show.
		return menu.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	@Test
	public void tabsSwitchAndBackReturnsToDevicesThenAsksBeforeClosing() {
		NewMenuActivity2 menu = Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
		LinearLayout tabs = (LinearLayout) menu.findViewById(R.id.mIndicator);
		TextView title = (TextView) menu.findViewById(R.id.head_title);
		assertEquals(4, tabs.getChildCount());
		assertTrue(shownFragment(menu) instanceof FristFragment_);
		assertEquals("Devices", title.getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.addMenuDiv).getVisibility());

		Class<?>[] fragments = { AlbumFragment_.class, SettingFragment_.class, ThirdFragment_.class };
		String[] titles = { "Playback", "Device config", "More" };
		for (int i = 0; i < 3; i++) {
			// Tab 0 is Devices, so i + 1 walks Playback, Device config and More in order;
			// TestSupport.settle runs before the checks so the switch has happened.
			tabs.getChildAt(i + 1).performClick();
			TestSupport.settle(50);
			assertEquals(fragments[i], shownFragment(menu).getClass());
			assertEquals(titles[i], title.getText().toString());
			// Other pages hide the add-device button, which Devices shows again after back.
			assertEquals(View.INVISIBLE, menu.findViewById(R.id.insertDrvice).getVisibility());
			// The Devices page's empty-list panel and its black are gone.
			assertEquals(View.GONE, menu.findViewById(R.id.addMenuDiv).getVisibility());
			assertEquals(View.GONE, menu.findViewById(R.id.add_message_title).getVisibility());
			assertTrue(((ColorDrawable) menu.findViewById(R.id.content).getBackground()).getColor() != Color.BLACK);
		}

		// The first back on another page only returns to Devices.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestSupport.settle(50);
		assertTrue(shownFragment(menu) instanceof FristFragment_);
		assertEquals("Devices", title.getText().toString());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.insertDrvice).getVisibility());

		// The second back, on Devices, does not close the menu until the dialog is confirmed.
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof CommomDialog);
		assertTrue(!menu.isFinishing());
		ask.findViewById(R.id.submit).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void startRegistersThePhoneForPush() {
		Robolectric.buildActivity(NewMenuActivity2.class).setup();
		assertNotNull(XGPushConfig.getToken(org.robolectric.RuntimeEnvironment.getApplication()));
		// Registration finishes off the test thread, so the test polls with a limit of 5000
		// instead of checking once.
		TestSupport.await(() -> RegestPushMessageUtils.getRegisteredPhone() != null, 5000);
	}
}
