/*
 * Finds devices on the local network and records the new ones; it also reads the stored device
 * list and starts alarm switch requests. selectDeviceByWifi sets the listener, resets the shared
 * flag and counter, then starts a thread that polls the LAN scanner once a second. When devices
 * appear, the thread stores them in preferences and the database and posts only the newly inserted
 * ones to handler; after three empty passes it posts an empty list instead. The handler passes
 * that list to the listener and starts a RegistClientWithDeviceArrayToServer thread under a fresh
 * id. Both threads write the volatile isSelectRun flag, and closeSelectDevice uses it to stop the
 * loop.
 */
package com.v380.main.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.v380.comm.IPSharedPreferencesUtil;
import com.v380.db.DBHelpeModel;
import com.v380.devicemanagement.impl.InsertDeviceImpl;
import com.v380.main.http.SetAlarmHttp;
import com.v380.main.interfaces.FristInterface;
import com.v380.main.interfaces.OnFristListener;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class FristImpl implements FristInterface {
	private volatile boolean isSelectRun = true;
	/**
	 * Counts scan passes since selectDeviceByWifi; only the empty-result branch reads it.
	 */
	private int count = 0;
	private OnFristListener onFristListener;
	Context context;
	public FristImpl(Context context) {
		super();
		this.context = context;
	}

	/**
	 * The loop sees this only at its next check, so a pass already scanning or sleeping still
	 * finishes and can still post a result.
	 */
	public void closeSelectDevice() {
		isSelectRun = false;
	}
	/*
	 * 获取本地保存的所有设备
	 */
	@Override
	public List<DeviceInfoVO> getDeviceList(OnFristListener onFristListener) {
		DBHelpeModel dBHelpeModel = new DBHelpeModel(context);
		return dBHelpeModel.getDeviceList(null);
	}
	/*
	 * 切换设备的报警状态：当前为TRUE时关闭，否则打开
	 */
	@Override
	public void setAlarmOn(int status, String boolString,DeviceInfo deviceInfo,OnFristListener firstListener,Context context) {
		boolean ison;
		// String.valueOf turns null into "null", so only "true" in any letter case gives false;
		// null or any other text turns the alarm on.
		if("TRUE".equals(String.valueOf(boolString).toUpperCase())){
			ison = false;
		}else{
			ison = true;
		}
		new SetAlarmHttp(status, ison,deviceInfo, firstListener,context).execute();
	}
	/**
	 * Built with no Looper argument, so handleMessage runs on the thread that created this object;
	 * the scan thread only posts here.
	 */
	private  final Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				if(onFristListener!=null){
					onFristListener.showSelectDeviceResult((ArrayList<DeviceInfo>) msg.obj);
				}
				LocalDefines.nClientDeviceSettingThreadID++;
        		new RegistClientWithDeviceArrayToServer(context, LocalDefines.nClientDeviceSettingThreadID).start();				
			}
		};
	};
	@Override
	public void selectDeviceByWifi( OnFristListener onFristListener) {
		this.onFristListener = onFristListener;
		isSelectRun = true;
		count = 0;
		final IPSharedPreferencesUtil ips = new IPSharedPreferencesUtil(context);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					while (isSelectRun) {
						ArrayList<DeviceInfo> list = DeviceScanner.getDeviceListFromLan();
						Thread.sleep(1000);
						count++;
						if (list != null && list.size() > 0) {
							ArrayList<DeviceInfo> templist = new ArrayList<DeviceInfo>();
							isSelectRun = false;
							DeviceScanner.reset();
							// 获取到设备的情况下，判断数据库中是否存在，不存在则插入数据库
							InsertDeviceImpl indImpl = new InsertDeviceImpl(context);
							// Walks backwards so remove(i) does not shift entries not yet visited;
							// known IDs still get their IP saved in preferences before being
							// dropped.
							for (int i = list.size() - 1; i >= 0; i--) {
								DeviceInfo dVIndo = list.get(i);
								// 判断设备是否存在
								ips.addAttribute(dVIndo.getnDevID()+"", dVIndo.getStrIP());
								if (indImpl.checkDeviceNoIsExistence(dVIndo.getnDevID()+"")) {
									list.remove(i);
								} else {
									DeviceInfoVO dInfo = new DeviceInfoVO();
									dInfo.transformation(dVIndo);
									dInfo.setNetWorkState("1");
									if (indImpl.insertDevice(dInfo)) {
										DatabaseManager.AddServerInfo(dVIndo);
										templist.add(dVIndo);
									}
								}
							}
							Message message = new Message();
							message.what = 1;
							message.obj = templist;
							handler.sendMessage(message);
						}else{
							// Reached on the third empty pass (count goes 1, 2, 3), so an empty
							// list is reported after at least three seconds of scanning.
							if(count>2){
								count = 0;
								isSelectRun = false;
								DeviceScanner.reset();
								if(list==null){
									list = new ArrayList<DeviceInfo>();
								}
								Message message = new Message();
								message.what = 1;
								message.obj = list;
								handler.sendMessage(message);
							}
						}
					}
				} catch (Exception e) {
					// Any exception ends the scan here and no message is posted.
					e.printStackTrace();
				}
				
			}	
		}).start();
			
	}
	

}
