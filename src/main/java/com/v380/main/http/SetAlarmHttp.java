/*
 * Switches a device's alarm on or off in the background and reports success or failure to an
 * OnFristListener. doInBackground gets a LoginHandle and tries the one-key alarm setting first. If
 * that call does not return 256, it rereads the full alarm and prompt configuration and writes it
 * back with the alarm switch replaced. onPostExecute runs on the UI thread. It turns the final
 * code into a 1 or 0 status for the listener and, on success, stores the new alarm state in the
 * local database.
 */
package com.v380.main.http;

import android.content.Context;
import android.os.AsyncTask;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.defines.Defines;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.setting.AlarmAndPromptInfo;
import com.ralnoto.sdk.setting.DeviceAlarmAndPromptSettingEX;
import com.v380.db.DBHelpeModel;
import com.v380.main.interfaces.OnFristListener;

public class SetAlarmHttp extends AsyncTask<Object, String, String> {

	/**
	 * Passed back unchanged to the listener with the outcome.
	 */
	int index;
	boolean alarmBoolean;
	DeviceInfo info;
	OnFristListener fristListener;
	Context context;

	public SetAlarmHttp(int index, boolean alarmBoolean, DeviceInfo info, OnFristListener fristListener, Context context) {
		super();
		this.index = index;
		this.alarmBoolean = alarmBoolean;
		this.info = info;
		this.fristListener = fristListener;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected String doInBackground(Object... arg0) {
		LoginHandle deviceParam;
		String result = "";
		if (info.getnSaveType() == Defines.SERVER_SAVE_TYPE_DEMO) {
			deviceParam = LoginHelperEX.getDeviceParamEX(info, info.getStrMRServer(), info.getnMRPort(), 2);
		} else {
			deviceParam = LoginHelperEX.getDeviceParamEX(info, 2);
		}
		// A handle whose code is not 256 ends the task with that code and no setting is attempted.
		if (deviceParam != null && deviceParam.getnResult() != 256) {
			result = deviceParam.getnResult() + "";
		} else {
			int alarm = DeviceAlarmAndPromptSettingEX.setOneKeyAlarmSetting(info, alarmBoolean, deviceParam);

			// 一键报警设置失败时，改用完整的报警设置
			if (alarm == 256) {
				result = alarm + "";
			} else {
				AlarmAndPromptInfo aapI = DeviceAlarmAndPromptSettingEX.getAlarmAndPropmt(info, deviceParam);

				if (aapI.getnResult() == 256) {
					// Counts the nonzero server alarm switches. For example, switches 1, 0 and 2
					// give ntimequantum 2, and all zero gives 0.
					int ntimequantum = 0;
					if (aapI.getServerAlarmSwitch1() == 0 && aapI.getServerAlarmSwitch2() == 0 && aapI.getServerAlarmSwitch3() == 0) {
						ntimequantum = 0;
					} else {
						if (aapI.getServerAlarmSwitch1() != 0) {
							ntimequantum++;
						}
						if (aapI.getServerAlarmSwitch2() != 0) {
							ntimequantum++;
						}
						if (aapI.getServerAlarmSwitch3() != 0) {
							ntimequantum++;
						}
					}
					// Writes back each value just read, except that the alarm switch comes from
					// alarmBoolean and some arguments are the literals true and 1. The returned
					// code becomes the result.
					aapI = DeviceAlarmAndPromptSettingEX.setAlarmAndPropmt(info, aapI.isHasAlarmConfig(), aapI.isbMainAlarmSwitch(),
							aapI.isHasVoicePromptsConfig(), true, aapI.isbVoicePromptsMainSwitch(), aapI.getnLanguage(), aapI.isHasExIOConfig(),
							aapI.getnIOMode(), alarmBoolean, 1, ntimequantum, aapI.getServerAlarmSwitch1(), aapI.getStarthour1(), aapI.getStartmin1(),
							aapI.getStartsec1(), aapI.getEndhour1(), aapI.getEndmin1(), aapI.getEndsec1(), aapI.getServerAlarmSwitch2(),
							aapI.getStarthour2(), aapI.getStartmin2(), aapI.getStartsec2(), aapI.getEndhour2(), aapI.getEndmin2(), aapI.getEndsec2(),
							aapI.getServerAlarmSwitch3(), aapI.getStarthour3(), aapI.getStartmin3(), aapI.getStartsec3(), aapI.getEndhour3(),
							aapI.getEndmin3(), aapI.getEndsec3(), DeviceAlarmAndPromptSettingEX.ServerAlarmAreaList, deviceParam);

					result = aapI.getnResult() + "";
				} else {
					result = aapI.getnResult() + "";
				}
			}
		}
		// Every branch assigns an int code, so parseInt in onPostExecute always receives a number.
		return result;
	}

	@Override
	protected void onPostExecute(String str) {
		if (Integer.parseInt(str) == 256) {
			fristListener.alarmOnRefresh(1, index, alarmBoolean, info);
			DBHelpeModel db = new DBHelpeModel(context);
			// Stores "true" or "false" from alarmBoolean in the local row keyed by the device ID,
			// and only after the listener has been told.
			db.updateDeviceVOByDeviceNo(info.getnDevID() + "", null, alarmBoolean + "", null, null, null, null);
		} else {
			fristListener.alarmOnRefresh(0, index, alarmBoolean, info);
		}
	}
}
