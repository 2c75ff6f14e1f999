/*
 * Wraps the video_list table of device records. It inserts a device only if its devID is absent,
 * deletes and updates rows by devID, sets bInLan to "false" with no row filter, and reads rows
 * into DeviceInfoVO objects, newest first. Each operation opens its own DBHelpe and catches
 * exceptions from the database calls, printing them and reporting false or the list built so far.
 */
package com.v380.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.v380.main.model.DeviceInfoVO;

import java.util.ArrayList;
import java.util.List;

public class DBHelpeModel {
	private Context context;
	
	public DBHelpeModel(Context context){
		this.context=context;
	}
	
	public boolean insertDeviceVOByDeviceNo(DeviceInfoVO dvInfo){
		boolean isOk=false;
		// A second instance checks for an existing row with the same devID before anything is
		// written.
		DBHelpeModel db=new DBHelpeModel(context);
		List<DeviceInfoVO> lists=db.getDeviceList(" devID = "+DatabaseUtils.sqlEscapeString(String.valueOf(dvInfo.getDevID()))+" ");
		// Duplicates are not inserted: when a matching row exists, the method returns false
		// without writing.
		if(lists.size() <= 0){
			DBHelpe dbHelpe= new DBHelpe(context);
			try {
				ContentValues dvValue=new ContentValues();
				// New rows start with nid "-1", the alarm off and no picture, whatever dvInfo
				// holds for those fields.
				dvValue.put("nid","-1");
				dvValue.put("devID",dvInfo.getDevID());
				dvValue.put("devName",dvInfo.getDevName());
				dvValue.put("devpwd",dvInfo.getDevpwd());
				dvValue.put("isAlarmOn","false");
				dvValue.put("devPic","");
				dvValue.put("nickname",dvInfo.getNickname());
				dvValue.put("createTime",System.currentTimeMillis());
				// The network state goes into the column spelled newWorkState, which the reader
				// also uses.
				dvValue.put("newWorkState",dvInfo.getNetWorkState());
				dvValue.put("bInLan",dvInfo.getbInLan());
				isOk=dbHelpe.insert("video_list",dvValue);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return isOk;
	}
	
	public boolean deleteDeviceVOByDeviceNo(String devId){
		boolean isOK = false;
		DBHelpe dbHelpe= new DBHelpe(context);
		try {
			isOK=dbHelpe.delete("video_list", " devID = "+DatabaseUtils.sqlEscapeString(String.valueOf(devId))+" " );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOK;
	}
	
	/**
	 * A null argument leaves that column unchanged, so callers pass null for fields they are not
	 * updating.
	 */
	public boolean updateDeviceVOByDeviceNo(String deviceNo,String devpwd,String isAlarmOn,String devPic,String newWorkState,String devName,String bInLan){
		ContentValues dvd=new ContentValues();
		if(devName!=null){
			dvd.put("devName",devName);
		}
		if(devpwd!=null){
			dvd.put("devpwd",devpwd);
		}
		if(isAlarmOn!=null){
			dvd.put("isAlarmOn",isAlarmOn);
		}
		if(devPic!=null){
			dvd.put("devPic",devPic);
		}
		if(newWorkState!=null){
			dvd.put("newWorkState",newWorkState);
		}
		if(bInLan!=null){
			dvd.put("bInLan",bInLan);
		}
		return update(dvd," devID = "+DatabaseUtils.sqlEscapeString(String.valueOf(deviceNo))+" ");
	}
	
	/**
	 * Same partial update from a value object, but it also writes nickname, which the string
	 * overload cannot change.
	 */
	public boolean updateDeviceVOByDeviceNo(DeviceInfoVO dvInfo){
		ContentValues dvd=new ContentValues();
		if(dvInfo.getDevName()!=null){
			dvd.put("devName",dvInfo.getDevName());
		}
		if(dvInfo.getDevpwd()!=null){
			dvd.put("devpwd",dvInfo.getDevpwd());
		}
		if(dvInfo.getIsAlarmOn()!=null){
			dvd.put("isAlarmOn",dvInfo.getIsAlarmOn());
		}
		if(dvInfo.getDevPic()!=null){
			dvd.put("devPic",dvInfo.getDevPic());
		}
		if(dvInfo.getNetWorkState()!=null){
			dvd.put("newWorkState",dvInfo.getNetWorkState());
		}
		if(dvInfo.getNickname()!=null){
			dvd.put("nickname",dvInfo.getNickname());
		}
		if(dvInfo.getbInLan()!=null){
			dvd.put("bInLan",dvInfo.getbInLan());
		}
		return update(dvd," devID = "+DatabaseUtils.sqlEscapeString(String.valueOf(dvInfo.getDevID()))+" ");
	}
	
	public boolean updateInLanClose(){
		ContentValues dvd=new ContentValues();
		dvd.put("bInLan","false");
		return update(dvd, null);
	}
	
	private boolean update(ContentValues dvd,String sqlwhere){
		DBHelpe helpe= new DBHelpe(context);
		boolean isOk=false;
		try {
			isOk=helpe.update("video_list", dvd, sqlwhere);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isOk;
	}
	
	/**
	 * whereSql is used as the raw SQL selection, so values in it must already be quoted, as the
	 * callers here do with sqlEscapeString.
	 */
	public List<DeviceInfoVO> getDeviceList(String whereSql){
		return getDeviceLists(whereSql);
	}
	
	private List<DeviceInfoVO> getDeviceLists(String sqlWhere) {
		DBHelpe dbHelpe= new DBHelpe(context);
		List<DeviceInfoVO> lists = new ArrayList<DeviceInfoVO>();
		Cursor cs = null;
		try {
			dbHelpe.open();
			// The column order here fixes the cursor indexes 0 to 8 read below, so both must
			// change together. Rows come back by createTime descending, so get(0) in callers is
			// the newest match.
			cs = dbHelpe.queryByGroupAHaving("video_list", 
					new String[] {"nid","devID","devName","devpwd","isAlarmOn","devPic","newWorkState","nickname","bInLan"}, null,
					sqlWhere, null, " createTime desc", null);
			// With no rows or on an exception, the method returns the list built so far, which is
			// empty unless the failure came mid-loop; it never returns null.
			if (cs != null && cs.getCount() > 0) {
				cs.moveToFirst();
				while(!cs.isAfterLast())//判断是否是结果集的最后一条数据
	            {
					DeviceInfoVO monitor=new DeviceInfoVO();
					monitor.setNid(cs.getString(0));
					monitor.setDevID(cs.getString(1));
					monitor.setDevName(cs.getString(2));
					monitor.setDevpwd(cs.getString(3));
					monitor.setIsAlarmOn(cs.getString(4));
					monitor.setDevPic(cs.getString(5));
					monitor.setNetWorkState(cs.getString(6));
					monitor.setNickname(cs.getString(7));
					monitor.setbInLan(cs.getString(8));
	                lists.add(monitor);
					cs.moveToNext();
	            }
				// Returning inside try still runs the finally block, so the cursor and helper are
				// closed on this path too.
				return lists;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cs != null && !cs.isClosed()) {
				cs.close();
			}
			dbHelpe.close();
		}
		return lists;
	}
}
