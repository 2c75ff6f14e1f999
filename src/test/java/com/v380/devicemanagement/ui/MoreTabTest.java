/*
 * Robolectric tests for the menu's More tab and what it opens. They cover the pattern-password
 * toggle with its setup and check dialogs, the wrong-pattern lockout whose countdown is kept in
 * shared preferences, region choice, About, the exit prompt, and MainActivity's two-page
 * indicator. moreTab and openFromMore reach a screen as a user would, building it from the intent
 * the menu started. draw turns a string of cell digits into touch events on the pad. sp reads the
 * same preferences that the dialogs write, so stored values carry from one dialog to the next.
 */
package com.v380.devicemanagement.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.sim.SimCameras;
import com.v380.MainActivity_;
import com.v380.NewMenuActivity2;
import com.v380.TestSupport;
import com.v380.comm.CommomDialog;
import com.v380.comm.IPSharedPreferencesUtil;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.main.ui.LockPatternView;
import com.zcw.togglebutton.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The More tab (pattern password, region, about, exit), MainActivity and MoreActivity. */
@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {
	private SharedPreferencesUtil sp;

	@Before
	public void setUp() {
		SimCameras.reset();
		sp = new SharedPreferencesUtil(org.robolectric.RuntimeEnvironment.getApplication());
	}

	/** The main menu on its More tab. */
	static NewMenuActivity2 moreTab() {
		NewMenuActivity2 menu = Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
		((ViewGroup) menu.findViewById(R.id.mIndicator)).getChildAt(3).performClick();
		// The indicator's fourth child, at index 3, opens More, and settle lets the page change
		// finish.
		TestSupport.settle(50);
		return menu;
	}

	/** Opens the screen that clicking viewId on the More tab starts. */
	static <T extends Activity> T openFromMore(int viewId, Class<T> expected) {
		NewMenuActivity2 menu = moreTab();
		menu.findViewById(viewId).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		// The started intent has to target the expected class before the screen is built from it.
		assertEquals(expected.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(expected, started).setup().get();
	}

	/** Draws cells ("1"-"9", row by row) on the shown dialog's pattern pad with the finger. */
	static void draw(Dialog dialog, String cells) {
		// Idling first lets the dialog lay out, so the pad has a non-zero size to divide.
		shadowOf(Looper.getMainLooper()).idle();
		LockPatternView pad = (LockPatternView) dialog.findViewById(R.id.lock_pattern);
		// Each cell is the centre of one third of the pad. For "5", n is 4, so x is 1.5 w and y is
		// 1.5 h, the middle cell.
		float w = pad.getWidth() / 3f, h = pad.getHeight() / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < cells.length(); i++) {
			int n = cells.charAt(i) - '1';
			float x = (n % 3 + 0.5f) * w, y = (n / 3 + 0.5f) * h;
			// The first cell is a press and the later cells are moves, all with the same
			// timestamp; an up on the last cell ends the stroke.
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
			if (i == cells.length() - 1) {
				pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Idling after the stroke runs the message updates posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.mssage)).getText().toString();
	}

	@Test
	public void patternPasswordIsSetChangedAndTurnedOff() {
		UpdatePwdActivity_ screen = openFromMore(R.id.updatePwd, UpdatePwdActivity_.class);
		ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.toggleButton);
		View change = screen.findViewById(R.id.updatenPasswordhand);
		assertFalse(toggle.isToggleOn());
		assertEquals(View.GONE, change.getVisibility());

		toggle.performClick();
		Dialog setup = ShadowDialog.getLatestDialog();
		assertTrue(setup instanceof LockSetupDialog);
		draw(setup, "123");
		// Three dots are too few. The pattern must then be drawn the same way twice, and drawing
		// 1235 then 1236 starts the setup again.
		assertEquals("Connect at least 4 dots", message(setup));
		draw(setup, "1235");
		draw(setup, "1236");
		assertEquals("The patterns differ, start again", message(setup));
		draw(setup, "1235");
		draw(setup, "1235");
		// Two matching draws close the dialog, store the pattern as its string of cells, turn the
		// toggle on and show the change entry.
		assertFalse(setup.isShowing());
		assertEquals("1235", sp.getAttribute(SharedPreferencesUtil.PWDEORD));
		assertTrue(toggle.isToggleOn());
		assertEquals(View.VISIBLE, change.getVisibility());

		change.performClick();
		Dialog check = ShadowDialog.getLatestDialog();
		assertTrue(check instanceof LockDialog);
		draw(check, "1478");
		// A wrong pattern uses up one try, and the right one closes the check and opens a setup
		// dialog for the new pattern.
		assertEquals("Wrong pattern, 4 tries left", message(check));
		draw(check, "1235");
		assertFalse(check.isShowing());
		Dialog newOne = ShadowDialog.getLatestDialog();
		assertTrue(newOne instanceof LockSetupDialog);
		draw(newOne, "7895");
		draw(newOne, "7895");
		assertEquals("7895", sp.getAttribute(SharedPreferencesUtil.PWDEORD));

		toggle.performClick();
		Dialog off = ShadowDialog.getLatestDialog();
		// Turning the pattern off first asks for the current pattern, so the toggle stays on until
		// that pattern is drawn.
		assertTrue(off instanceof LockDialog);
		assertTrue(toggle.isToggleOn());
		draw(off, "7895");
		// Turning it off stores an empty pattern.
		assertEquals("", sp.getAttribute(SharedPreferencesUtil.PWDEORD));
		assertFalse(toggle.isToggleOn());
		assertEquals("Pattern password turned off", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void fiveWrongPatternsLockInputAndTheCountSurvivesClosing() {
		sp.addAttribute(SharedPreferencesUtil.PWDEORD, "1235");
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog is built on a bare activity, so only the dialog's own logic runs.
		LockDialog dialog = new LockDialog(host, R.style.dialog2, 1, null);
		dialog.show();
		for (int i = 0; i < 4; i++) {
			draw(dialog, "1478");
		}
		// After four misses 1 try is left, and the fifth miss starts a 60 s lockout.
		assertEquals("Wrong pattern, 1 tries left", message(dialog));
		draw(dialog, "1478");
		TestSupport.await(() -> message(dialog).equals("60 s until you can try again"), 3000);
		// While the lockout runs, even the right pattern is ignored and the dialog stays the
		// latest one.
		draw(dialog, "1235");
		assertTrue(ShadowDialog.getLatestDialog() == dialog);
		dialog.dismiss();
		// the countdown's tick that was under way when the dialog closed stores the seconds left
		TestSupport.await(() -> !"60".equals(sp.getAttribute(SharedPreferencesUtil.STARTTIMECOUNT)), 3000);
		// The stored seconds must be between 1 and 59, which shows that the countdown had ticked.
		int left = Integer.parseInt(sp.getAttribute(SharedPreferencesUtil.STARTTIMECOUNT));
		assertTrue(left > 0 && left < 60);

		LockDialog again = new LockDialog(host, R.style.dialog2, 1, null);
		again.show();
		// A new dialog goes on from the stored seconds instead of 60.
		TestSupport.await(() -> message(again).equals(left + " s until you can try again"), 3000);
		draw(again, "1235");
		assertTrue(ShadowDialog.getLatestDialog() == again);
		again.dismiss();
		// Closing again stores one second less than the value it started from; for example, 57
		// becomes 56.
		TestSupport.await(() -> String.valueOf(left - 1).equals(sp.getAttribute(SharedPreferencesUtil.STARTTIMECOUNT)), 3000);

		// the last second of a lockout runs out: input comes back and 60 (idle) is stored
		sp.addAttribute(SharedPreferencesUtil.STARTTIMECOUNT, "1");
		LockDialog last = new LockDialog(host, R.style.dialog2, 1, null);
		last.show();
		TestSupport.await(() -> "60".equals(sp.getAttribute(SharedPreferencesUtil.STARTTIMECOUNT)), 3000);
		// With the lockout over, the normal message comes back and the right pattern opens setup.
		assertEquals("Change pattern password", message(last));
		draw(last, "1235");
		assertTrue(ShadowDialog.getLatestDialog() instanceof LockSetupDialog);
	}

	@Test
	public void regionChoiceIsStoredAndShown() {
		RegionActivity_ screen = openFromMore(R.id.region, RegionActivity_.class);
		TextView shown = (TextView) screen.findViewById(R.id.showSelectRegion);
		// Before any choice is made, the automatic region is shown.
		assertEquals("Automatic\n(Automatic)", shown.getText().toString());
		screen.findViewById(R.id.regionClick).performClick();
		ViewGroup list = (ViewGroup) screen.findViewById(R.id.selectBodyLL);
		assertEquals(View.VISIBLE, list.getVisibility());
		// The list has 13 entries, and the entry at index 2 is Asia 1.
		assertEquals(13, list.getChildCount());
		list.getChildAt(2).performClick();
		assertEquals("Asia 1", new IPSharedPreferencesUtil(screen).getAttribute("region"));
		assertEquals("Asia 1\n(East Asia)", shown.getText().toString());
		assertEquals(View.GONE, list.getVisibility());

		// A new screen reads the choice back from the preferences.
		RegionActivity_ reopened = Robolectric.buildActivity(RegionActivity_.class).setup().get();
		assertEquals("Asia 1\n(East Asia)", ((TextView) reopened.findViewById(R.id.showSelectRegion)).getText().toString());
	}

	@Test
	public void aboutOpensAndClosesFromTheMoreTabAndMoreActivity() {
		AboutActivity_ about = openFromMore(R.id.about, AboutActivity_.class);
		about.findViewById(R.id.head_left).performClick();
		assertTrue(about.isFinishing());

		MoreActivity_ more = Robolectric.buildActivity(MoreActivity_.class).setup().get();
		more.findViewById(R.id.about).performClick();
		assertEquals(AboutActivity_.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.head_left).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void exitAsksThenFinishes() {
		NewMenuActivity2 menu = moreTab();
		menu.findViewById(R.id.exit).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof CommomDialog);
		// Cancel leaves the menu open; only submit in a second prompt finishes it.
		ask.findViewById(R.id.cancel).performClick();
		assertFalse(menu.isFinishing());
		menu.findViewById(R.id.exit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void mainActivityPagesWithTheIndicatorAndShowsAddOnlyOnTheFirstPage() {
		MainActivity_ main = Robolectric.buildActivity(MainActivity_.class).setup().get();
		TestSupport.settle(50);
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.mIndicator);
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) main.findViewById(R.id.mViewPager);
		View add = main.findViewById(R.id.insertDrvice);
		// MainActivity has two tabs, the second labelled More, and the add controls show only on
		// the first.
		assertEquals(2, tabs.getChildCount());
		assertEquals("More", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertTrue(tabs.getChildAt(0).isSelected());
		assertEquals(View.VISIBLE, add.getVisibility());
		View addPanel = main.findViewById(R.id.addMenuDiv);
		assertEquals(View.VISIBLE, addPanel.getVisibility());

		tabs.getChildAt(1).performClick();
		TestSupport.settle(50);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());
		assertEquals(View.GONE, add.getVisibility());
		assertEquals(View.GONE, addPanel.getVisibility());

		// Paging with the pager instead of the tab still moves the selection and shows the add
		// controls again.
		pager.setCurrentItem(0);
		assertTrue(tabs.getChildAt(0).isSelected());
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals(View.VISIBLE, addPanel.getVisibility());
	}
}
