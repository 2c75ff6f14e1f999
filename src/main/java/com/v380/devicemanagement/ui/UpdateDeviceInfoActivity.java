/*
 * Edits a saved device entry locally and changes the account name and password stored on the
 * device itself. initDate fills the form from the passed DeviceInfoVO; when the "setNewPwd" extra
 * is true, it switches to the password section and starts the account read at once. submit
 * validates the nickname, user name and password and writes them to InsertDeviceImpl and
 * DatabaseManager. getAccountInfo logs in and reads the account in the background, and
 * initDeviveInfoByAccountInfo fills the password form. submitPwd validates and calls
 * setAccountMessage, and setAccountInfoResult stores the returned credentials. submitPwd reads
 * deviceParam and accountInfo, so it relies on that account read having run.
 */
package com.v380.devicemanagement.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.AccountInfo;
import com.ralnoto.sdk.setting.DeviceAccountMessageSettingEX;
import com.v380.comm.BaseActivity;
import com.v380.devicemanagement.impl.InsertDeviceImpl;
import com.v380.main.model.DeviceInfoVO;
import com.v380.util.PwdCheckUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@NoTitle
@EActivity(R.layout.update_device)
public class UpdateDeviceInfoActivity extends BaseActivity {
	@ViewById
	EditText upUserName, newpwd, newpwd_password, password_old;
	@ViewById
	EditText userName, devicePwd,nickname;
	@ViewById
	TextView head_title, deviceNo;
	@ViewById
	LinearLayout ll01, ll02;
	@ViewById
	View oldpwdLL;
	@ViewById
	RelativeLayout progressbarll;
	/**
	 * Local device store; both submit and setAccountInfoResult update through it.
	 */
	private InsertDeviceImpl insertDeviceImpl;
	private DeviceInfoVO deviceInfo;
	/**
	 * Set by getAccountInfo. submitPwd compares the typed old password with the password this
	 * handle carries.
	 */
	LoginHandle deviceParam;
	/**
	 * Supplies the nUserID that setAccountMessage sends back to the device.
	 */
	AccountInfo accountInfo;
	/**
	 * 昵称为空时的提示
	 */
	String nicknameMsg = "";
	
	@Override
	@AfterViews
	public void initDate() {
		insertDeviceImpl = new InsertDeviceImpl(this);

		deviceInfo = (DeviceInfoVO) getIntent().getExtras().getSerializable(
				"deviceInfo");
		
		// The title shows the nickname when there is one, otherwise the device ID.
		if (deviceInfo.getNickname() != null
				&& deviceInfo.getNickname().length() > 0) {
			head_title.setText(getString(R.string.title_Edit_device) + "("
				+ deviceInfo.getNickname() + ")");
		}
		else
		{
			head_title.setText(getString(R.string.title_Edit_device) + "("
					+ deviceInfo.getDevID() + ")");
		}
		
		
		initDeviceInfo();
		
		// If the extra is missing, getBoolean returns false and the general form (ll01) stays in
		// view.
		setNewPwd = getIntent().getExtras().getBoolean(
				"setNewPwd");
		if(setNewPwd){
			ll01.setVisibility(View.GONE);
			ll02.setVisibility(View.VISIBLE);
			showDig(R.string.connecting);
			getAccountInfo();
		}
	}

	private void initDeviceInfo() {
		deviceNo.setText(deviceInfo.getDevID());
		devicePwd.setText(deviceInfo.getDevpwd());
		String nicknameStr = deviceInfo.getNickname();
		// Only a null nickname falls back to the device ID; an empty one is shown as it is.
		if (nicknameStr == null) {
			nickname.setText(deviceInfo.getDevID());
		}else{
			nickname.setText(nicknameStr);	
		}
		userName.setText(deviceInfo.getDevName());
		// Builds the empty-nickname prompt from two strings, dropping any colon from the label.
		nicknameMsg = getString(R.string.str_enter)+" "+getString(R.string.anotherName).replace(":", "");
		// Places the cursor after the prefilled nickname.
		nickname.setSelection(nickname.getText().length());
	}

	/**
	 * 返回
	 * 
	 * */
	@Click
	void head_left() {
		finish();
	}

	/**
	 * 修改常规设置确认按钮
	 * 
	 * */
	@Click
	void submit() {
		String nicknameStr = nickname.getText().toString().trim();
		String userNameStr = userName.getText().toString().trim();
		String devicePwdStr = devicePwd.getText().toString().trim();
		// Checks run in order, nickname then user name; the password may be left empty.
		if (nicknameStr.length() == 0) {
			showLongToast(nicknameMsg);
		} else if (userNameStr.length() == 0) {
			showLongToast(R.string.notice_UsernameIsNULL);
		} else {
			DeviceInfoVO dvInfo = new DeviceInfoVO();
			dvInfo.setNickname(nicknameStr);
			// Only the nickname, password, name and ID are set on dvInfo.
			dvInfo.setDevpwd(devicePwdStr);

			dvInfo.setDevName(userNameStr);
			dvInfo.setDevID(deviceInfo.getDevID());

			if (insertDeviceImpl.updateDevice(dvInfo)) {
				
				DeviceInfo info = DatabaseManager
						.GetServerInfo(Integer.valueOf(dvInfo.getDevID()));
				if (info != null) {

					info.setStrPassword(devicePwdStr);
					info.setStrUsername(userNameStr);
					info.setStrName(nicknameStr);
				}
				DatabaseManager.modifyServerInfo(info);
				
				showLongToast(R.string.areaSave);
				finish();
			} else {
				showLongToast(R.string.Edit_Device_Fail);
			}

		}
	}
	
	@Click
	void updateDeviceInfoByNetWork() {
		showDig(R.string.connecting);
		getAccountInfo();
	}
	
	/**
	 * Shows the overlay with the given message; closeProgressbarll, initDeviveInfoByAccountInfo
	 * and setAccountInfoResult hide it.
	 */
	private void showDig(int msgId){
		progressbarll.setVisibility(View.VISIBLE);
		TextView tv = (TextView)progressbarll.findViewById(R.id.progressBarTitle);
		tv.setText(getString(msgId));
	}
	
	@Background
	void getAccountInfo() {
		DeviceInfo temp = getDeviceInfo(deviceInfo);
		deviceParam = getLoginHandle(temp);
		// Both a null handle and a failing login code go to showToast, which closes the screen.
		if(deviceParam != null && getResultIsOk(deviceParam.getnResult())){
			DeviceInfo deviceInfoTemp = getDeviceInfo(deviceInfo);
			accountInfo = DeviceAccountMessageSettingEX
					.getAccountMessage(deviceInfoTemp, deviceParam);
			initDeviveInfoByAccountInfo();
		}
		else
		{
			// 登录失败时的结果码为1211
			showToast(deviceParam == null ? 1211 : deviceParam.getnResult());	
		}
	}
	@UiThread
	void showToast(int result)
	{
		// Only failure codes act here; an OK code does nothing.
		if(!getResultIsOk(result))
		{
			finish();
		}
	}
	
	@UiThread
	void closeProgressbarll()
	{
		// Skips touching the view once the activity is closing.
		if(!isFinishing()){
			progressbarll.setVisibility(View.GONE);
		}
	}
	
	@Click
	void submitPwd() {
		String upUserNameStr = upUserName.getText().toString().trim();
		String password_oldStr = password_old.getText().toString().trim();
		String newpwdStr = newpwd.getText().toString().trim();
		String newpwd_passwordStr = newpwd_password.getText().toString().trim();
		if (upUserNameStr.length() == 0) {
			showLongToast(R.string.notice_UsernameIsNULL);
		} else if(!password_oldStr.equals(replaceNULL(deviceParam.getStrPassword())))
		{
			showLongToast(R.string.alert_password_err);
		} else if (newpwdStr.length() == 0) {
			showLongToast(R.string.notice_PasswordIsNULL);
		} else if (newpwdStr.length() < 6) {
			showLongToast(R.string.confirm_correct_password);
		} else if(!PwdCheckUtil.isLetterDigit(newpwdStr)){
			showLongToast(R.string.Set_Pwd_tip);
		} else if (!newpwdStr.equals(newpwd_passwordStr)) {
			showLongToast(R.string.password_do_not_match);
		} else {
			showDig(R.string.str_connect_to_server_ing);
			setAccountMessage(upUserNameStr, newpwdStr,
					accountInfo.getnUserID());
		}
	}

	@Background
	void setAccountMessage(String strNewUsername, String strNewPassword,
			int nUserID) {
		// Without a login handle nothing is sent.
		if(deviceParam != null)
		{
			DeviceInfo deviceInfoTemp = getDeviceInfo(deviceInfo);
			AccountInfo tempAccountInfo = DeviceAccountMessageSettingEX
					.setAccountMessage(deviceInfoTemp, strNewUsername, strNewPassword,
							nUserID, deviceParam);
			setAccountInfoResult(tempAccountInfo);
		}		
	}

	@UiThread
	void setAccountInfoResult(AccountInfo tempAccountInfo) {
		// On success the username and password returned by the device are written to both stores,
		// so later logins use the new credentials. A refusal shows its message and the form again.
		progressbarll.setVisibility(View.GONE);
		int resultCode = tempAccountInfo.getnResult();
		if (getResultIsOk(resultCode)) {
			DeviceInfoVO dvInfo = new DeviceInfoVO();
			
			dvInfo.setDevpwd(tempAccountInfo.getStrPassword());
			dvInfo.setDevName(tempAccountInfo.getStrUserName());
			dvInfo.setDevID(deviceInfo.getDevID());
			insertDeviceImpl.updateDevice(dvInfo);
			DeviceInfo info = DatabaseManager
					.GetServerInfo(Integer.valueOf(dvInfo.getDevID()));
			if (info != null) {
				info.setStrPassword(tempAccountInfo.getStrPassword());
				info.setStrUsername(tempAccountInfo.getStrUserName());
			}
			
			DatabaseManager.modifyServerInfo(info);
			// The stores are updated before this check, so new credentials are kept even if the
			// screen is already closing.
			if (isFinishing()) {
				return;
			}
			
			showLongToast(R.string.setPasswordSucceed);
			finish();
		}
	}

	@UiThread
	void initDeviveInfoByAccountInfo() {
		if(!isFinishing()){
			progressbarll.setVisibility(View.GONE);
		}		
		int resultCode = accountInfo.getnResult();
		if (getResultIsOk(resultCode)) {
			if(!isFinishing()){
				ll01.setVisibility(View.GONE);
				ll02.setVisibility(View.VISIBLE);
				upUserName
				.setText(accountInfo.getStrUserName() + "");
				// When the login handle has no password, the old-password row is hidden.
				if(deviceParam.getStrPassword()==null||"".equals(deviceParam.getStrPassword())){
					((View)password_old.getParent()).setVisibility(View.GONE);
					oldpwdLL.setVisibility(View.GONE);
				}
			}
		}
		else
		{
			finish();
		}

	}
	/**
	 * Read from the intent in initDate; it decides whether the screen opens on the password form.
	 */
	private boolean setNewPwd = false;
}
