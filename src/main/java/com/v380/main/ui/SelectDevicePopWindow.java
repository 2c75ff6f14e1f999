/*
 * Shows a drop-down list of the stored devices under a selector bar, and picking a row makes that
 * device current. The anchor LinearLayout carries the current DeviceInfo in its tag: the
 * constructor reads it to highlight the matching row. A row click replaces the tag, updates the
 * anchor's textViewDevice label, saves the device id under VIDEOTAPEID in shared preferences and
 * dismisses. The window takes the anchor's width and half the screen height. With no stored
 * devices, no content view is set and dismiss is called.
 */
package com.v380.main.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.v380.comm.BindDeviceInfo;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.main.impl.FristImpl;
import com.v380.main.model.DeviceInfoVO;

import java.io.File;
import java.util.List;

public class SelectDevicePopWindow extends PopupWindow {
	private Activity context;
	private View conentView;
	private LinearLayout selectLl;

	public SelectDevicePopWindow(Activity context, LinearLayout selectLl) {
		super(context);
		this.context = context;
		this.selectLl = selectLl;
		initPopupWindow();
	}

	@SuppressWarnings("deprecation")
	private void initPopupWindow() {

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.select_device_popuo_dialog, null);
		FristImpl fristImpl = new FristImpl(context);
		// An empty list skips all setup and goes straight to dismiss.
		List<DeviceInfoVO> list = fristImpl.getDeviceList(null);
		if (list.size() > 0) {
			LinearLayout selectDeviceLL = (LinearLayout) conentView.findViewById(R.id.selectDeviceLL);
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.black).showImageForEmptyUri(R.drawable.black)
					.showImageOnFail(R.drawable.black).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.build();

			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
			// The anchor's tag must already hold a DeviceInfo, because its id is read for every
			// row below.
			DeviceInfo dinfo = (DeviceInfo) selectLl.getTag();
			for (int i = 0; i < list.size(); i++) {
				View view = inflater.inflate(R.layout.select_device_popuo_dialog_item, null);
				// Each row keeps its DeviceInfoVO in its tag, which the click listener reads back.
				view.setTag(list.get(i));
				ImageView deviceleft_bg = (ImageView) view.findViewById(R.id.deviceleft_bg);
				ImageView deviceRight_bg = (ImageView) view.findViewById(R.id.deviceRight_bg);
				TextView deviceleft_title = (TextView) view.findViewById(R.id.deviceleft_title);
				View select_device_line = view.findViewById(R.id.select_device_line);
				// The first row hides its separator line.
				if(i==0){
					select_device_line.setVisibility(View.INVISIBLE);
				}
				// The thumbnail is loaded from devPic only when that file exists; otherwise a null
				// URI makes ImageLoader show the black empty-URI placeholder.
				File f = new File(list.get(i).getDevPic());
				if (f.exists()) {
					ImageLoader.getInstance().displayImage("file:///" + list.get(i).getDevPic(), deviceleft_bg, options);
				} else {
					ImageLoader.getInstance().displayImage(null, deviceleft_bg, options);
				}
				deviceRight_bg.setBackgroundResource(R.drawable.delete_choose_1);
				// The label falls back to the device id when there is no nickname.
				if (list.get(i).getNickname() == null) {
					deviceleft_title.setText(list.get(i).getDevID() + "");
				} else {
					deviceleft_title.setText(list.get(i).getNickname() + "");
				}

				// Ids are compared as strings, with the numeric nDevID turned into text by
				// appending "". The matching row gets the accent color and the delete_choose_3
				// background.
				if (list.get(i).getDevID().equals(dinfo.getnDevID() + "")) {
					deviceleft_title.setTextColor(Color.parseColor("#44e0d5"));
					deviceRight_bg.setBackgroundResource(R.drawable.delete_choose_3);
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						DeviceInfoVO deviceInfoVO = (DeviceInfoVO) view.getTag();
						BindDeviceInfo bdInfo = new BindDeviceInfo(context);
						// A fresh DeviceInfo is built from the row's id, password and name and
						// stored in the anchor's tag for later screens.
						DeviceInfo selectedDevice = bdInfo.getDeviceInfo(deviceInfoVO.getDevID(), deviceInfoVO.getDevpwd(), deviceInfoVO.getDevName());
						selectLl.setTag(selectedDevice);
						TextView title = (TextView) selectLl.findViewById(R.id.textViewDevice);
						if (deviceInfoVO.getNickname() == null) {
							title.setText(deviceInfoVO.getDevID() + "");
						} else {
							title.setText(deviceInfoVO.getNickname() + "");
						}
						SharedPreferencesUtil spUtil = new SharedPreferencesUtil(context);
						// The chosen id is saved so that SettingFragment.initDate selects this
						// device again the next time it runs.
						spUtil.addAttribute(SharedPreferencesUtil.VIDEOTAPEID, deviceInfoVO.getDevID());
						dismiss();
					}
				});

				selectDeviceLL.addView(view);
			}
			// The deprecated Display.getHeight call is the reason for the SuppressWarnings above;
			// the popup height is half this value.
			int h = context.getWindowManager().getDefaultDisplay().getHeight();
			// 设置弹出窗体的View
			this.setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(selectLl.getWidth());
			// 设置弹出窗体的高
			this.setHeight(h / 2);
			// 实例化一个透明的ColorDrawable
			ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
			// 设置弹出窗体的背景
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();

		} else {
			dismiss();
		}
	}

}
