/*
 * Switches a gesture-lock password on or off and offers a way to change it, keeping a toggle in
 * step with the PWDEORD preference. initToggleButton reads that preference, sets the toggle, and
 * shows the change row only when a password is stored. It runs on every resume and after each
 * dialog result. onToggle ignores callbacks while isFrist is false. Turning the lock on opens
 * LockSetupDialog, while turning it off opens LockDialog, whose result clears the preference.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseActivity;
import com.v380.comm.SharedPreferencesUtil;
import com.zcw.togglebutton.ToggleButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@NoTitle
@EActivity(R.layout.update_pwd)
public class UpdatePwdActivity extends BaseActivity implements ToggleButton.OnToggleChanged{

	@ViewById
	ToggleButton toggleButton;
	@ViewById
	RelativeLayout updatenPasswordhand;
	
	private SharedPreferencesUtil sp;
	
	@Override
	@AfterViews
	public void initDate() {
		sp= new SharedPreferencesUtil(this);
		toggleButton.setOnToggleChanged(this);		
	}
	
	/**
	 * 返回
	 * */
	@Click
	void head_left(){
		finish();
	}

	/**
	 * While false, onToggle does nothing. It starts false, so the first callback is ignored, and
	 * initToggleButton clears it while setting the toggle so its own changes are skipped.
	 */
	private boolean isFrist = false;
	@Override
	public void onToggle(boolean on) {

		if(isFrist){
			if(on){//打开
				Dialog dialog = new LockSetupDialog(this,R.style.dialog2,1,on , new LockSetupDialog.LockResultCallBack() {
					@Override
					public void result() {
						initToggleButton();
					}
				});
				dialog.setCancelable(false);
				dialog.show();
			}else{//关闭
				// The toggle is forced back on until LockDialog confirms; closing the dialog
				// without a result leaves the lock on.
				toggleButton.setToggleOn();
				Dialog dialog = new LockDialog(this,R.style.dialog2,3, new LockDialog.LockResult() {
					@Override
					public void result() {
						 // An empty value is what initToggleButton reads as "no gesture password".
						 sp.addAttribute(SharedPreferencesUtil.PWDEORD	,"");  
						 initToggleButton();
						 showLongToast(R.string.passwrodOff);
					}
					@Override
					public void close() {
					}
				});
				dialog.setCancelable(true);
				dialog.show();
			}
		}
		isFrist = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Re-syncs the toggle and the change row with the stored preference each time the screen
		// is shown.
		initToggleButton();
	}
	
	private void initToggleButton(){
		String handPwd = sp.getAttribute(SharedPreferencesUtil.PWDEORD, "");
		isFrist = false;
		if(handPwd.equals("")){//未开启手势密码
			toggleButton.setToggleOff();
			updatenPasswordhand.setVisibility(View.GONE);
		}else{
			toggleButton.setToggleOn();
			updatenPasswordhand.setVisibility(View.VISIBLE);
		}
		isFrist = true;
	}
	
	@Click
	void updatenPasswordhand(){
		Dialog dialog = new LockDialog(this,R.style.dialog2,1,null);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	
}
