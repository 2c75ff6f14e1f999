/*
 * Serves as the device settings tab: it keeps a current device, lets the user switch it through
 * SelectDevicePopWindow, and opens each settings screen for it. The current DeviceInfo lives in
 * llPlayBackTitle's tag, which initDate sets after the views are bound and the pop-up replaces.
 * startNewActivity turns it into a DeviceInfoVO extra named "deviceInfo" for the target activity.
 * When no device exists the tag is null, the label reads noDevice, and the pop-up and every
 * settings button do nothing.
 */
package com.v380.main.ui;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.v380.comm.BindDeviceInfo;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.devicemanagement.ui.DeviceUpdateActivity_;
import com.v380.devicemanagement.ui.DiskSettingActivity_;
import com.v380.devicemanagement.ui.EarlyWarningSettingActivity_;
import com.v380.devicemanagement.ui.IPSettingActivity_;
import com.v380.devicemanagement.ui.TimeSettingActivity_;
import com.v380.devicemanagement.ui.WifiSettingActivity_;
import com.v380.main.impl.FristImpl;
import com.v380.main.model.DeviceInfoVO;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.setting_main)
public class SettingFragment extends HomeBaseFragment {

    @ViewById
    LinearLayout llPlayBackTitle, layoutDevice;
    @ViewById
    TextView textViewDevice;

    private FristImpl fristImpl;
    private SharedPreferencesUtil spUtil;

    @AfterViews
    void init() {
        initDate();
    }

    @Override
    public boolean onBack() {

        // Always returns true.
        return true;
    }

    @Click
    void layoutDevice() {
        showPopwindow();
    }

    private void startNewActivity(Class<?> objClass) {
        // A null tag means no device, so no screen is opened.
        if (llPlayBackTitle.getTag() != null) {
            DeviceInfo tempDeviceInfo = (DeviceInfo) llPlayBackTitle.getTag();
            DeviceInfoVO deviceInfo = new DeviceInfoVO();
            // The DeviceInfoVO is rebuilt from the DeviceInfo: the numeric id becomes text, the
            // username goes to devName and the password to devpwd.
            deviceInfo.setDevID(tempDeviceInfo.getnDevID() + "");
            deviceInfo.setDevName(tempDeviceInfo.getStrUsername());
            deviceInfo.setDevpwd(tempDeviceInfo.getStrPassword());

            Intent intent = new Intent(getActivity(), objClass);
            intent.putExtra("deviceInfo", deviceInfo);
            startActivity(intent);
        }
    }

    @Click
    void timeSetting() {
        startNewActivity(TimeSettingActivity_.class);
    }

    @Click
    void deviceUpdate() {
        startNewActivity(DeviceUpdateActivity_.class);
    }

    @Click
    void diskSetting() {
        startNewActivity(DiskSettingActivity_.class);
    }

    @Click
    void updatenNotification() {
        startNewActivity(EarlyWarningSettingActivity_.class);
    }

    @Click
    void wifiSetting() {
        startNewActivity(WifiSettingActivity_.class);
    }

    @Click
    void IPSetting() {
        startNewActivity(IPSettingActivity_.class);
    }

    private void showPopwindow() {
        if (llPlayBackTitle.getTag() != null) {
            // 实例化SelectDevicePopWindow
            SelectDevicePopWindow sdPop = new SelectDevicePopWindow(getActivity(), llPlayBackTitle);
            // The pop-up is pulled up by a fifth of the bar's height so it overlaps the bar: for a
            // bar 100 px tall the y offset is -20.
            sdPop.showAsDropDown(llPlayBackTitle, 0, -(llPlayBackTitle.getHeight() / 5));
        }
    }

    /**
     * 初始化数据
     */
    private void initDate() {
        fristImpl = new FristImpl(getActivity());
        spUtil = new SharedPreferencesUtil(getActivity());
        DeviceInfo selectedDevice = null;
        // This is the id the pop-up saved; equals is called on it below, so it must not be null.
        String id = spUtil.getAttribute(SharedPreferencesUtil.VIDEOTAPEID);
        List<DeviceInfoVO> list = fristImpl.getDeviceList(null);
        // The first stored device whose id matches the saved one becomes current, and its name
        // goes into the label.
        for (DeviceInfoVO deviceInfoVO : list) {
            if (id.equals(deviceInfoVO.getDevID())) {
                BindDeviceInfo bdInfo = new BindDeviceInfo(getActivity());
                selectedDevice = bdInfo.getDeviceInfo(deviceInfoVO.getDevID(), deviceInfoVO.getDevpwd(), deviceInfoVO.getDevName());

                setSelectTitle(deviceInfoVO);
                break;
            }
        }
        // If no device matches the saved id, the last device in the list is used.
        if (selectedDevice == null && list.size() > 0) {
            BindDeviceInfo bdInfo = new BindDeviceInfo(getActivity());
            setSelectTitle(list.get(list.size() - 1));
            selectedDevice = bdInfo.getDeviceInfo(list.get(list.size() - 1).getDevID(), list.get(list.size() - 1).getDevpwd(), list.get(list.size() - 1).getDevName());
        }

        // The tag stays null only when the list is empty, and the label then shows noDevice.
        llPlayBackTitle.setTag(selectedDevice);
        if (selectedDevice == null) {
            textViewDevice.setText(getString(R.string.noDevice));
        }

    }

    private void setSelectTitle(DeviceInfoVO info) {
        // The nickname is preferred, with the device id as fallback.
        if (info.getNickname() == null) {
            textViewDevice.setText(info.getDevID() + "");
        } else {
            textViewDevice.setText(info.getNickname() + "");
        }
    }

}
