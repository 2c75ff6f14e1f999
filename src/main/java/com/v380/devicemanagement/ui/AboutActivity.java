/*
 * Shows the about screen, with nothing to set up in initDate; the header's left button closes it.
 */
package com.v380.devicemanagement.ui;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

/**
 * 关于
 */
@EActivity(R.layout.about)
@NoTitle
public class AboutActivity extends BaseActivity {
	@Override
	@AfterViews
	public void initDate() {
		
	}
	

	@Click
	void head_left() {
		finish();
	}
}
