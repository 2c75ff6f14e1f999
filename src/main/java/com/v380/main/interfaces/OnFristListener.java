/*
 * Callbacks the device-list screen implements. The adapter calls the tile actions, and background
 * tasks report errors, refreshed lists, alarm-switch outcomes and LAN search results.
 */
package com.v380.main.interfaces;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.v380.main.model.DeviceInfoVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Callbacks of the device list: tile actions from the adapter and results of the background work.
 */
public interface OnFristListener {
	void error();

	void insertDrvice();

	void updateDeviceList(List<DeviceInfoVO> list);

	void play(DeviceInfoVO deviceInfo);

	void onClickAlarmOn(int index, String alarmBoolean, DeviceInfo deviceInfo);

	/** type 1 is success, 0 failure. */
	void alarmOnRefresh(int type, int index, boolean isAlarmOn, DeviceInfo deviceInfo);

	void showSelectDeviceResult(ArrayList<DeviceInfo> listDate);

	void editDeviceInfo(DeviceInfoVO deviceInfo);

	void editDeviceParameterInfo(DeviceInfoVO deviceInfo);

	void more(int index, DeviceInfo info, DeviceInfoVO deviceInfo);

	void deleteDevice(DeviceInfoVO deviceInfo);

	void deleteAllDevice();
}
