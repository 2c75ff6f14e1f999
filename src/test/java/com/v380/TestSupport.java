/*
 * Test helpers that let the paused Robolectric main looper and real background threads work
 * together. await and settle drain the main looper over and over in real time until a condition
 * holds or a deadline passes. seedDevice writes one device to both device stores that the tests
 * later read back.
 */
package com.v380;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.v380.db.DBHelpeModel;
import com.v380.main.model.DeviceInfoVO;

import java.util.function.BooleanSupplier;

/** Shared by the tests: lets background work finish and stores devices as the app does. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper while background threads work, until cond holds; fails after timeoutMs. */
	public static void await(BooleanSupplier cond, long timeoutMs) {
		// The deadline uses wall-clock time because background threads run in real time, while the
		// main looper only moves when it is idled here.
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			// Queued main-thread work is drained before each check, so results that background
			// threads posted back can be seen.
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached in " + timeoutMs + " ms");
			}
			try {
				// The short sleep gives background threads time to run; a 5000 ms timeout allows
				// about 250 polls.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper for ms milliseconds of real time, letting background work go on. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		// The extra 1000 ms keeps the timeout from failing before the wait ends: settle(1500)
		// polls until 1500 ms have passed, with a 2500 ms limit.
		await(() -> System.currentTimeMillis() >= end, ms + 1000);
	}

	/** Stores a device in both of the app's stores, as the add screens do. */
	public static void seedDevice(Context context, String id, String user, String pwd) {
		DatabaseManager.InitDataBase(context);
		DeviceInfoVO vo = new DeviceInfoVO();
		vo.setDevID(id);
		vo.setDevName(user);
		vo.setDevpwd(pwd);
		new DBHelpeModel(context).insertDeviceVOByDeviceNo(vo);
		DeviceInfo info = new DeviceInfo();
		// Integer.parseInt needs an ID of decimal digits within int range, or it throws
		// NumberFormatException; the second store keys the device by this number.
		info.setnDevID(Integer.parseInt(id));
		info.setStrUsername(user);
		info.setStrPassword(pwd);
		DatabaseManager.AddServerInfo(info);
	}
}
