/*
 * Checks the three alarm notice switches on the More tab: receive, vibrate and sound. After
 * registerPush the screen opens with all three on. Turning vibrate and sound off must reach
 * RegestPushMessageUtils as a registered phone record. After the registration state is reset, a
 * new screen must show the kept switches. A fresh NewMenuActivity2 start must register the phone
 * with those kept values.
 */
package com.v380.v380;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.push.PhoneClientInfo;
import com.ralnoto.sdk.push.RegestPushMessageUtils;
import com.ralnoto.sdk.sim.SimCameras;
import com.tencent.android.tpush.XGPushManager;
import com.v380.NewMenuActivity2;
import com.v380.TestSupport;
import com.zcw.togglebutton.ToggleButton;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The More tab's phone alarm notices: switches kept across a restart, the phone registered with them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmNoticeSettingTest {

	private static boolean[] shown(AlarmNoticeSettingActivity a) {
		// The order is receive, vibrate, sound, the same order as the arrays printed below.
		return new boolean[] { ((ToggleButton) a.findViewById(R.id.toggleButton)).isToggleOn(),
				((ToggleButton) a.findViewById(R.id.btnShake)).isToggleOn(),
				((ToggleButton) a.findViewById(R.id.btnSound)).isToggleOn() };
	}

	@Test
	public void switchesAreKeptAndRegisterThePhone() {
		SimCameras.reset();
		Application app = RuntimeEnvironment.getApplication();
		XGPushManager.registerPush(app);
		AlarmNoticeSettingActivity a = Robolectric.buildActivity(AlarmNoticeSettingActivity.class).setup().get();
		assertEquals("[true, true, true]", Arrays.toString(shown(a)));
		a.findViewById(R.id.btnShake).performClick();
		a.findViewById(R.id.btnSound).performClick();
		// Registration runs in the background, so the record is polled until one with vibrate and
		// sound off arrives.
		TestSupport.await(() -> {
			PhoneClientInfo p = RegestPushMessageUtils.getRegisteredPhone();
			return p != null && !p.isVibrate && !p.isSound;
		}, 5000);
		assertTrue(RegestPushMessageUtils.getRegisteredPhone().isRecvMsg);

		// A restart brings the stand-in's switches back to their defaults; the screen shows what was kept.
		RegestPushMessageUtils.reset();
		a = Robolectric.buildActivity(AlarmNoticeSettingActivity.class).setup().get();
		assertEquals("[true, false, false]", Arrays.toString(shown(a)));
		assertFalse(RegestPushMessageUtils.isVibrate);
		a.findViewById(R.id.toggleButton).performClick();
		// Toggling receive changes the static flag at once, while registration follows
		// asynchronously.
		assertFalse(RegestPushMessageUtils.isRecvMsg);
		TestSupport.await(() -> RegestPushMessageUtils.getRegisteredPhone() != null, 5000);

		// At the next start the phone is registered with what was kept, not the defaults.
		RegestPushMessageUtils.reset();
		Robolectric.buildActivity(NewMenuActivity2.class).setup();
		TestSupport.await(() -> {
			PhoneClientInfo p = RegestPushMessageUtils.getRegisteredPhone();
			// All three must be off: receive from this run, and vibrate and sound from the first.
			return p != null && !p.isRecvMsg && !p.isVibrate && !p.isSound;
		}, 5000);
	}
}
