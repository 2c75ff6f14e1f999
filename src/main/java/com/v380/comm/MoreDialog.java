/*
 * Shows a dialog of four device actions (delete, alarm toggle, edit and settings) and reports the
 * chosen one to an OnCloseListener as a numeric code. On creation it looks up the device's stored
 * row to decide whether the alarm row offers activation or deactivation. It keeps that state in
 * the icon's tag, so the click handler can pass it on.
 */
package com.v380.comm;

import android.app.Dialog;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.v380.db.DBHelpeModel;
import com.v380.main.model.DeviceInfoVO;

import java.util.List;

public class MoreDialog extends Dialog implements View.OnClickListener {

	private Context mContext;
	private DeviceInfoVO deviceInfo;

	private RelativeLayout deleteLL,editLL,settingLL,monitorActivate;
	private TextView monitorActivateTitle;
	private ImageView monitorActivateIV;
	private OnCloseListener listener;

	public MoreDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	public MoreDialog(Context context, int theme,OnCloseListener listener,DeviceInfoVO deviceInfo) {
		super(context, theme);
		this.mContext = context;
		this.deviceInfo=deviceInfo;
		this.listener=listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_dialog);
		setCanceledOnTouchOutside(true);
		initView();
	}

	private void initView() {
		deleteLL=(RelativeLayout) findViewById(R.id.deleteLL);
		monitorActivate=(RelativeLayout) findViewById(R.id.monitorActivateLL);
		monitorActivateIV=(ImageView) findViewById(R.id.monitorActivate);
		monitorActivateTitle=(TextView) findViewById(R.id.monitorActivateTitle);
		editLL=(RelativeLayout) findViewById(R.id.editLL);
		settingLL=(RelativeLayout) findViewById(R.id.settingLL);

		monitorActivate.setOnClickListener(this);
		deleteLL.setOnClickListener(this);
		editLL.setOnClickListener(this);
		settingLL.setOnClickListener(this);

		DBHelpeModel db=new DBHelpeModel(mContext);
		// The devID is quoted with sqlEscapeString, so it is compared as a string literal, and
		// only the first matching row is used.
		List<DeviceInfoVO> list=db.getDeviceList(" devID = "+DatabaseUtils.sqlEscapeString(String.valueOf(deviceInfo.getDevID()))+" ");
		if(list.size() > 0){
			DeviceInfoVO dinfo=list.get(0);
			
			// Appending "" turns a null flag into "null", so only a case-insensitive "true" counts
			// as on and any other value takes the off branch.
			if("true".equals((dinfo.getIsAlarmOn()+"").toLowerCase())){
				monitorActivateIV.setTag("true");
				monitorActivateIV.setImageResource(R.drawable.warn_on);
				monitorActivateTitle.setText(mContext.getString(R.string.str_monitor_deactivate));
			}else{
				monitorActivateIV.setTag("false");
				monitorActivateIV.setImageResource(R.drawable.warn_off);
				monitorActivateTitle.setText(mContext.getString(R.string.str_monitor_activate));
			}
		}else{
			// With no stored row for the device, the alarm is shown as off.
			monitorActivateIV.setTag("false");
			monitorActivateIV.setImageResource(R.drawable.warn_off);
			monitorActivateTitle.setText(mContext.getString(R.string.str_monitor_activate));
		}

	}
	@Override
	public void onClick(View v) {
		// Without a listener, any click just closes the dialog.
		if(listener==null){
			dismiss();
		}else{
			switch (v.getId()) {
			case R.id.deleteLL:
				listener.onClick(1,"");
				break;
			case R.id.monitorActivateLL:
				// Passes the current state, "true" or "false", so the listener can toggle it,
				// while the other actions pass an empty value.
				listener.onClick(2,monitorActivateIV.getTag().toString());
				break;
			case R.id.editLL:
				listener.onClick(3,"");
				break;
			case R.id.settingLL:
				listener.onClick(4,"");
				break;

			default:
				break;
			}
			// The dialog closes after every click, including clicks on views with no matching
			// case.
			dismiss();
		}
	}
	/**
	 * The type codes are 1 delete, 2 alarm toggle, 3 edit and 4 settings.
	 */
	public interface OnCloseListener{
		public void onClick(int type ,String value);
	}
}
