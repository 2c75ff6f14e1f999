/*
 * Contract for the device list's data side; results come back through the OnFristListener passed
 * to each call.
 */
package com.v380.main.interfaces;

import android.content.Context;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.v380.main.model.DeviceInfoVO;

import java.util.List;

/**
 * Business side of the device list: stored devices, the alarm switch and the LAN search.
 */
public interface FristInterface {
	List<DeviceInfoVO> getDeviceList(OnFristListener onFristListener);

	void setAlarmOn(int status, String boolString, DeviceInfo deviceInfo, OnFristListener firstListener, Context context);

	void selectDeviceByWifi(OnFristListener onFristListener);
}
