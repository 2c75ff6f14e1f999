/*
 * Exercises the photo and video album from two entry points: the More tab's AlbumActivity_ and the
 * album embedded in the Playback tab. It also checks the rules of selection mode. setUp writes
 * one-byte files into the app's media folder on external storage: three images, one mp4 and a text
 * file. The grids are expected to list three photos and one video and to skip the text file.
 * Helpers rebuild grid items through the adapter, tap them, and encode their check markers as a
 * short string. Started activities are captured, built by hand, and have their results fed back to
 * the screen that launched them.
 */
package com.v380.main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.sim.SimCameras;
import com.v380.NewMenuActivity2;
import com.v380.TestSupport;
import com.v380.devicemanagement.ui.AlbumActivity_;
import com.v380.v380.LocalDefines;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The album (from More and on the Playback tab), the photo browser and the album's selection rules. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
	private File dir;

	@Before
	public void setUp() throws Exception {
		SimCameras.reset();
		dir = new File(Environment.getExternalStorageDirectory(), LocalDefines.SDCardPath);
		dir.mkdirs();
		// The content is a single byte; the tests expect the file extension alone to decide which
		// grid, if any, lists a file.
		for (String name : new String[] { "a.jpg", "b.png", "c.jpg", "v.mp4", "notes.txt" }) {
			FileOutputStream out = new FileOutputStream(new File(dir, name));
			out.write(1);
			out.close();
		}
	}

	private static GridView grid(Activity a, int id) {
		return (GridView) a.findViewById(id);
	}

	/** Taps item i of the grid as the user does. */
	private static void tap(GridView grid, int i) {
		// The click goes to a freshly built item view itself, not through the grid's item click
		// listener.
		grid.getAdapter().getView(i, null, grid).performClick();
	}

	/** The check markers of the grid's items: null hidden, else checked or not. */
	private static String marks(GridView grid) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View mark = grid.getAdapter().getView(i, null, grid).findViewById(R.id.selected);
			// The checked state is read from the marker's bitmap: the pixel at (12, 12) is
			// compared with a fixed color value, so changing the marker artwork changes the
			// result.
			boolean checked = ((BitmapDrawable) mark.getBackground()).getBitmap().getPixel(12, 12) == 0xffe53935;
			// One character per item: '-' hidden, 'x' checked, 'o' unchecked; e.g. "xoo" means
			// selection mode with only the first item checked.
			sb.append(mark.getVisibility() != View.VISIBLE ? '-' : checked ? 'x' : 'o');
		}
		return sb.toString();
	}

	private static String title(Activity a) {
		return ((TextView) a.findViewById(R.id.head_title)).getText().toString();
	}

	@Test
	public void albumFromMoreListsBrowsesDeletesAndPlays() {
		NewMenuActivity2 menu = Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
		((ViewGroup) menu.findViewById(R.id.mIndicator)).getChildAt(3).performClick();
		// Lets the tab switch finish before a view it shows is clicked.
		TestSupport.settle(50);
		menu.findViewById(R.id.photoManage).performClick();
		AlbumActivity_ album = Robolectric.buildActivity(AlbumActivity_.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		GridView photos = grid(album, R.id.gridView);
		assertEquals(3, photos.getAdapter().getCount());

		tap(photos, 1);
		Intent open = shadowOf(album).getNextStartedActivity();
		PhotoBrowseActivity_ browser = Robolectric.buildActivity(PhotoBrowseActivity_.class, open).setup().get();
		// Tapping the second of three photos opens the browser at "2/3"; deleting b.png leaves
		// two, and the title becomes "2/2".
		assertEquals("2/3", title(browser));
		browser.findViewById(R.id.delete).performClick();
		assertFalse(new File(dir, "b.png").exists());
		assertEquals("2/2", title(browser));
		browser.findViewById(R.id.head_left).performClick();
		assertTrue(browser.isFinishing());
		// The browser's result is passed back by hand so that the album reloads and drops the
		// deleted photo.
		shadowOf(album).receiveResult(open, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		assertEquals(2, photos.getAdapter().getCount());

		album.findViewById(R.id.title2).performClick();
		GridView videos = grid(album, R.id.videoView);
		assertEquals(View.VISIBLE, videos.getVisibility());
		assertEquals(1, videos.getAdapter().getCount());
		tap(videos, 0);
		Intent play = shadowOf(album).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		// The video is handed to another app through a view intent carrying a file URI.
		assertEquals("file://" + new File(dir, "v.mp4").getAbsolutePath(), play.getData().toString());
		// with no player on the phone a tap tells so instead of crashing
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(videos, 0);
		assertEquals("No app on this phone can play this video", ShadowToast.getTextOfLatestToast());

		album.findViewById(R.id.selected).performClick();
		album.findViewById(R.id.selectAll).performClick();
		album.findViewById(R.id.delete).performClick();
		// The deletion completes asynchronously, so the grid is polled until it is empty.
		TestSupport.await(() -> videos.getAdapter().getCount() == 0, 5000);
		assertFalse(new File(dir, "v.mp4").exists());
	}

	@Test
	public void playbackTabAlbumSelectsDeletesBrowsesAndPlays() {
		NewMenuActivity2 menu = Robolectric.buildActivity(NewMenuActivity2.class).setup().get();
		((ViewGroup) menu.findViewById(R.id.mIndicator)).getChildAt(1).performClick();
		TestSupport.await(() -> menu.findViewById(R.id.gridView) != null, 5000);
		// When embedded in the tab, the album hides its own header.
		assertEquals(View.GONE, menu.findViewById(R.id.head_head_ll).getVisibility());
		GridView photos = grid(menu, R.id.gridView);
		assertEquals(3, photos.getAdapter().getCount());

		menu.findViewById(R.id.selected).performClick();
		tap(photos, 0);
		// In selection mode a tap on item 0 checks only that item.
		assertEquals("xoo", marks(photos));
		menu.findViewById(R.id.delete).performClick();
		TestSupport.await(() -> photos.getAdapter().getCount() == 2, 5000);
		assertFalse(new File(dir, "a.jpg").exists());
		assertTrue(new File(dir, "b.png").exists());

		menu.findViewById(R.id.selected).performClick();
		// Selection mode was left, so a tap opens the browser; item 1 is now c.jpg, the second of
		// two.
		tap(photos, 1);
		Intent open = shadowOf(menu).getNextStartedActivity();
		assertEquals(PhotoBrowseActivity_.class.getName(), open.getComponent().getClassName());
		PhotoBrowseActivity_ browser = Robolectric.buildActivity(PhotoBrowseActivity_.class, open).setup().get();
		assertEquals("2/2", title(browser));
		browser.findViewById(R.id.delete).performClick();
		browser.findViewById(R.id.head_left).performClick();
		shadowOf(menu).receiveResult(open, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
		// Deleting in the browser and going back leaves only b.png.
		assertEquals(1, photos.getAdapter().getCount());
		assertFalse(new File(dir, "c.jpg").exists());

		menu.findViewById(R.id.title2).performClick();
		tap(grid(menu, R.id.videoView), 0);
		Intent play = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertEquals("file://" + new File(dir, "v.mp4").getAbsolutePath(), play.getData().toString());
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(grid(menu, R.id.videoView), 0);
		assertEquals("No app on this phone can play this video", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void selectionRules() {
		AlbumActivity_ album = Robolectric.buildActivity(AlbumActivity_.class).setup().get();
		GridView photos = grid(album, R.id.gridView);
		View selected = album.findViewById(R.id.selected);
		View selectAll = album.findViewById(R.id.selectAll);
		// Outside selection mode every marker is hidden.
		assertEquals("---", marks(photos));

		// selection mode shows unchecked markers; a tap checks, a second tap unchecks
		selected.performClick();
		assertEquals(View.VISIBLE, album.findViewById(R.id.selectBody).getVisibility());
		assertEquals("ooo", marks(photos));
		tap(photos, 2);
		tap(photos, 2);
		assertEquals("ooo", marks(photos));
		// In selection mode a tap only toggles the mark and never opens the browser.
		assertEquals(null, shadowOf(album).getNextStartedActivity());

		// select all checks all, the next press unchecks all; unchecking one resets it
		selectAll.performClick();
		assertEquals("xxx", marks(photos));
		selectAll.performClick();
		assertEquals("ooo", marks(photos));
		selectAll.performClick();
		tap(photos, 0);
		// Unchecking item 0 after select all gives "oxx" and clears the select-all box, so its
		// next press checks everything again.
		assertEquals("oxx", marks(photos));
		assertFalse(((android.widget.CheckBox) selectAll).isChecked());
		selectAll.performClick();
		assertEquals("xxx", marks(photos));

		// leaving selection mode (also by switching tabs) drops the checks
		selected.performClick();
		assertEquals("---", marks(photos));
		selected.performClick();
		selectAll.performClick();
		album.findViewById(R.id.title2).performClick();
		album.findViewById(R.id.title1).performClick();
		// Switching to videos and back leaves selection mode: the panel hides, the checks drop and
		// the button reads Select again.
		assertEquals(View.GONE, album.findViewById(R.id.selectBody).getVisibility());
		assertEquals("---", marks(photos));
		assertEquals("Select", ((TextView) selected).getText().toString());
	}
}
