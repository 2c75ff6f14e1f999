/*
 * Builds a DeviceInfo for a device number by starting from a fixed template, overwriting its ID,
 * name, credentials and domain, and then taking the IP from per-device shared preferences with a
 * fallback address.
 */
package com.v380.comm;

import android.content.Context;

import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.defines.Defines;

public class BindDeviceInfo {
	Context context;
	String domain=".devices.example";
	public BindDeviceInfo(Context context) {
		this.context=context;
	}
	
	private DeviceInfo getDeviceInfoModel(){
		
		DeviceInfo deviceModel=new DeviceInfo(-1,23095921,"23095921", "192.168.1.1",
				8800, "admin", "","ABC", "23095921.devices.example", Defines.SERVER_SAVE_TYPE_ADD);
		return deviceModel;
	}
	
	public DeviceInfo getDeviceInfo(String deviceNo,String devicepwd,String deviceName){
		DeviceInfo deviceInfo=getDeviceInfoModel();
		// Integer.parseInt throws NumberFormatException unless deviceNo is a plain decimal
		// integer.
		deviceInfo.setnDevID(Integer.parseInt(deviceNo));
		deviceInfo.setStrName(deviceNo);
		deviceInfo.setStrUsername(deviceName);
		deviceInfo.setStrPassword(devicepwd);
		// For example, "23095921" becomes "23095921.devices.example".
		deviceInfo.setStrDomain(deviceNo+domain);
		String sIP=new IPSharedPreferencesUtil(context).getAttribute(deviceNo, "192.168.1.1");
		deviceInfo.setStrIP(sIP);
		return deviceInfo;
	}
}
