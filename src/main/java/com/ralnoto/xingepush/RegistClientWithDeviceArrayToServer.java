/*
 * A background thread that gathers every device the app's own store lists and DatabaseManager also
 * holds, then registers that list under the push client token. The generation number is checked
 * twice: once at start, and again under a class lock right before sending. A thread overtaken
 * while it was reading the databases therefore drops its list.
 */
package com.ralnoto.xingepush;

import android.content.Context;

import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.push.RegestPushMessageUtils;
import com.tencent.android.tpush.XGPushConfig;
import com.v380.db.DBHelpeModel;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册设备列表到服务端
 *
 * Sends the stored device list for this phone's push client. Callers raise
 * LocalDefines.nClientDeviceSettingThreadID before each start; a thread whose ID is no longer the
 * current one has been superseded and sends nothing.
 */
public class RegistClientWithDeviceArrayToServer extends Thread {

	private Context context = null;
	private int nClientDeviceSettingThreadID = 0;

	public RegistClientWithDeviceArrayToServer(Context context, int nThreadID) {
		this.context = context;
		nClientDeviceSettingThreadID = nThreadID;
	}

	@Override
	public void run() {
		// Leaves before fetching a token or touching either database when a newer thread has
		// already been started.
		if (nClientDeviceSettingThreadID != LocalDefines.nClientDeviceSettingThreadID) {
			return;
		}
		// A token that is not exactly 40 characters counts as missing and is fetched again; if the
		// new one is also not 40 characters, nothing is sent.
		if (LocalDefines.strClientID == null || LocalDefines.strClientID.length() != 40) {
			LocalDefines.strClientID = XGPushConfig.getToken(context);
			if (LocalDefines.strClientID == null || LocalDefines.strClientID.length() != 40) {
				return;
			}
		}
		ArrayList<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		List<DeviceInfoVO> list = new DBHelpeModel(context).getDeviceList(null);
		for (DeviceInfoVO vo : list) {
			// devID is stored as text and parsed here; devices that DatabaseManager lacks are
			// skipped, so the sent list can be shorter than video_list.
			DeviceInfo info = DatabaseManager.GetServerInfo(Integer.parseInt(vo.getDevID()));
			if (info != null) {
				devices.add(info);
			}
		}
		// Checked and sent under one lock, so an older list can never overwrite a newer one.
		synchronized (RegistClientWithDeviceArrayToServer.class) {
			if (nClientDeviceSettingThreadID != LocalDefines.nClientDeviceSettingThreadID) {
				return;
			}
			RegestPushMessageUtils.RegestDeviceArrayForXinGe(LocalDefines.strClientID, devices, context);
		}
	}
}
