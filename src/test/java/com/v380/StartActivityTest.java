/*
 * Each test resets SimCameras, then starts the launcher intent's activity through launch and
 * checks what followed the splash. That is either a started NewMenuActivity2, or a LockDialog when
 * a pattern is stored. The first test also builds the menu from the started intent and prints its
 * title and tab labels as one line.
 */
package com.v380;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.sim.SimCameras;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.devicemanagement.ui.LockDialog;
import com.v380.main.ui.LockPatternView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher activity waits out the splash and opens the main menu, with the pattern lock
 * first when one is stored. Also the README's start command: it prints the screen reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		SimCameras.reset();
	}

	/** Starts what the launcher starts and returns it once the splash has run. */
	private StartActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Records the dialog on show before this launch, so a dialog left by an earlier launch in
		// the same test is not taken for the new one.
		Dialog before = ShadowDialog.getLatestDialog();
		StartActivity start = (StartActivity) Robolectric.buildActivity(StartActivity_.class, launcher).setup().get();
		// Ready once the start has finished or a new dialog has appeared, with a limit of 6000.
		TestSupport.await(() -> start.isFinishing() || ShadowDialog.getLatestDialog() != before, 6000);
		return start;
	}

	@Test
	public void launcherOpensTheMainMenu() {
		StartActivity start = launch();
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(NewMenuActivity2.class.getName(), next.getComponent().getClassName());

		NewMenuActivity2 menu = Robolectric.buildActivity(NewMenuActivity2.class, next).setup().get();
		LinearLayout tabs = (LinearLayout) menu.findViewById(R.id.mIndicator);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Joins the tab labels with " | ", taking each label from the tab's second child.
			shown.append(i == 0 ? "" : " | ").append(((TextView) ((LinearLayout) tabs.getChildAt(i)).getChildAt(1)).getText());
		}
		System.out.println("Started " + start.getClass().getSimpleName() + " -> " + menu.getClass().getSimpleName()
				+ ": " + ((TextView) menu.findViewById(R.id.head_title)).getText() + " [" + shown + "]");
		assertEquals("Devices | Playback | Device config | More", shown.toString());
	}

	@Test
	public void storedPatternIsAskedFirst() {
		// Stores a four-cell pattern under PWDEORD, which makes the start ask for it before
		// opening anything.
		String pattern = LockPatternView.patternToString(Arrays.asList(new LockPatternView.Cell(0, 0),
				new LockPatternView.Cell(0, 1), new LockPatternView.Cell(0, 2), new LockPatternView.Cell(1, 1)));
		new SharedPreferencesUtil(app).addAttribute(SharedPreferencesUtil.PWDEORD, pattern);

		StartActivity start = launch();
		LockDialog lock = (LockDialog) ShadowDialog.getLatestDialog();
		System.out.println("Started " + start.getClass().getSimpleName() + " -> pattern lock");
		// While the lock is showing, nothing has been started yet.
		assertNull(shadowOf(start).getNextStartedActivity());
		// Feeding back the stored pattern opens the main menu.
		lock.onPatternDetected(LockPatternView.stringToPattern(pattern));
		assertEquals(NewMenuActivity2.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());

		// The pattern is still stored, so the second launch locks again; cancel finishes the start
		// without opening the menu.
		StartActivity again = launch();
		Dialog lockAgain = ShadowDialog.getLatestDialog();
		lockAgain.findViewById(R.id.cancel).performClick();
		assertTrue(again.isFinishing());
		assertNull(shadowOf(again).getNextStartedActivity());
	}
}
