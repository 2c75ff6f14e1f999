/*
 * onCreate rebuilds a DeviceInfo from the extras, sets the title and starts one thread that asks
 * AlarmMessageHelper for the messages. The answer is handed to the UI thread, which hides the
 * progress, swaps the list held in messages and refreshes MessageAdapter. The adapter reads
 * messages directly, and the list is replaced only on the UI thread.
 */
package com.v380.v380;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.AlarmMessageHelper;
import com.ralnoto.sdk.objects.AlarmMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Alarm messages of the camera described by the bundle FristGridViewAdapter.onShowAlarmMessage
 * builds. They are fetched off the UI thread; a null answer (credentials refused or camera
 * unreachable) is shown as a receive failure.
 */
public class NVAlarmMsgListViewActivity extends Activity {

	/**
	 * Starts empty, so the list has no rows while the search runs; it is replaced, not filled,
	 * when the answer arrives.
	 */
	private ArrayList<AlarmMessage> messages = new ArrayList<AlarmMessage>();
	/**
	 * Used only from getView, on the UI thread, and formats in the phone's default locale.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nvplayer_alarmmessagelist);
		Bundle data = getIntent().getExtras();
		final DeviceInfo info = new DeviceInfo(data.getInt("id"), data.getInt("device_id"), data.getString("name"),
				data.getString("server"), data.getInt("port"), data.getString("username"), data.getString("password"),
				null, data.getString("domain"), data.getInt("save_type"));
		// A missing or empty name gives a title built from the device ID instead, such as "ID:
		// 1234".
		String name = data.getString("name");
		((TextView) findViewById(R.id.tvAlarmTopTitle)).setText(name == null || "".equals(name) ? "ID: " + info.getnDevID() : name);
		findViewById(R.id.btnAlarmListBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final ListView list = (ListView) findViewById(R.id.alarmPullRefreshList);
		final TextView empty = (TextView) findViewById(R.id.tv_content);
		final BaseAdapter adapter = new MessageAdapter();
		list.setAdapter(adapter);
		new Thread() {
			@Override
			public void run() {
				final ArrayList<AlarmMessage> result = AlarmMessageHelper.getAlarmMessages(info);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						findViewById(R.id.alarmSearchingProgress).setVisibility(View.GONE);
						// A null answer keeps the empty list and puts the failure text into the
						// empty view. An empty list shows that view with its layout text.
						if (result == null) {
							empty.setText(R.string.notice_RecvDataFailed);
						} else {
							messages = result;
							adapter.notifyDataSetChanged();
						}
						// Set only now, so the empty text does not show while the search is still
						// running.
						list.setEmptyView(empty);
					}
				});
			}
		}.start();
	}

	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.alarm_list_item, parent, false);
			}
			// Reuses a recycled row when one is given. Date reads getlTime as milliseconds since
			// the epoch.
			AlarmMessage msg = messages.get(position);
			((TextView) convertView.findViewById(R.id.ItemAlarmTime)).setText(format.format(new Date(msg.getlTime())));
			((TextView) convertView.findViewById(R.id.ItemAlarmContent)).setText(msg.getStrMessage());
			return convertView;
		}
	}
}
