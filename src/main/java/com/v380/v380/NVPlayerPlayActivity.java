/*
 * onCreate builds the layout that getLayoutId chooses, so a subclass can swap the layout as long
 * as it keeps the same view IDs. It adds the alarm-area grid when asked and fetches a single frame
 * on a background thread, then shows it on the UI thread. The grid's size comes from
 * LocalDefines.alarmrows and alarmcolumns, and ServerAlarmAreaList must hold at least rows times
 * columns entries before the screen opens.
 */
package com.v380.v380;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.media.LiveFrameSource;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.DeviceAlarmAndPromptSettingEX;

/**
 * Live view of one logged-in camera ("device_param"), titled with "name". With "isSelectArea" the
 * alarm-area grid lies over the picture; each tap flips a cell in
 * DeviceAlarmAndPromptSettingEX.ServerAlarmAreaList, which the alarm settings save sends.
 */
public class NVPlayerPlayActivity extends Activity {

	private ImageView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(getLayoutId());
		Bundle data = getIntent().getExtras();
		final LoginHandle deviceParam = data.getParcelable("device_param");
		((TextView) findViewById(R.id.tvPlayDeviceID)).setText(data.getString("name"));
		videoView = (ImageView) findViewById(R.id.videoView);
		findViewById(R.id.ivNvplayerBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (data.getBoolean("isSelectArea")) {
			showAreaGrid();
		}
		new Thread() {
			@Override
			public void run() {
				final Bitmap frame = LiveFrameSource.getFrame(deviceParam);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null frame shows the network error toast and leaves the picture empty.
						if (frame == null) {
							Toast.makeText(NVPlayerPlayActivity.this, R.string.notice_Result_NetError, Toast.LENGTH_LONG).show();
						} else {
							videoView.setImageBitmap(frame);
						}
					}
				});
			}
		}.start();
	}

	protected int getLayoutId() {
		return R.layout.activity_nvplayer_playview;
	}

	/** Rows of LocalDefines.alarmrows cells by alarmcolumns, cell (r, c) being list entry r * columns + c. */
	private void showAreaGrid() {
		findViewById(R.id.ll_alarmArea_explain).setVisibility(View.VISIBLE);
		LinearLayout gridLL = (LinearLayout) findViewById(R.id.gridLL);
		gridLL.setVisibility(View.VISIBLE);
		for (int r = 0; r < LocalDefines.alarmrows; r++) {
			LinearLayout row = new LinearLayout(this);
			// Height 0 with weight 1 gives every row an equal share of the grid's height; the
			// cells split each row's width the same way.
			gridLL.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
			for (int c = 0; c < LocalDefines.alarmcolumns; c++) {
				// Entries run row by row: with 4 columns, cell (2, 1) is entry 2 * 4 + 1 = 9.
				final int index = r * LocalDefines.alarmcolumns + c;
				View cell = new View(this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
				// The 1-pixel margins leave gaps that act as the cell borders.
				lp.setMargins(1, 1, 1, 1);
				row.addView(cell, lp);
				showCell(cell, index);
				cell.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int[] area = DeviceAlarmAndPromptSettingEX.ServerAlarmAreaList;
						// Only 1 counts as set, so 1 becomes 0 and any other value becomes 1. The
						// change goes straight into the shared array.
						area[index] = area[index] == 1 ? 0 : 1;
						showCell(v, index);
					}
				});
			}
		}
	}

	/** Cells in the area are translucent red, the others faintly white. */
	private void showCell(View cell, int index) {
		cell.setBackgroundColor(DeviceAlarmAndPromptSettingEX.ServerAlarmAreaList[index] == 1 ? 0x80FF0000 : 0x30FFFFFF);
	}
}
