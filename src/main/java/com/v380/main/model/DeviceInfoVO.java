/*
 * Serializable holder that keeps a device's fields as strings; transformation fills most of them
 * from a DeviceInfo, converting numeric values with String.valueOf.
 */
package com.v380.main.model;

import com.ralnoto.sdk.custom.DeviceInfo;

import java.io.Serializable;

public class DeviceInfoVO implements Serializable {
	private String nid;
	private String devID;
	private String devName;
	private String devpwd;
	private String isAlarmOn;
	private String devPic;
	private String bInLan;
	private String nickname;
	private String createTime;
	private String netWorkState;
	/**
	 * These two start as empty strings, while every other field starts null.
	 */
	private String newNetWork = "";
	private String newInLan = "";
	
	
	public String getNewNetWork() {
		return newNetWork;
	}
	public void setNewNetWork(String newNetWork) {
		this.newNetWork = newNetWork;
	}
	public String getNewInLan() {
		return newInLan;
	}
	public void setNewInLan(String newInLan) {
		this.newInLan = newInLan;
	}
	public String getbInLan() {
		return bInLan;
	}
	public void setbInLan(String bInLan) {
		this.bInLan = bInLan;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNid() {
		return nid;
	}
	public void setNid(String nid) {
		this.nid = nid;
	}
	public String getDevID() {
		return devID;
	}
	public void setDevID(String devID) {
		this.devID = devID;
	}
	public String getDevName() {
		return devName;
	}
	public void setDevName(String devName) {
		this.devName = devName;
	}
	public String getDevpwd() {
		return devpwd;
	}
	public void setDevpwd(String devpwd) {
		this.devpwd = devpwd;
	}
	public String getIsAlarmOn() {
		return isAlarmOn;
	}
	public void setIsAlarmOn(String isAlarmOn) {
		this.isAlarmOn = isAlarmOn;
	}
	public String getDevPic() {
		return devPic;
	}
	public void setDevPic(String devPic) {
		this.devPic = devPic;
	}
	public String getNetWorkState() {
		return netWorkState;
	}
	public void setNetWorkState(String netWorkState) {
		this.netWorkState = netWorkState;
	}
	/**
	 * Copies the ID, the device ID, the username as devName, the password, the alarm flag and the
	 * online status, and clears devPic; nickname, createTime, bInLan, newNetWork and newInLan keep
	 * their values. A numeric device ID of 123 becomes "123". FristImpl overwrites netWorkState
	 * right after this call.
	 */
	public void transformation(DeviceInfo deviceInfo){
		this.nid = String.valueOf(deviceInfo.getnID());
		this.devID=String.valueOf(deviceInfo.getnDevID());
		this.devName=deviceInfo.getStrUsername();
		this.devpwd=deviceInfo.getStrPassword();
		this.isAlarmOn=String.valueOf(deviceInfo.getIsAlarmOn());
		this.devPic=null;
		this.netWorkState=String.valueOf(deviceInfo.getnOnLineStat());
	}
}
