/*
 * Device-management front for add, edit and delete, built on DBHelpeModel. Delete is the only path
 * that also touches DatabaseManager and restarts push registration.
 */
package com.v380.devicemanagement.impl;

import android.content.Context;
import android.database.DatabaseUtils;

import com.ralnoto.db.DatabaseManager;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.v380.db.DBHelpeModel;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;

/**
 * Adds, edits and removes devices in the app's own store (video_list); a delete clears the
 * DatabaseManager entry too.
 */
public class InsertDeviceImpl {
	private Context context;
	private DBHelpeModel db;

	public InsertDeviceImpl(Context context) {
		this.context = context;
		db = new DBHelpeModel(context);
	}

	/**
	 * True when a device with this ID is already stored.
	 */
	public boolean checkDeviceNoIsExistence(String deviceNo) {
		// sqlEscapeString quotes the ID, so 123 becomes '123' and matches the TEXT devID column; a
		// quote inside the ID cannot end the literal.
		return db.getDeviceList(" devID = " + DatabaseUtils.sqlEscapeString(String.valueOf(deviceNo)) + " ").size() > 0;
	}

	public boolean insertDevice(DeviceInfoVO dvInfo) {
		return db.insertDeviceVOByDeviceNo(dvInfo);
	}

	/**
	 * Writes the non-null fields of dvInfo to the row with its devID.
	 */
	public boolean updateDevice(DeviceInfoVO dvInfo) {
		return db.updateDeviceVOByDeviceNo(dvInfo);
	}

	/**
	 * Removes the device from both stores and registers the remaining list for push, as every
	 * caller (a tile, the device's settings screen) means the device to be gone.
	 */
	public boolean deleteDevice(String deviceNo) {
		// When nothing was removed from video_list, the other store and push registration are left
		// alone.
		if (!db.deleteDeviceVOByDeviceNo(deviceNo)) {
			return false;
		}
		// A device missing from DatabaseManager gives null here, which DeleteServerInfo ignores.
		DatabaseManager.DeleteServerInfo(DatabaseManager.GetServerInfoByID(Integer.valueOf(deviceNo)));
		// Raising the shared generation first makes any registration thread still running drop its
		// list; the new thread carries the new number.
		LocalDefines.nClientDeviceSettingThreadID++;
		new RegistClientWithDeviceArrayToServer(context, LocalDefines.nClientDeviceSettingThreadID).start();
		return true;
	}
}
