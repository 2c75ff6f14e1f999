/*
 * Adds a device to the local list from a typed or scanned device ID, a user name and a password.
 * The form is checked for ID format, a non-empty user name and a duplicate ID, in that order. The
 * device is then stored through InsertDeviceImpl. Only after that succeeds is it also added with
 * DatabaseManager and a push registration thread started. A QR scan started from this screen only
 * fills the ID field.
 */
package com.v380.devicemanagement.ui;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.dtr.zxing.activity.CaptureActivity;
import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.v380.comm.BaseActivity;
import com.v380.devicemanagement.impl.InsertDeviceImpl;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

/**
 * 插入设备 UI的交互
 *
 * @ClassName InsertDeviceActivity
 */
@EActivity(R.layout.insert_device)
@NoTitle
public class InsertDeviceActivity extends BaseActivity {
    @ViewById
    EditText deviceNo, userName, devicePwd; // 设备号和用户名和密码
    @ViewById
    Button insertDeviceList; // 插入设备按钮
    private InsertDeviceImpl insertDeviceImpl; // 业务处理层

    @Override
    @AfterViews
    public void initDate() {
        // Created with this activity and used for both the duplicate check and the insert.
        insertDeviceImpl = new InsertDeviceImpl(this);
    }

    @Click
    void head_left() {
        finish();
    }

    @Click
    void selectDeviceByWifi() {
        // Returns result code 100 to the caller and closes.
        setResult(100);
        finish();
    }

    @Click
    void inserticon1() {
        Intent intent = new Intent(InsertDeviceActivity.this,
                CaptureActivity.class);
        // Request code 100 is matched in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * 插入设备到列表中
     * <p>
     * 添加设备的业务逻辑
     * <p>
     * 1.设备编码必须填写，且不超过9位。 2.用户名必须填写， 3.同一设备只能添加一次。不能重复添加。
     */
    @Click
    void insertDeviceList() {
        String deviceNoStr = deviceNo.getText().toString().trim();
        String devicePwdStr = devicePwd.getText().toString().trim();
        String userNameStr = userName.getText().toString().trim();
        // The ID is 1 to 9 digits (a scanned code may hold others). Nine digits stay within int
        // range for Integer.valueOf below.
        if (deviceNoStr.length() == 0 || deviceNoStr.length() > 9 || !deviceNoStr.matches("[0-9]+")) {
            showLongToast(getString(R.string.deviceAddEditTextInputType));
        } else if (userNameStr.length() == 0) {
            showLongToast(getString(R.string.Please_enter_username));
        } else if (insertDeviceImpl.checkDeviceNoIsExistence(deviceNoStr)) {
            showLongToast(R.string.QRcodeListingExist);
        } else {
            // 插入设备
            DeviceInfoVO dvInfo = new DeviceInfoVO();
            dvInfo.setDevID(deviceNoStr);
            dvInfo.setDevName(userNameStr);
            dvInfo.setDevpwd(devicePwdStr);
            // The second store and the push registration happen only after this insert succeeds. A
            // failure writes nothing more.
            if (insertDeviceImpl.insertDevice(dvInfo)) {
                DeviceInfo info = new DeviceInfo();
                info.setnDevID(Integer.valueOf(deviceNoStr));
                info.setStrUsername(userNameStr);
                info.setStrPassword(devicePwdStr);
                DatabaseManager.AddServerInfo(info);
                // The shared counter is incremented first, and its new value is passed to the
                // registration thread.
                LocalDefines.nClientDeviceSettingThreadID++;
                //推送注册
                new RegistClientWithDeviceArrayToServer(this, LocalDefines.nClientDeviceSettingThreadID).start();
                showLongToast(R.string.deviceAddSucceed); // 添加成功的插入
                finish();
            } else {
                showLongToast(R.string.deviceAddFail);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                // Cancelled scans are ignored; a successful one must carry extras with a "result"
                // string.
                if (resultCode == RESULT_OK) {
                    String result = data.getExtras().getString("result");
                    // Only scans containing this prefix are accepted. Every occurrence of the
                    // prefix is removed, and the rest becomes the ID. That ID only fills the
                    // field, so the ID checks still apply on submit.
                    if (result != null && result.contains("QRRESULT^111^")) {
                        // For example, "QRRESULT^111^123456" becomes "123456". A duplicate shows a
                        // notice and leaves the field unchanged.
                        String deviceNoStr = result.replace("QRRESULT^111^", "");
                        if (insertDeviceImpl.checkDeviceNoIsExistence(deviceNoStr)) {
                            showLongToast(R.string.QRcodeListingExist);
                        } else {
                            deviceNo.setText(deviceNoStr);
                        }
                    } else {
                        showLongToast(getString(R.string.QRcodeErrorDevice));
                    }
                }
                break;
        }
    }
}
