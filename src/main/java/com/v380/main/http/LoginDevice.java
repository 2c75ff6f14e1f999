/*
 * Logs in to a device off the UI thread and reports the outcome to a LoginResultInterface.
 * doInBackground gets a LoginHandle from LoginHelperEX. After a successful login it can also read
 * the alarm and prompt settings into the shared field al. It then posts one message whose arg2
 * carries the result code. The handler runs on the looper of the thread that built this task. It
 * turns that code into a short string status and may show an alert. On success it marks the device
 * in the local database before calling back.
 */
package com.v380.main.http;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.setting.AlarmAndPromptInfo;
import com.ralnoto.sdk.setting.DeviceAlarmAndPromptSettingEX;
import com.v380.db.DBHelpeModel;
import com.v380.main.interfaces.LoginResultInterface;
import com.v380.main.model.DeviceInfoVO;

public class LoginDevice extends AsyncTask<Object, String, String> {
	/**
	 * brief 处理消息代码，登陆结果
	 */
	final static int HANDLE_MSG_CODE_LOGIN_RESULT = 0x10;
	final static int HANDLE_MSG_CODE_LOGIN_RESULT2 = 0x11;
	/**
	 * When true, each failure code shows an AlertDialog before the listener is called; success
	 * never shows one.
	 */
	private boolean isShowDialog = false;
	/**
	 * When true, a successful login is followed by a read of the device's alarm and prompt
	 * settings into al.
	 */
	private boolean isAlarmBoolean = false;
	// 报警相关信息
	private AlarmAndPromptInfo al = null;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this task, so
	 * dialogs and callbacks run there, normally the main thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
			// 处理设备登录回调结果消息
			case HANDLE_MSG_CODE_LOGIN_RESULT:
				// Codes map to statuses as -257 to "-1", -259 to "-2", -260 to "-3", -261 to "-4",
				// -262 to "-5" and 256 to "1". Any other code, for example -258, falls to default
				// and reports "-6".
				switch (msg.arg2) {
				case -261:// 登录错误
					if (isShowDialog) {
						ShowAlert(getString(R.string.alert_title_login_failed), getString(R.string.notice_Result_PWDError));
					}
					if (loginResultImpl != null) {
						loginResultImpl.loginResult(msg, "-4", info, null,deviceInfoVO);
					}
					break;
				case -262:// 产品中心版本太低
					if (isShowDialog) {
						ShowAlert(getString(R.string.alert_title_login_failed), getString(R.string.notice_Result_Old_Version));
					}
					if (loginResultImpl != null) {
						loginResultImpl.loginResult(msg, "-5", info, null,deviceInfoVO);
					}
					break;
				case -260:
					if (isShowDialog) {
						ShowAlert(getString(R.string.alert_title_login_failed), getString(R.string.notice_Result_PWDError));
					}
					if (loginResultImpl != null) {
						loginResultImpl.loginResult(msg, "-3", info, null,deviceInfoVO);
					}
					break;
				case -259:// 设备没校验
					if (isShowDialog) {
						ShowAlert(getString(R.string.alert_title_login_failed), getString(R.string.notice_Result_VerifyFailed));
					}
					if (loginResultImpl != null) {
						loginResultImpl.loginResult(msg, "-2", info, null,deviceInfoVO);
					}
					break;
				case -257:// 网络错误
					if (isShowDialog) {
						ShowAlert(getString(R.string.alert_title_login_failed) + "  (" + getString(R.string.notice_Result_NetError) + ")",
								getString(R.string.alert_connect_tips));
					}
					if (loginResultImpl != null) {
						loginResultImpl.loginResult(msg, "-1", info, null,deviceInfoVO);
					}
					break;
				case 256:// 正常返回
					LoginHandle loginHandle = (LoginHandle) msg.getData().getParcelable("device_param");
					DBHelpeModel db = new DBHelpeModel(context);
					// Writes "1" into the local row keyed by the device ID turned into a string,
					// so ID 1234 matches "1234".
					db.updateDeviceVOByDeviceNo(info.getnDevID() + "", null, null, null, "1", null, null);
					// al is set in doInBackground before the message is sent, so it is visible
					// here. It stays null when isAlarmBoolean was false, and it is passed on only
					// if its own read returned 256.
					if (al != null && al.getnResult() == 256) {
						if (loginResultImpl != null) {
							loginResultImpl.loginResult(msg, "1", info, al,deviceInfoVO);
						}
					} else {
						if (loginResultImpl != null) {
							loginResultImpl.loginResult(msg, "1", info, null,deviceInfoVO);
						}
					}
					break;
				default:
					if (isShowDialog) {
						ShowAlert(getString(R.string.alert_title_login_failed) + "  (" + getString(R.string.notice_Result_ConnectServerFailed) + ")", "");
					}
					if (loginResultImpl != null) {
						loginResultImpl.loginResult(msg, "-6", info, null,deviceInfoVO);
					}
					break;
				}
				break;
			default:
				break;
			}
		}
	};
	private LoginResultInterface loginResultImpl;
	private Context context;
	DeviceInfo info;
	private DeviceInfoVO deviceInfoVO;


	public LoginDevice(DeviceInfoVO deviceInfoVO, DeviceInfo info, LoginResultInterface loginResultImpl, Context context, boolean isShowDialog, boolean isAlarmBoolean) {
		this.info = info;
		this.loginResultImpl = loginResultImpl;
		this.context = context;
		this.isShowDialog = isShowDialog;
		this.deviceInfoVO=deviceInfoVO;
		this.isAlarmBoolean = isAlarmBoolean;
	}

	private String getString(int id){
		return context.getString(id);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Object... arg0) {
		LoginHandle deviceParam;
		// Demo devices log in through the server address and port stored on the DeviceInfo; others
		// use the shorter overload.
		if (info.getnSaveType() == Defines.SERVER_SAVE_TYPE_DEMO) {
			deviceParam = LoginHelperEX.getDeviceParamEX(info, info.getStrMRServer(), info.getnMRPort(), 0);
		} else {
			deviceParam = LoginHelperEX.getDeviceParamEX(info, 0);
		}

		Message msg = new Message();
		// Alarm settings are read and the handle is attached as "device_param" only when the login
		// code is 256.
		if (deviceParam != null && deviceParam.getnResult() == 256) {
			/*****************************************报警相关设置*****************************************************************/
			if (isAlarmBoolean) {
				al = DeviceAlarmAndPromptSettingEX.getAlarmAndPropmt(info, deviceParam);
			}
			// 将消息标识为：登录回调
			msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
			// 获取消息执行结果
			msg.arg2 = deviceParam.getnResult();
			// 消息内容构建
			Bundle bl = new Bundle();
			bl.putParcelable("device_param", deviceParam);
			msg.setData(bl);
			// 发送消息
			handler.sendMessage(msg);
		} else {
			// A null handle is reported as -257, which the handler treats as a network error.
			if (deviceParam == null) {
				msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
				msg.arg2 = -257;
				handler.sendMessage(msg);
			} else {
				msg.arg1 = HANDLE_MSG_CODE_LOGIN_RESULT;
				msg.arg2 = deviceParam.getnResult();
				handler.sendMessage(msg);
			}

		}
		// The return value is unused because onPostExecute is empty; results reach the listener
		// only through the handler.
		return "";
	}

	@Override
	protected void onPostExecute(String str) {
	}

	/**
	 * Exceptions are swallowed so that a failure to show the dialog does not skip the listener
	 * call that follows it in handleMessage.
	 */
	private void ShowAlert(String title, String msg) {
		try {
			new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setIcon(R.drawable.icon).setPositiveButton(getString(R.string.alert_btn_OK), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
		}catch (Exception e){
		}
	}
}
