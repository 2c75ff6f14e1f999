/*
 * A dialog that checks a drawn unlock pattern against the one stored in SharedPreferencesUtil
 * under PWDEORD, in one of three modes picked by type (1, 2 or 3) that set the titles, buttons and
 * what success does. LockPatternView reports each finished pattern to onPatternDetected; a match
 * either opens a LockSetupDialog (type 1) or calls LockResult.result(), while misses count down
 * from five and then lock input for 60 seconds. StartTimeThread ticks that lockout and posts to
 * maHandler, which updates the text on the main thread and unlocks at zero. The remaining seconds
 * are saved under STARTTIMECOUNT, so onCreate can resume a lockout that was cut short.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.main.ui.LockPatternView;

import java.util.List;

public class LockDialog extends Dialog implements LockPatternView.OnPatternListener {
	private LockPatternView lockPatternView;
	private List<LockPatternView.Cell> lockPattern;
	private TextView mssage;
	private Button cancel;
	private SharedPreferencesUtil sp;
	private int type;
	RelativeLayout head_head_ll;
	/**
	 * Attempts left before lockout; each wrong pattern lowers it by one, and maHandler resets it
	 * to 5 once a lockout ends.
	 */
	int errorCount = 5;
	/**
	 * Loop flag for StartTimeThread; clearing it stops the ticking after the current second.
	 */
	private boolean isStartRun = false;
	/**
	 * Seconds left in the lockout, shared between the countdown thread and the handler; 60 means
	 * no lockout is running.
	 */
	private int startTimeCount = 60;
	private LockResult lockResult;
	private boolean isTouch=true;
	private Context context;
	private String secondStr="";

	public LockDialog(Context context, int theme, int type,LockResult lockResult) {
		super(context, theme);
		this.context = context;
		this.type=type;
		this.lockResult=lockResult;
	}
	/**
	 * Runs on the thread that built the dialog, so the worker thread changes the views only
	 * through these messages: what 1 shows the seconds left, and any other value ends the lockout.
	 */
	private Handler maHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				mssage.setText(startTimeCount+secondStr);
			} else {
				lockPatternView.enableInput();
				if (type==1) {
					showMsg(R.string.modify_password);
				}else if (type==2||type==3) {
					showMsg(R.string.str_login);
				}
				// Resets the attempt budget and persists 60 so that a later onCreate does not see
				// a partial count and lock again.
				errorCount = 5;
				startTimeCount = 60;
				sp.addAttribute(SharedPreferencesUtil.STARTTIMECOUNT, 60
						+ "");
			}
		};
	};
	private void showMsg(int id) {

		mssage.setText(context.getString(id));
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setup);
		sp = new SharedPreferencesUtil(context);
		lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
		head_head_ll=(RelativeLayout) findViewById(R.id.head_head_ll);
		lockPatternView.setOnPatternListener(this);
		mssage = (TextView) findViewById(R.id.mssage);
		secondStr=context.getString(R.string.Second);
		TextView head_title=(TextView) findViewById(R.id.head_title);
		ImageButton head_left=(ImageButton) findViewById(R.id.head_left);
		cancel=(Button) findViewById(R.id.cancel);
		head_left.setVisibility(View.GONE);
		// Must run before any pattern is checked, because onPatternDetected compares against
		// lockPattern.
		String patternString = sp.getAttribute(SharedPreferencesUtil.PWDEORD);
		lockPattern = LockPatternView.stringToPattern(patternString);
		if (type==1) {
			showMsg(R.string.modify_password);
			head_title.setText(context.getString(R.string.modify_password));	
			head_left.setVisibility(View.VISIBLE);
		}else if (type==2) {
			showMsg(R.string.str_login);
			head_title.setText(context.getString(R.string.str_login));
			head_left.setVisibility(View.GONE);	
			head_head_ll.setVisibility(View.GONE);	
			mssage.setText("");
			findViewById(R.id.head_head_ll2).setVisibility(View.VISIBLE);	
			cancel.setVisibility(View.VISIBLE);	
			cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (lockResult!=null) {
						lockResult.close();
					}				
				}
			});
		}else if (type==3) {
			showMsg(R.string.OffPassword);
			head_title.setText(context.getString(R.string.OffPassword));		
			head_left.setVisibility(View.VISIBLE);
			
		}
		// A stored value strictly between 0 and 60 marks an unfinished lockout; 60 (the value
		// written on success or reset) or 0 leaves input enabled.
		String startTimeCountStr = sp
				.getAttribute(SharedPreferencesUtil.STARTTIMECOUNT);
		
		// resume a lockout countdown that was still running when the dialog was last closed
		if (startTimeCountStr.equals("") == false) {
			int startTimeCountTemp = Integer.parseInt(startTimeCountStr);
			if (startTimeCountTemp>0&&startTimeCountTemp<60) {
				String time = sp
						.getAttribute(SharedPreferencesUtil.STARTTIME);
				boolean isrun=true;
				time.equals("");
				if (isrun) {
					startTimeCount = startTimeCountTemp;				
					lockPatternView.disableInput();
					isStartRun = true;
					new StartTimeThread().start();	
					mssage.setTextColor(Color.RED);	
				}
			}
		}
		head_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				LockDialog.this.dismiss();
				
			}
		});
		
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onPatternStart() {
		if (type==1) {
			showMsg(R.string.modify_password);
			mssage.setTextColor(Color.WHITE);
			
		}

	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
		
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		// On a match the saved count goes back to 60, so no lockout is resumed next time.
		if (pattern.equals(lockPattern)) {
			sp.addAttribute(SharedPreferencesUtil.STARTTIMECOUNT, 60 + "");
			if(type == 1){
				LockSetupDialog dialog = new LockSetupDialog(context,R.style.dialog2,2,true,null);
				dialog.setCancelable(false);
				dialog.show();
				dismiss();
			} else {
				// Without a callback a correct pattern leaves the dialog open.
				if (lockResult!=null) {
					lockResult.result();
					dismiss();
				}
			}
			
		} else {
			// Example: five wrong tries take the count 4, 3, 2, 1, 0, and the fifth starts the
			// 60-second lockout.
			errorCount--;
			String msg = context.getString(R.string.inputPasswordError)+errorCount+context.getString(R.string.passwordOrder);
			mssage.setText(msg);
			mssage.setTextColor(Color.RED);
			if (errorCount == 0) {
				lockPatternView.clearPattern();
				lockPatternView.disableInput();
				isStartRun = true;
				new StartTimeThread().start();
			}
		}
	}

	/**
	 * Posts the current count before sleeping, so the user sees 60 first; after each one-second
	 * sleep it decrements and saves the count, and at 0 it stops and posts message 2 to unlock.
	 */
	class StartTimeThread extends Thread {
		public void run() {
			while (isStartRun) {
				Message msg = new Message();
				msg.what = 1;
				maHandler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				startTimeCount--;
				sp.addAttribute(SharedPreferencesUtil.STARTTIMECOUNT,
						startTimeCount + "");
				
				if (startTimeCount == 0) {
					isStartRun = false;
					Message msg1 = new Message();
					msg1.what = 2;
					maHandler.sendMessage(msg1);
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// For types 1 and 2 the back key is consumed and the dialog stays open; type 1 can still
		// close through head_left, type 2 through cancel.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			
			if (type==3) {
				dismiss();
				flag= super.onKeyDown(keyCode, event);
			}else {
				flag=true;
			}
		}else {
			flag= super.onKeyDown(keyCode, event);
		}
		
		return flag;
	}
	@Override
	public void dismiss() {
		super.dismiss();
		// Stops the countdown and saves the seconds left with the current time, which is what lets
		// onCreate resume it.
		if (type!=3) {
			isStartRun=false;
			sp.addAttribute(SharedPreferencesUtil.STARTTIMECOUNT, startTimeCount+"");
			sp.addAttribute(SharedPreferencesUtil.STARTTIME, System.currentTimeMillis()+"");
		}
	
	}
	/**
	 * Callbacks to the dialog's owner: result() after a correct pattern outside type 1, close()
	 * when cancel is pressed in type 2.
	 */
	public interface LockResult{
		public void result();
		public void close();
	}
}
