/*
 * Serves as the "more" tab of the home screen, where each click handler opens a screen: password
 * change, region, phone alarm settings, album or about. The exit handler first asks for
 * confirmation in a CommomDialog and finishes the host activity only when the user confirms.
 */
package com.v380.main.ui;

import android.app.Dialog;
import android.content.Intent;

import com.ralnoto.Merkury.R;
import com.v380.comm.CommomDialog;
import com.v380.devicemanagement.ui.AboutActivity_;
import com.v380.devicemanagement.ui.AlbumActivity_;
import com.v380.devicemanagement.ui.RegionActivity_;
import com.v380.devicemanagement.ui.UpdatePwdActivity_;
import com.v380.v380.AlarmNoticeSettingActivity;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.third_main)
public class ThirdFragment extends HomeBaseFragment{

	@Override
	public boolean onBack() {
		
		// Always returns true.
		return true;
	}
	@Click
	void updatePwd(){
		Intent intent = new Intent(getActivity(),UpdatePwdActivity_.class);
		startActivity(intent);
	}
	@Click
	void region(){
		Intent intent = new Intent(getActivity(),RegionActivity_.class);
		startActivity(intent);
	}
	@Click
	void updatenNotification(){
		
	}
	@Click
	void exit(){
		CommomDialog dialog = new CommomDialog(getActivity(), R.style.dialog, getString(R.string.str_Notic_Close_APP), new CommomDialog.OnCloseListener() {
			@Override
			public void onClick(Dialog dialog, boolean confirm) {
				// Only a confirmed dialog finishes the host activity; cancelling leaves the app
				// open.
				if (confirm) {
					getActivity().finish();
				}
			}
		});
		dialog.show();
	}
	@Click
	void help(){
		
	}
	@Click
	void phoneAlarmSet(){
		// This screen is opened by its own class, while the other targets here are the generated
		// underscore classes.
		Intent intent=new Intent(getActivity(),AlarmNoticeSettingActivity.class);
		startActivity(intent);
	}
	@Click
	void photoManage(){
		Intent intent = new Intent(getActivity(),AlbumActivity_.class);
		startActivity(intent);
	}
	
	@Click
	void about(){
		Intent intent = new Intent(getActivity(),AboutActivity_.class);
		startActivity(intent);
	}
	
}
