/*
 * Stand-in for the camera SDK's alarm message query (com.ralnoto.sdk, served nowhere): the
 * simulated camera's alarm records.
 */
package com.ralnoto.sdk.media;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.objects.AlarmMessage;
import com.ralnoto.sdk.sim.SimCamera;
import com.ralnoto.sdk.sim.SimCameras;

import java.util.ArrayList;

public class AlarmMessageHelper {

	/** The camera's alarm records when user and password match, else null. */
	public static ArrayList<AlarmMessage> getAlarmMessages(DeviceInfo info) {
		synchronized (SimCameras.class) {
			SimCamera c = SimCameras.get(info.getnDevID());
			String pwd = info.getStrPassword() == null ? "" : info.getStrPassword();
			if (c == null || !c.user.equals(info.getStrUsername()) || !c.password.equals(pwd)) {
				return null;
			}
			return new ArrayList<AlarmMessage>(c.alarmMessages);
		}
	}
}
