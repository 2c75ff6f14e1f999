/*
 * Reads a camera's IP configuration and lets the user switch between DHCP and a static address. On
 * start it logs in on a background thread, reads the configuration, and fills five address fields.
 * The fields are editable only in static mode. Saving validates the fields only in static mode,
 * then sends all five fields and the DHCP flag through the login handle kept from loading.
 */
package com.v380.devicemanagement.ui;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.DeviceNetworkSettingEX;
import com.ralnoto.sdk.setting.IPConfigInfo;
import com.v380.comm.BaseActivity;
import com.v380.main.model.DeviceInfoVO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * IP设置界面
 *
 * @ClassName IPSettingActivity
 */
@EActivity(R.layout.ip_setting)
@NoTitle
public class IPSettingActivity extends BaseActivity {
    private DeviceInfoVO deviceInfo;
    /**
     * Configuration read at load; saveBackground builds a new local object of the same name
     * instead of changing this one.
     */
    private IPConfigInfo iPConfigInfo;
    LoginHandle deviceParam = null;
    @ViewById
    RelativeLayout progressbarll;
    @ViewById
    CheckBox staticIPCB, autoIPCB;
    @ViewById
    EditText ip, subnet_mask, gateway, main_dns, sub_dns;

    @Override
    @AfterViews
    public void initDate() {
        deviceInfo = (DeviceInfoVO) getIntent().getExtras().getSerializable("deviceInfo");
        showDialogForAcrivity(progressbarll, getString(R.string.str_connect_to_device_ing));
        login();
    }

    @Background
    void login() {
        DeviceInfo temp = getDeviceInfo(deviceInfo);
        deviceParam = getLoginHandle(temp);
        if (deviceParam == null) {
            // As in the disk screen, a missing handle is reported as 1211 and ends in finish.
            showToast(1211);
        } else {
            showToast(deviceParam.getnResult());
        }
    }

    @UiThread
    void showToast(int result) {
        if (getResultIsOk(result)) {
            getIPInfo();
        } else {
            finish();
        }
    }

    @Background
    void getIPInfo() {
        DeviceInfo temp = getDeviceInfo(deviceInfo);
        iPConfigInfo = DeviceNetworkSettingEX.getIPConfig(temp, deviceParam);
        getIPInfoUI();
    }

    @UiThread
    void getIPInfoUI() {
        hideDialogForAcrivity(progressbarll);
        // A null configuration hides the progress view but leaves the screen open with an empty
        // form.
        if (iPConfigInfo == null) {
            return;
        }
        if (getResultIsOk(iPConfigInfo.getnResult())) {
            // DHCP off checks the static box and leaves the fields editable. DHCP on checks the
            // auto box and disables the fields.
            if (iPConfigInfo.isDisableDHCP() == true) {
                staticIPCB.setChecked(true);
            } else {
                autoIPCB.setChecked(true);
                editIp(false);
            }

            // The fields are filled in both modes, so DHCP-assigned values show as read-only text.
            ip.setText(replaceNULL(iPConfigInfo.getStrIP()));
            subnet_mask.setText(replaceNULL(iPConfigInfo.getStrMask()));
            gateway.setText(replaceNULL(iPConfigInfo.getStrGateway()));
            main_dns.setText(replaceNULL(iPConfigInfo.getStrDNS1()));
            sub_dns.setText(replaceNULL(iPConfigInfo.getStrDNS2()));
        } else {
            finish();
        }
    }

    /**
     * Turns editing of all five address fields on or off together.
     */
    private void editIp(boolean isTrue) {
        ip.setEnabled(isTrue);
        ip.setEnabled(isTrue);
        subnet_mask.setEnabled(isTrue);
        gateway.setEnabled(isTrue);
        main_dns.setEnabled(isTrue);
        sub_dns.setEnabled(isTrue);
    }

    @Click
    void head_left() {
        finish();
    }

    /**
     * This overload takes an EditText and trims its text; calls with a resource id still go to the
     * Activity's getString.
     */
    private String getString(EditText et) {
        return et.getText().toString().trim();
    }

    @Click
    void save() {
        // Each required field is checked for being empty and then for isIP, in form order; the
        // first failure shows its message and stops. In DHCP mode no field is checked.
        if (staticIPCB.isChecked()) {
            if (getString(ip).length() == 0) {
                showLongToast(getString(R.string.str_null_ip));
                return;
            }
            if (!isIP(ip.getText().toString().trim())) {
                showLongToast(getString(R.string.str_error_ip));
                return;
            }
            if (getString(subnet_mask).length() == 0) {
                showLongToast(getString(R.string.str_null_subnet));
                return;
            }
            if (!isIP(subnet_mask.getText().toString().trim())) {
                showLongToast(getString(R.string.str_error_subnet));
                return;
            }
            if (getString(gateway).length() == 0) {
                showLongToast(getString(R.string.str_null_gateway));
                return;
            }
            if (!isIP(gateway.getText().toString().trim())) {
                showLongToast(getString(R.string.str_error_gateway));
                return;
            }
            if (getString(main_dns).length() == 0) {
                showLongToast(getString(R.string.str_null_main_dns));
                return;
            }
            if (!isIP(main_dns.getText().toString().trim())) {
                showLongToast(getString(R.string.str_error_main_dns));
                return;
            }

            // Secondary DNS is optional: empty passes, and any other text must pass isIP.
            if (getString(sub_dns).length() > 0) {
                if (!isIP(sub_dns.getText().toString().trim())) {
                    showLongToast(getString(R.string.str_error_sub_dns));
                    return;
                }
            }
        }
        showDialogForAcrivity(progressbarll, getString(R.string.str_saving));
        saveBackground();
    }

    @Background
    void saveBackground() {
        DeviceInfo temp = getDeviceInfo(deviceInfo);
        IPConfigInfo iPConfigInfo = new IPConfigInfo();

        // If both boxes are checked, the auto box decides, because it is applied last.
        if (staticIPCB.isChecked()) {
            iPConfigInfo.setDisableDHCP(true);
        }
        if (autoIPCB.isChecked()) {
            iPConfigInfo.setDisableDHCP(false);
        }
        // All five fields are sent in both modes.
        iPConfigInfo.setStrDNS1(main_dns.getText().toString().trim());
        iPConfigInfo.setStrDNS2(sub_dns.getText().toString().trim());
        iPConfigInfo.setStrGateway(gateway.getText().toString().trim());
        iPConfigInfo.setStrIP(ip.getText().toString().trim());
        iPConfigInfo.setStrMask(subnet_mask.getText().toString().trim());
        int result = DeviceNetworkSettingEX.setIPConfig(temp, iPConfigInfo,
                deviceParam);
        saveBackgroundUI(result);
    }

    @UiThread
    void saveBackgroundUI(int result) {
        hideDialogForAcrivity(progressbarll);
        // Only 256 counts as success. Any other result hides the progress view and keeps the
        // screen open with no message.
        if (result == 256) {
            showLongToast(R.string.areaSave);
            finish();
        }
    }

    /**
     * Keeps exactly one mode box checked and disables the address fields.
     */
    @Click
    void autoIPCB() {
        autoIPCB.setChecked(true);
        staticIPCB.setChecked(false);
        editIp(false);
    }

    /**
     * Keeps exactly one mode box checked and makes the address fields editable.
     */
    @Click
    void staticIPCB() {
        staticIPCB.setChecked(true);
        autoIPCB.setChecked(false);
        editIp(true);
    }
}
