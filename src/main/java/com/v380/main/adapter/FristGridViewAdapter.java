/*
 * Shows the device grid. Each tile carries a camera's snapshot, name, ID, online status and alarm
 * switch, taken from a list of DeviceInfoVO, and taps on a tile go to the OnFristListener given by
 * the owner. getView fills one tile per position and reuses recycled views through a view holder.
 * The click handlers it attaches capture that tile's position and item. Login results arrive
 * through loginResult, which writes the new alarm and network state into both the in-memory list
 * and the database, passes the list to the listener and redraws. The list reference is shared with
 * the caller and is replaced through notifyDataSetChanged(List).
 */
package com.v380.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.AlarmAndPromptInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.v380.comm.BindDeviceInfo;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.db.DBHelpeModel;
import com.v380.main.interfaces.LoginResultInterface;
import com.v380.main.interfaces.OnFristListener;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.NVAlarmMsgListViewActivity;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As the shared OnClickListener, the adapter handles snapshot taps in onClick(View), which reads
 * the tapped item back from the view's tag.
 */
public class FristGridViewAdapter extends BaseAdapter implements OnClickListener, LoginResultInterface{
	Context context;
	List<DeviceInfoVO> list ;
	OnFristListener fristListener;
	DisplayImageOptions options;
	private SharedPreferencesUtil spU = null;
	Map<String, String> deviceMap = new HashMap<String, String>();
	private boolean isRefrsh = false;
	public FristGridViewAdapter(Context context,List<DeviceInfoVO> list,OnFristListener fristListener){
		this.context =context;
		this.list = list;
		this.fristListener = fristListener;
		
		spU = new SharedPreferencesUtil(context);

		isRefrsh = spU.getAttributeBoolean(SharedPreferencesUtil.ISREFRESH);

		
		// Snapshots are cached in memory and on disk and decoded as RGB_565, which uses two bytes
		// per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true).cacheOnDisk(true)// 设置下载的图片是否缓存在内存中
		.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)// 设置图片的解码类型
		.build();
		
		// The loader singleton must be initialized before the first displayImage call in getView.
		// PhotoAdapter makes the same call with a default configuration.
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(context));
	}
	@Override
	public int getCount() {
		return list.size();
	}
	/**
	 * The new reference is stored before the base notify, so getCount and getView read the new
	 * data on the next layout pass. The list is kept, not copied, so later edits by the caller
	 * appear on the next redraw.
	 */
	public void notifyDataSetChanged(List<DeviceInfoVO> list){
		this.list = list;
		super.notifyDataSetChanged();
	}
	public void clearCacheMap(){
		deviceMap.clear();
	}
	/**
	 * getItem gives null and getItemId gives 0, so callers must read items from the list they
	 * passed in.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final DeviceInfoVO pic = list.get(position);
		viewholder vh;
		// A recycled tile keeps its previous device's content. For that reason, every text, icon
		// and tag below is set on both branches of its condition.
		if(convertView ==null){
			convertView =  LayoutInflater.from(context).inflate(R.layout.frist_gridview, null);
			vh = new viewholder();
			vh.image = (ImageView) convertView.findViewById(R.id.image_src);
			vh.downLeftLL = (LinearLayout) convertView.findViewById(R.id.downLeftLL);
			vh.newWorkState = 		(ImageView) convertView.findViewById(R.id.newWorkState);
			vh.alarmBg = (ImageView) convertView.findViewById(R.id.alarmBg);
			vh.delete = (LinearLayout) convertView.findViewById(R.id.delete);
			vh.alarmpic = (LinearLayout) convertView.findViewById(R.id.alarmpic);
			vh.isAlarmOn = (LinearLayout) convertView.findViewById(R.id.isAlarmOn);
			vh.edit = (LinearLayout) convertView.findViewById(R.id.edit);
			vh.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
			vh.alarmText  = (TextView) convertView.findViewById(R.id.alarmText);
			vh.stuteName  = (TextView) convertView.findViewById(R.id.stuteName);
			vh.deviceid  = (TextView) convertView.findViewById(R.id.deviceid);
			convertView.setTag(vh);
		
		}else{
			vh = (viewholder) convertView.getTag();
		}
		// The alpha is out of 255, so 120 leaves the name bar background about 47% opaque.
		vh.downLeftLL.getBackground().setAlpha(120);
		if(pic.getDevPic()!=null&&new File(pic.getDevPic()).exists()){
			
			ImageLoader.getInstance().displayImage("file:///" + pic.getDevPic(), vh.image, options);
		}else{
			ImageLoader.getInstance().displayImage(null, vh.image, options);
		}
		vh.isAlarmOn.setOnClickListener(this);
		vh.edit.setOnClickListener(this);
		vh.image.setOnClickListener(this);
		// onClick(View) reads this tag to decide between play and insertDrvice.
		vh.image.setTag(pic);
		// The ID is shown when the nickname is null, empty or the same text as the ID. For
		// example, ID 12345 with nickname "12345" shows "ID: 12345". Otherwise the localized label
		// is followed by the nickname.
		if(pic.getNickname() == null || 
				"".equals(pic.getNickname()) || 
				String.valueOf(pic.getNickname()).equals(pic.getDevID()+"")){
				vh.deviceName.setText("ID: "+pic.getDevID()+"");
		}else{
			vh.deviceName.setText(context.getString(R.string.anotherName) + " " + pic.getNickname());
		}
		vh.deviceid.setText("ID:" + pic.getDevID());
		// String.valueOf turns a null state into "null", which matches neither "Y" nor "N", so the
		// tile keeps the checking text and the camera_on icon. LAN wins over WAN: newInLan "Y"
		// with newNetWork "N" shows LAN online. Only WAN "N" switches the icon to camera_off.
		String newWorkState = String.valueOf(pic.getNewNetWork());
		String newInLan = String.valueOf(pic.getNewInLan());
		vh.newWorkState.setBackgroundResource(R.drawable.camera_on);
		vh.stuteName.setText(context.getString(R.string.strOnlineChecking));
		if("Y".equals(newInLan)){
			vh.stuteName.setText(context.getString(R.string.strLanOnline));
		}else if("Y".equals(newWorkState)){
			vh.stuteName.setText(context.getString(R.string.strWanOnline));
		}else if("N".equals(newWorkState)){
			vh.stuteName.setText(context.getString(R.string.strWanOffline));
			vh.newWorkState.setBackgroundResource(R.drawable.camera_off);
		}
		// The comparison ignores case, so "true" (as loginResult stores it) matches. A null flag
		// becomes "NULL" and shows the alarm as off. The tag records the current state and is
		// handed to onClickAlarmOn when the switch is tapped.
		if("TRUE".equals(String.valueOf(pic.getIsAlarmOn()).toUpperCase())){
			vh.isAlarmOn.setTag("TRUE");
			vh.alarmBg.setBackgroundResource(R.drawable.warn_on);
		}else{
			vh.isAlarmOn.setTag("FALSE");
			vh.alarmBg.setBackgroundResource(R.drawable.warn_off);
		}
		final String deviceNo = pic.getDevID();
		vh.isAlarmOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The DeviceInfo is built from the ID, password and name at tap time, so it
				// reflects the item as it stands when tapped.
				DeviceInfo deviceInfo = new BindDeviceInfo(context).getDeviceInfo(pic.getDevID(), pic.getDevpwd(), pic.getDevName());
				fristListener.onClickAlarmOn(position, v.getTag().toString(), deviceInfo);
			}
		});
		vh.edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fristListener != null){
					fristListener.editDeviceInfo(pic);
				}
			}
		});
		vh.delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(fristListener != null){
					fristListener.deleteDevice(pic);
				}
			}
		});
		// The tile's name bar opens the device menu (MoreDialog), the way to the device settings.
		vh.downLeftLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fristListener.more(position, new BindDeviceInfo(context).getDeviceInfo(pic.getDevID(), pic.getDevpwd(), pic.getDevName()), pic);
			}
		});
		vh.alarmpic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Integer.valueOf throws on a null or non-numeric ID, and the catch swallows it,
				// so the tap then does nothing. A null lookup result is also ignored, by
				// onShowAlarmMessage.
				try{
					DeviceInfo info = DatabaseManager.GetServerInfo(Integer
							.valueOf(pic.getDevID()));
					onShowAlarmMessage(info);
				}catch(Exception e){
				e.printStackTrace();
				}
			}
		});
		// Returning true consumes the long press, so the snapshot's ordinary click does not also
		// fire after it.
		vh.image.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View arg0) {
				if(fristListener != null){
					fristListener.deleteAllDevice();
				}
				return true;
			}
		});
		return convertView;
	}
	@Override
	public void onClick(View view) {
		final DeviceInfoVO pic = (DeviceInfoVO) view.getTag();
		switch (view.getId()) {
		case R.id.image_src:
			// An item without a device ID calls insertDrvice instead of play.
			if(pic.getDevID()==null){
				fristListener.insertDrvice();
				break;
			}
			fristListener.play(pic);
			break;
		default:
			break;
		}
	}
	/**
	 * The holder keeps the child views found once per inflated tile and is stored as the tile's
	 * tag for reuse.
	 */
	class viewholder{
		TextView alarmText;
		TextView stuteName;
		TextView deviceName;
		TextView deviceid;
		ImageView image;
		ImageView play;
		ImageView more;
		LinearLayout isAlarmOn;
		LinearLayout edit;
		LinearLayout delete;
		LinearLayout downLeftLL;
		LinearLayout alarmpic;
		ImageView newWorkState;
		RelativeLayout top;
		RelativeLayout top2;
		ImageView message;
		RelativeLayout main_down_ll;
		TextView add_device_title;
		ImageView alarmBg;
	}
	/**
	 * This is a linear search by device ID that updates only the first match and leaves the list
	 * unchanged when no item matches. The alarm flag is written only when non-null, so a null
	 * keeps the stored value. The network state is always written.
	 */
	private void  updateList(String deviceNo, String isAlarmOn, String netWorkState){
		for (int i = 0; i < list.size(); i++) {
			if (deviceNo.equals(list.get(i).getDevID())) {
				if (isAlarmOn != null) {
					list.get(i).setIsAlarmOn(isAlarmOn);
				}
				list.get(i).setNetWorkState(netWorkState);
				break;
			}
		}
		
	}
	/**
	 * A status of "1" counts as a successful login. On success, the alarm flag is the switch from
	 * apInfo as "true"/"false", or null when apInfo is absent so that the old value is kept. The
	 * database row gets state "1", and the list item ends with network state "1". Any other status
	 * writes "0" to both.
	 */
	@Override
	public void loginResult(Message msg, String statue, DeviceInfo info, AlarmAndPromptInfo apInfo, DeviceInfoVO deviceInfoVO) {
		DBHelpeModel db = new DBHelpeModel(context);
		if ("1".equals(statue)) {
			LoginHandle loginHandle = msg.getData().getParcelable("device_param");
			String bMainAlarmSwitch = null;
			if (apInfo != null) {
				bMainAlarmSwitch = String.valueOf(apInfo.isbMainAlarmSwitch());
			}
			updateList(String.valueOf(info.getnDevID()), bMainAlarmSwitch, "0");
			db.updateDeviceVOByDeviceNo(String.valueOf(info.getnDevID()), null, bMainAlarmSwitch, null, "1", null,null);
			updateList(String.valueOf(info.getnDevID()), null, "1");
			Log.e("设备登录成功", loginHandle.getnDeviceID() + "====" + info.getnDevID());

		} else {
			Log.e("设备登录失败", "====" + info.getnDevID());
			updateList(String.valueOf(info.getnDevID()), null, "0");
			db.updateDeviceVOByDeviceNo(String.valueOf(info.getnDevID()), null, null, null, "0", null,null);

		}
		// notifyDataSetChanged must run on the main thread, so this callback has to arrive there.
		fristListener.updateDeviceList(list);
		notifyDataSetChanged(list);
	}
	/**
	 * 显示报警信息
	 * @param servInfo
	 */
	public void onShowAlarmMessage(DeviceInfo servInfo){
		// A null servInfo does nothing. Each field travels under a fixed Bundle key, and these key
		// strings are what NVAlarmMsgListViewActivity receives.
		if (null != servInfo) {
			Intent intent = new Intent(context, NVAlarmMsgListViewActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", servInfo.getnID());
			bundle.putInt("device_id", servInfo.getnDevID());
			bundle.putInt("new_msg_count", servInfo.getnNewMsgCount());
			bundle.putString("name", servInfo.getStrName());
			bundle.putString("server", servInfo.getStrIP());
			bundle.putInt("port", servInfo.getnPort());
			bundle.putString("domain", servInfo.getStrDomain());
			bundle.putString("username", servInfo.getStrUsername());
			bundle.putString("password", servInfo.getStrPassword());
			bundle.putInt("save_type", servInfo.getnSaveType());
			bundle.putLong("last_fresh_time", servInfo.getlLastMsgFreshTime());
			bundle.putLong("last_get_time", servInfo.getlLastMsgGetTime());
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
