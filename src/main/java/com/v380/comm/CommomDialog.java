/*
 * A two-button confirm dialog whose optional texts live in fields. applyTexts pushes them into the
 * views, but does nothing until onCreate has bound those views. Setters return the dialog so calls
 * can be chained. onClick tells the listener whether submit was hit and then dismisses.
 */
package com.v380.comm;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralnoto.Merkury.R;

/**
 * Question dialog with a title, a message and submit/cancel buttons. Texts may be set before or
 * after show(). Either button reports to the listener and closes the dialog.
 */
public class CommomDialog extends Dialog implements View.OnClickListener {
	private final String content;
	private final OnCloseListener listener;
	private String title, submitTxt, cancelTxt;
	/**
	 * The cancel button is shown unless the caller changes this, for example to View.GONE for a
	 * one-button notice.
	 */
	private int cancelVisibility = View.VISIBLE;
	private TextView titleTv, contentTv, submitTv, cancelTv;

	public CommomDialog(Context context, int theme, String content, OnCloseListener listener) {
		super(context, theme);
		this.content = content;
		this.listener = listener;
	}

	public CommomDialog setTitle(String title) {
		this.title = title;
		applyTexts();
		return this;
	}

	public CommomDialog setSubmitTxt(String submitTxt) {
		this.submitTxt = submitTxt;
		applyTexts();
		return this;
	}

	public CommomDialog setCancelTxt(String cancelTxt) {
		this.cancelTxt = cancelTxt;
		applyTexts();
		return this;
	}

	public CommomDialog setCancelVisibility(int visibility) {
		this.cancelVisibility = visibility;
		applyTexts();
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commom);
		// A tap outside does not close the dialog, so taps outside never bypass the listener.
		setCanceledOnTouchOutside(false);
		titleTv = (TextView) findViewById(R.id.title);
		contentTv = (TextView) findViewById(R.id.content);
		submitTv = (TextView) findViewById(R.id.submit);
		cancelTv = (TextView) findViewById(R.id.cancel);
		submitTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		contentTv.setText(content);
		applyTexts();
	}

	private void applyTexts() {
		// Before onCreate the views are null; the values wait in fields, and onCreate applies
		// them.
		if (titleTv == null) {
			return;
		}
		// Null texts leave the layout's defaults in place.
		if (title != null) {
			titleTv.setText(title);
		}
		if (submitTxt != null) {
			submitTv.setText(submitTxt);
		}
		if (cancelTxt != null) {
			cancelTv.setText(cancelTxt);
		}
		cancelTv.setVisibility(cancelVisibility);
	}

	@Override
	public void onClick(View v) {
		if (listener != null) {
			// Any view other than submit, that is cancel, reports confirm as false.
			listener.onClick(this, v.getId() == R.id.submit);
		}
		dismiss();
	}

	public interface OnCloseListener {
		void onClick(Dialog dialog, boolean confirm);
	}
}
