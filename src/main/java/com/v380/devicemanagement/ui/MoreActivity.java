/*
 * An activity for the "more" menu, whose @Click methods, bound by AndroidAnnotations to views with
 * the same ids, open the password update, album and about screens, or close the activity. Leaving
 * through exit first asks for confirmation in a CommomDialog.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.content.Intent;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseActivity;
import com.v380.comm.CommomDialog;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;

@EActivity(R.layout.third_main)
@NoTitle
public class MoreActivity extends BaseActivity {
	
	@Override
	public void initDate() {
	}
    @Click
    void updatePwd(){
    	startActivity(new Intent(this,UpdatePwdActivity_.class));
    }
    @Click
    void updatenNotification(){
    	
    }
    @Click
    void head_left(){
    	this.finish();
    }
    @Click
    void exit(){
		// Only a confirmed dialog finishes the activity; declining leaves it open.
		new CommomDialog(MoreActivity.this, R.style.dialog, getString(R.string.str_Notic_Close_APP), new CommomDialog.OnCloseListener() {
    		@Override
    		public void onClick(Dialog dialog, boolean confirm) {
    			if (confirm) { 
    				finish();
    			}
    		}
    	}).show();
    }
    @Click
    void help(){
    	
    }
    @Click
    void photoManage(){
        startActivity(new Intent(this,AlbumActivity_.class));
    }
    @Click
    void about(){
        startActivity(new Intent(this,AboutActivity_.class));
    }
}
