/*
 * Lets the user pick a Wi-Fi network from a scan and enter its password, then broadcasts both with
 * SmarkLinkTool while a sound loops and a radar image spins. Pressing next or the AP button starts
 * two background loops tied to the same attempt number: one counts down on screen, the other polls
 * the LAN each second for the device whose ID appears in the SSID passed in the intent. A found
 * device is logged in with stored or default credentials and sent the chosen network settings. On
 * success it is saved to the local tables, server registration starts and the activity finishes
 * with result 100. Timeout, failure, back and destroy clear startTimeBoolean and return to the
 * first page.
 */
package com.v380.devicemanagement.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.DeviceNetworkSettingEX;
import com.ralnoto.sdk.setting.NetworkInformation;
import com.ralnoto.sdk.smartlink.SmarkLinkTool;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.v380.comm.BaseActivity;
import com.v380.comm.WifiAdmins;
import com.v380.db.DBHelpeModel;
import com.v380.devicemanagement.impl.InsertDeviceImpl;
import com.v380.main.model.DeviceInfoVO;
import com.v380.util.LogTools;
import com.v380.v380.LocalDefines;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.ap_insert_device)
@NoTitle
public class APInsertDeviceActivity extends BaseActivity {
	@ViewById
	Button nextWifi,apWifi;
	@ViewById
	RelativeLayout head_head_ll;
	@ViewById
	TextView wifiName,times;
	@ViewById
	EditText  wifiPassword2;
	@ViewById
	ImageView  inserticon1,radar_fan;
	@ViewById
	LinearLayout  wifiList,ll01;
	@ViewById
	FrameLayout ll02;
	private InsertDeviceImpl insertDeviceImpl;
	/**
	 * True means the next tap on inserticon1 masks the password; each tap flips it.
	 */
	private boolean isShowPwd = true;
	private SoundPool soundPool;
	/**
	 * -999 marks that no looping sound stream has started, so stop() is only called with an id
	 * that play() returned.
	 */
	private int playid = -999;
	float volumnRatio;
	WifiAdmins mWifiAdmin = null;
	private String ssid = "";
	/**
	 * Shared run flag for both background loops; any path that clears it ends them at their next
	 * check.
	 */
	private boolean startTimeBoolean = false;
	// Counts the searches; a loop of an earlier search ends when it wakes to a newer number.
	private volatile int attempt = 0;
	/**
	 * Countdown length in seconds; each search resets sumTime to it.
	 */
	private int overTime = 80;
	private int sumTime = overTime;
	private String apShow = "";
	int musicId = 0;
	private String userName = "admin";
	/**
	 * Login credentials for the device: replaced from the stored record in initDate or from the
	 * retry dialog, and written into the saved record on success.
	 */
	private String pwd = "";
	
	@Override
	@AfterViews
	public void initDate(){
		insertDeviceImpl = new InsertDeviceImpl(this);
	    // Up to 10 streams on the music stream; the seek sound is loaded once here and looped for
	    // each search.
	    soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 10);
	    musicId = soundPool.load(this, R.raw.seekmusic, 1);
		mWifiAdmin = new WifiAdmins(this);
		if(getIntent()!= null && getIntent().getExtras() != null && getIntent().getExtras().getString("apShow") != null){
			apShow = getIntent().getExtras().getString("apShow");
			if("N".equals(apShow)){
				apWifi.setVisibility(View.INVISIBLE);
			}
		}
		ssid = getIntent().getExtras().getString("ssid");
		getMobileWifi();
		DBHelpeModel db = new DBHelpeModel(APInsertDeviceActivity.this);
		// The device ID is the SSID with "MV" removed and single quotes doubled for the SQL
		// literal, e.g. "MV123456" gives devID = '123456'.
		List<DeviceInfoVO> list = db.getDeviceList(" devID = '"+ssid.replace("MV","").trim().replace("'", "''")+"' ");
		if(list.size()>0){
			// A stored record's name and password become the login username and password; with no
			// record, "admin" and an empty password stay.
			userName = list.get(0).getDevName();
			pwd = list.get(0).getDevpwd();
		}
	}
	
	void getMobileWifi() {
		mWifiAdmin.startScan();
		List<ScanResult> scanResults = mWifiAdmin.getWifiList();
		// A null or empty scan result shows a failure toast and leaves the list empty.
		if (scanResults != null && scanResults.size() > 0) {
			boolean isFrist = true;
			for (ScanResult wifiInfo : scanResults) {
				String ssid = wifiInfo.SSID + "";
				// skip the device's own access points (SSIDs starting with "MV")
				if(ssid.length() < 2 || !"MV".equals(ssid.substring(0, 2).toUpperCase())){
					// The first kept network is prefilled as the selection; tapping a row replaces
					// it.
					if(isFrist){
						wifiName.setText(wifiInfo.SSID + "");
						isFrist = false;
					}
					LayoutInflater lif = LayoutInflater.from(this);
					View view = lif.inflate(R.layout.wifi_list_item, null);
					TextView wifiNameTV = (TextView) view.findViewById(R.id.list_wifiName);
					TextView pwdType = (TextView) view.findViewById(R.id.pwdType);
					ImageView wifiLock = (ImageView) view.findViewById(R.id.wifiLock);
					
					final String wifiNameStr = replaceNULL(wifiInfo.SSID);
					wifiNameTV.setText(wifiNameStr);
					String pwdTypeStr = replaceNULL(wifiInfo.capabilities);
					// The security line is set only when the capabilities text is non-empty.
					if (!"".equals(pwdTypeStr)) {
						pwdType.setText(getString(R.string.str_secured_with) + pwdTypeStr);
					}
					wifiLock.setImageResource(R.drawable.wifi_lock_4);
					
					view.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							wifiName.setText(wifiNameStr);
						}
					});
					
					wifiList.addView(view);
				}
			}
		} else {
			showLongToast(R.string.SDCardDeviceReturnFail);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		WifiManager wm=(WifiManager)getSystemService(WIFI_SERVICE);
		WifiInfo wi=wm.getConnectionInfo();
		if(wi.getSSID() != null && wi.getSSID().contains("unknown ssid")){
		}
	}
	
	@Click
	void head_left(){
		finish();
	}
	
	@Click
	void inserticon1(){
		if (isShowPwd) { 
			wifiPassword2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			wifiPassword2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		isShowPwd = !isShowPwd;
	}
	
	@Click
	void nextWifi(){
		// An empty network name stops here; an empty password is allowed.
		if (wifiName.getText().toString().length() == 0) {
			showLongToast(R.string.inputDeviceConnectWIFI);
		} else {
			// Swaps the setup panel for the progress panel and hides the header and both buttons
			// while the search runs; showFristPage restores them.
			ll01.setVisibility(View.GONE);
			ll02.setVisibility(View.VISIBLE);
			apWifi.setVisibility(View.INVISIBLE);
			nextWifi.setVisibility(View.GONE);
			head_head_ll.setVisibility(View.INVISIBLE);
			// Stops a sound left from an earlier search before a new loop starts.
			if ((soundPool != null) && (playid != -999))
				soundPool.stop(playid);
			// 获取AudioManager引用
			AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
			// 设置音量调节,为安卓设备主要音量控制
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			// 获取当前音量
			float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
			float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC); 
			// Plays at the media volume's current fraction, e.g. 6 of 15 gives 0.4 on both
			// channels; loop -1 repeats until stopped.
			volumnRatio = audioCurrentVolumn / audioMaxVolumn;  
			playid = soundPool.play(musicId, volumnRatio, volumnRatio, 1, -1,1.0f);
			SmarkLinkTool.StartSmartConnection(1, wifiName.getText().toString().trim(), wifiPassword2.getText().toString().trim());
			// Restarting from the retry dialog also gets the full countdown.
			sumTime = overTime;
			// Set before both workers start, so the LAN poll cannot find it still false and quit.
			startTimeBoolean = true;
			// The new attempt number makes loops from any earlier search exit after their next
			// sleep.
			attempt++;
			startTime(attempt);
			getWifiDeviceInfo(attempt);
			Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_turn);  
		    LinearInterpolator lin = new LinearInterpolator();  
		    operatingAnim.setInterpolator(lin);
		    radar_fan.startAnimation(operatingAnim); //开始动画
		}
	}
	
	@Background
	void getWifiDeviceInfo(int run){
		// This polls the LAN once a second until the flag is cleared by timeout, success, failure,
		// back or destroy, or a newer search starts.
		while (startTimeBoolean) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (run != attempt) break;
			ArrayList<DeviceInfo> list = DeviceScanner.getDeviceListFromLan();
			if (list != null && list.size() > 0) {
				DeviceScanner.reset();
				DeviceInfo temp = null;
				for (int i = 0; i < list.size(); i++) {
					// Picks the first device whose numeric ID appears in the SSID, e.g. ID 123456
					// in "MV123456".
					if (ssid.contains(list.get(i).getnDevID() + "")) {
						temp = list.get(i);
						break;
					}
				}
				if(temp == null){
					// Only other devices answered: keep polling until the target joins or time runs out.
					continue;
				}
				temp.setStrUsername(userName);
				temp.setStrPassword(pwd);
				LogTools.writeText("开始校验设备    "+temp.getStrUsername());
				LoginHandle deviceParam = getLoginHandle(temp);
				// A null handle reports 88888888, which showToast handles without the login
				// dialog.
				if(deviceParam == null){
					showToast(88888888);
					return;
				}
				// Any login result other than 256 ends this loop and goes to showToast with that
				// code.
				if(deviceParam.getnResult() != 256){
					showToast(deviceParam.getnResult());
					return;
				}
				NetworkInformation networdInfotemp =  DeviceNetworkSettingEX.setNetword(temp, 1002, wifiName.getText().toString().trim() , wifiPassword2.getText().toString().trim(), deviceParam);
				// Any other result leaves the flag set, so the loop polls and tries again a second
				// later.
				if(networdInfotemp.getnResult() == 256){
					insertDrvice(list,deviceParam);
					// Clearing the flag also stops the countdown, so it cannot time out after
					// success.
					startTimeBoolean = false;
				}
			}
		}
	}
	
	@UiThread
	void showToast(int result){
	   if(!isFinishing()){
			startTimeBoolean = false;
			stopWifi();
			getResultIsOk(result);
			if(result != 88888888){
				// For -260 and -261 a dialog asks for new credentials with "admin" prefilled; OK
				// stores them and starts a fresh search through nextWifi, Cancel leaves the first
				// page showing.
				if(result == -261 || result == -260){
					LinearLayout ll = new LinearLayout(APInsertDeviceActivity.this);
					ll.setOrientation(LinearLayout.VERTICAL);
					ll.setBackgroundColor(Color.WHITE);
					final EditText user = new EditText(APInsertDeviceActivity.this);
					user.setText("admin");
					final EditText pwdEt = new EditText(APInsertDeviceActivity.this);
					ll.addView(user);
					ll.addView(pwdEt);
					user.setHint(getString(R.string.usernameHint));
					pwdEt.setHint(getString(R.string.passwordHint));
					AlertDialog.Builder inputDialog = new AlertDialog.Builder(APInsertDeviceActivity.this);
					inputDialog.setTitle(getString(R.string.str_login)).setView(ll);
					inputDialog.setNeutralButton(getString(R.string.alert_btn_OK), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									userName = user.getText().toString().trim();
									pwd = pwdEt.getText().toString().trim();
									nextWifi();
								}
							}).setPositiveButton(getString(R.string.btn_cancel),null).show();
				}
			}
	   }
	}
	
	@UiThread
	void insertDrvice(ArrayList<DeviceInfo> list, LoginHandle deviceParam){
		DeviceInfo info = new DeviceInfo();
		info.setnDevID(deviceParam.getnDeviceID());
		info.setStrUsername(userName);
		info.setStrPassword(pwd);
		info.setnOnLineStat(101);
		DatabaseManager.AddServerInfo(info);
		InsertDeviceImpl insertDeviceImpl = new InsertDeviceImpl(APInsertDeviceActivity.this);
		// Only entries whose ID equals the logged-in device ID are written; if none match, only
		// DatabaseManager gets the record.
		for(DeviceInfo deviceInfo : list){
			if((deviceInfo.getnDevID()+"").equals(deviceParam.getnDeviceID()+"")){
				if (!insertDeviceImpl
						.checkDeviceNoIsExistence((deviceInfo.getnDevID())+ "")) {
					DeviceInfoVO dvInfo = new DeviceInfoVO();
					dvInfo.setDevID(deviceInfo.getnDevID()+"");
					dvInfo.setDevName(userName);
					dvInfo.setDevpwd(pwd);
					dvInfo.setbInLan("true");
					dvInfo.setNetWorkState("1");
					insertDeviceImpl.insertDevice(dvInfo);
				}else{
					DeviceInfoVO dvInfo = new DeviceInfoVO();
					dvInfo.setDevpwd(pwd);
					dvInfo.setDevName(userName);
					dvInfo.setDevID(deviceParam.getnDeviceID()+"");
					insertDeviceImpl.updateDevice(dvInfo);
				}
			}
		}
		// Each registration thread gets a new id from the shared counter. It reads the device
		// table, so it starts only once the device is written there.
		LocalDefines.nClientDeviceSettingThreadID++;
		RegistClientWithDeviceArrayToServer registDevice = new RegistClientWithDeviceArrayToServer(APInsertDeviceActivity.this, LocalDefines.nClientDeviceSettingThreadID);
		registDevice.start();
		stopWifi();
		// Result 100 is set only on this success path.
		setResult(100);
		finish();
	}
	
	@Background
	void startTime(int run){
		startTimeBoolean = true;
		while (startTimeBoolean) {
			if(sumTime == -1){
				startTimeBoolean = false;
				stopWifi();
				break;
			}
			showTime();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// An older run exits here without touching sumTime, which the newer run has already
			// reset.
			if (run != attempt) break;
			sumTime--;
		} 
	}
	
	@UiThread
	void stopWifi(){
		startTimeBoolean = false;
		showFristPage();
	}
	
	/**
	 * Stops animation, sound and broadcast every time; the view reset is skipped while the
	 * activity is finishing.
	 */
	private void showFristPage(){
		if(radar_fan != null){
			radar_fan.clearAnimation();
		}
		if ((soundPool != null) && (playid != -999))
			soundPool.stop(playid);

		SmarkLinkTool.StopSmartConnection();
		if(!isFinishing()){
			ll01.setVisibility(View.VISIBLE);
			ll02.setVisibility(View.GONE);
			// apShow "N" keeps the AP button hidden, as in initDate.
			if("N".equals(apShow)){
				apWifi.setVisibility(View.INVISIBLE);
			}else{
				apWifi.setVisibility(View.VISIBLE);
			}
			head_head_ll.setVisibility(View.VISIBLE);
		}
	}
	
	@UiThread
	void showTime(){
		times.setText(sumTime+"");
	}
	
	@Click
	void back(){
		stopWifi();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		startTimeBoolean = false;
		if ((soundPool != null) && (playid != -999))
			soundPool.stop(playid);
		soundPool.release();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always stops the search; it is consumed while the progress panel is showing, so the
		// activity stays open.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if ((soundPool != null) && (playid != -999))
				soundPool.stop(playid);
			startTimeBoolean = false;
			stopWifi();
			if(ll02.getVisibility() == View.VISIBLE){
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Click
	void apWifi(){
		// Hides the keyboard, then starts the same search as the next button.
		hintKbTwo();
		nextWifi();
	}
	private void hintKbTwo() {  
	    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
	    // The keyboard is hidden only if the input method is active and a focused view has a
	    // window token.
	    if(imm.isActive()&&getCurrentFocus()!=null){  
	        if (getCurrentFocus().getWindowToken()!=null) {  
	              imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    
	        }    
	    }    
	}
}
