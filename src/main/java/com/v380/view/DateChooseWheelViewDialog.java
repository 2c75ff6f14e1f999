/*
 * The constructor builds the dialog once; setDateDialogTitle and showDateChooseDialog can then be
 * called any number of times. The close button only dismisses the dialog, while the confirm button
 * formats both pickers and passes the text to the callback.
 */
package com.v380.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ralnoto.Merkury.R;

import java.util.Locale;

/**
 * Lets the user pick a date and a time and hands them back as "yyyy-MM-dd HH:mm" (no seconds).
 */
public class DateChooseWheelViewDialog {
	private Dialog dialog;
	private TextView titleTv;

	public DateChooseWheelViewDialog(Context context, final DateChooseInterface dateChooseInterface) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_choose, null);
		titleTv = (TextView) view.findViewById(R.id.title_tv);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_wv);
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.hour_wv);
		// Shows the hours as 0 to 23, matching the 24-hour HH field of the result.
		timePicker.setIs24HourView(true);
		dialog = new Dialog(context, R.style.dialog);
		dialog.setContentView(view);
		view.findViewById(R.id.date_choose_close_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.sure_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Commits a value typed into a picker field before it is read.
				timePicker.clearFocus();
				datePicker.clearFocus();
				// DatePicker months start at 0, hence the + 1. For example, 5 January 2024 at 8:03
				// gives "2024-01-05 08:03". Locale.US keeps the digits ASCII.
				String time = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getCurrentHour(),
						timePicker.getCurrentMinute());
				dialog.dismiss();
				// longTimeChecked is always false from this dialog, and the dialog is already
				// dismissed when the callback runs.
				dateChooseInterface.getDateTime(time, false);
			}
		});
	}

	public void setDateDialogTitle(String title) {
		titleTv.setText(title);
	}

	public void showDateChooseDialog() {
		dialog.show();
	}

	public interface DateChooseInterface {
		void getDateTime(String time, boolean longTimeChecked);
	}
}
