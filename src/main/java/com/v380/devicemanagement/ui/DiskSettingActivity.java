/*
 * Shows and edits a camera's recording and storage settings. Each device call runs in a
 * @Background method that passes its result to a @UiThread method. Loading is a chain from
 * initDate through login, showToast and getDickInfo to getDickInfoUI. The login handle and the
 * settings read are kept in fields that saving and SD card formatting reuse, so both depend on
 * loading having finished. Saving sends the toggle states and frame size choice, and formatting
 * runs only after the user confirms a dialog.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.setting.DeviceRecordSettingEX;
import com.ralnoto.sdk.setting.DeviceSDCardFormatSettingEX;
import com.ralnoto.sdk.setting.RecordInfo;
import com.v380.comm.BaseActivity;
import com.v380.comm.CommomDialog;
import com.v380.main.model.DeviceInfoVO;
import com.zcw.togglebutton.ToggleButton;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * 磁盘设置界面
 *
 * @ClassName DiskSettingActivity
 */
@EActivity(R.layout.dick_setting)
@NoTitle
public class DiskSettingActivity extends BaseActivity implements
        ToggleButton.OnToggleChanged {
    /**
     * Set to true in initDate once the three toggle listeners are attached.
     */
    private boolean isCheckBooelan = false;
    private DeviceInfoVO deviceInfo; // 数据传进来的对象
    /**
     * Settings from the last read; saveBackground takes its full-record option from here and sends
     * it back unchanged.
     */
    private RecordInfo recordInfo; // 获取到录像信息
    /**
     * Filled by login on a background thread and reused by every later device call; it is null
     * until login returns.
     */
    LoginHandle deviceParam = null;
    @ViewById
    TextView dickSize1, dickSize2; // 磁盘空间大小
    @ViewById
    Button sdCardFormat; // 磁盘格式化
    @ViewById
    ToggleButton recordAutoRecord, recordAlarmRecord, lblRecordAudio; // 自动录像,报警录像,音频录像
    @ViewById
    CheckBox nFrameSizeMax, nFrameSizeMin; // 分辨率的最低和最高

    @ViewById
    RelativeLayout progressbarll; // 提示框

    @Override
    @AfterViews
    public void initDate() {
        // The launching intent must carry a serializable DeviceInfoVO under "deviceInfo"; each
        // device call converts it with getDeviceInfo.
        deviceInfo = (DeviceInfoVO) getIntent().getExtras().getSerializable("deviceInfo");
        showDialogForAcrivity(progressbarll,
                getString(R.string.getting_record_config));
        recordAutoRecord.setOnToggleChanged(this);
        recordAlarmRecord.setOnToggleChanged(this);
        lblRecordAudio.setOnToggleChanged(this);
        isCheckBooelan = true;
        // Returns at once; the rest of loading continues on a background thread and then on the UI
        // thread.
        login();
    }

    @Background
    void login() {
        DeviceInfo temp = getDeviceInfo(deviceInfo);
        deviceParam = getLoginHandle(temp);
        // Without a handle, no settings are read: 1211 is reported and the screen closes.
        if (deviceParam == null) {
            showToast(1211);
        } else {
            showToast(deviceParam.getnResult());
        }
    }

    @UiThread
    void showToast(int result) {
        // A good login result starts the background read of the recording settings; any other
        // result closes the screen.
        if (getResultIsOk(result)) {
            getDickInfo();
        } else {
            finish();
        }
    }

    @Background
    void getDickInfo() {
        DeviceInfo temp = getDeviceInfo(deviceInfo);
        // Blocking SDK call, kept off the UI thread; the result is stored in the field and also
        // handed to the UI method.
        recordInfo = DeviceRecordSettingEX.getRecordSetting(temp, deviceParam);
        getDickInfoUI(recordInfo);
    }

    @UiThread
    void getDickInfoUI(RecordInfo recordInfo) {
        // The progress view is hidden in every case. A null recordInfo closes the screen with a
        // network error, as saving needs it.
        hideDialogForAcrivity(progressbarll);
        if (recordInfo == null) {
            showLongToast(R.string.notice_Result_NetError);
            finish();
        } else {
            if (getResultIsOk(recordInfo.getnResult())) {
                // A nonzero size is divided by 1024 and shown with two decimals, e.g. 30520 gives
                // "29.80G"; zero stays "0" and shows as "0G".
                int diskSize = recordInfo.getnDiskSize();
                String diskSizeStr = diskSize + "";
                if (diskSize != 0) {
                    double diskSizeDouble = diskSize / (double) 1024;
                    // String.format uses the default locale, so the decimal separator may be a
                    // comma.
                    diskSizeStr = String.format("%.2f", diskSizeDouble);
                }
                dickSize1.setText(getString(R.string.disk_size) + diskSizeStr + "G");

                int diskRemainSize = recordInfo.getnDiskRemainSize();
                // Remaining space of 1024 or more is shown the same way, e.g. 2048 gives "2.00G";
                // smaller values keep the raw number with "M", e.g. 512 gives "512M".
                if (diskRemainSize >= 1024) {
                    double diskSizeDouble = diskRemainSize / (double) 1024;
                    diskSizeStr = String.format("%.2f", diskSizeDouble);
                    diskSizeStr = diskSizeStr + "G";
                } else {
                    diskSizeStr = String.valueOf(diskRemainSize) + "M";
                }

                dickSize2.setText(getString(R.string.disk_use) + diskSizeStr);

                boolean autoRecord = recordInfo.isbAutoRecord();
                if (autoRecord == true) {
                    recordAutoRecord.toggleOn();
                } else {
                    recordAutoRecord.toggleOff();
                }

                boolean alarmRecord = recordInfo.isbAlarmRecord();
                if (alarmRecord == true) {
                    recordAlarmRecord.toggleOn();
                } else {
                    recordAlarmRecord.toggleOff();
                }

                boolean audioEnable = recordInfo.isAudioEnable();
                if (audioEnable == true) {
                    lblRecordAudio.toggleOn();
                } else {
                    lblRecordAudio.toggleOff();
                }

                // Only 1001 and 1003 check a box; any other value leaves both boxes as they were.
                int nFrameSize = recordInfo.getnFrameSize();
                if (nFrameSize == 1001) {
                    nFrameSizeMax.setChecked(true);
                } else if (nFrameSize == 1003) {
                    nFrameSizeMin.setChecked(true);
                }

                // Status -11 disables formatting, hides the total size and replaces the
                // remaining-space text with a red notice. It runs after the size texts are set, so
                // it overrides them.
                if ((recordInfo != null)
                        && (recordInfo.getnRecordStat() == -11)) {
                    sdCardFormat.setBackgroundResource(R.drawable.login_bt_bg_on); // 磁盘不可以格式化
                    sdCardFormat.setTextColor(Color.GRAY);
                    sdCardFormat.setEnabled(false);
                    dickSize1.setVisibility(View.INVISIBLE); // 磁盘一大小不显示
                    dickSize2.setText(getString(R.string.lblNOSDCard));
                    dickSize2.setTextColor(Color.RED);
                }

                // For camera types 1 and 2, the min option is hidden and max is forced on and
                // disabled. This runs last, so it overrides the frame size read above.
                int camType = deviceParam.getCamType();
                if ((camType == 1) || (camType == 2)) {
                    nFrameSizeMin.setVisibility(View.INVISIBLE);
                    nFrameSizeMax.setChecked(true);
                    nFrameSizeMax.setEnabled(false);
                }
            } else {
                finish();
            }
        }
    }

    @UiThread
    void closeActivity() {
        finish();
    }

    @Click
    void head_left() {
        finish();
    }

    @Click
    void save() {
        showDialogForAcrivity(progressbarll, getString(R.string.str_saving));

        // The progress view shown here is hidden by saveBackgroundUI.
        saveBackground();
    }

    @Background
    void saveBackground() {
        DeviceInfo temp = getDeviceInfo(deviceInfo);
        boolean autoRecord = false;
        if (recordAutoRecord.isToggleOn()) {
            autoRecord = true;
        }
        boolean alarmRecord = false;
        if (recordAlarmRecord.isToggleOn()) {
            alarmRecord = true;
        }
        // Max is the default. Min is checked last, so if both boxes are checked, 1003 is sent.
        int nFrameSize = 1001; // 分辨率
        if (nFrameSizeMax.isChecked()) {
            nFrameSize = 1001;
        }

        if (nFrameSizeMin.isChecked()) {
            nFrameSize = 1003;
        }
        // Toggle on is sent as 1000 and off as 1001.
        int audioEnable;
        if (lblRecordAudio.isToggleOn()) {
            audioEnable = 1000;
        } else {
            audioEnable = 1001;
        }
        RecordInfo savedInfo = DeviceRecordSettingEX
                .setRecordSetting(temp, autoRecord, alarmRecord,
                        recordInfo.getnFullRecordOP(), nFrameSize, audioEnable,
                        deviceParam);
        saveBackgroundUI(savedInfo);
    }

    @UiThread
    void saveBackgroundUI(RecordInfo savedInfo) {
        hideDialogForAcrivity(progressbarll);
        // On a null or failed result, the screen stays open with no message so the user can retry.
        // Only success shows the toast and closes the screen.
        if ((savedInfo == null) || !getResultIsOk(savedInfo.getnResult())) {
            return;
        }
        showLongToast(R.string.alert_set_config_ok);
        finish();
    }

    /**
     * Together with nFrameSizeMin, makes the two boxes act as one choice.
     */
    @Click
    void nFrameSizeMax() {
        nFrameSizeMax.setChecked(true);
        nFrameSizeMin.setChecked(false);
    }

    @Click
    void nFrameSizeMin() {
        nFrameSizeMax.setChecked(false);
        nFrameSizeMin.setChecked(true);
    }

    /**
     * Toggle changes need no handling here, because the toggle states are read only when saving.
     */
    @Override
    public void onToggle(boolean on) {
    }

    @Click
    void sdCardFormat() {
        new CommomDialog(this, R.style.dialog,
                getString(R.string.SDCardALer), new CommomDialog.OnCloseListener() {

            @Override
            public void onClick(Dialog dialog, boolean confirm) {
                // Only a confirm dismisses the dialog and starts the format on a background
                // thread.
                if (confirm) {
                    dialog.dismiss();
                    showDialogForAcrivity(progressbarll,
                            getString(R.string.str_connect_to_device_ing)
                                    + "...");
                    sdCardFormatBackground();

                }
            }
        }).setTitle(getString(R.string.title_alert)).show();
    }

    @Background
    void sdCardFormatBackground() {
        DeviceInfo temp = getDeviceInfo(deviceInfo);
        int resultCode = DeviceSDCardFormatSettingEX.setSDCardFormat(temp,
                deviceParam);
        sdCardFormatBackgroundUI(resultCode);
    }

    @UiThread
    void sdCardFormatBackgroundUI(int resultCode) {
        hideDialogForAcrivity(progressbarll);
        // Only code 1001 counts as success; any other code shows the failure toast. The screen
        // stays open either way.
        if (resultCode == 1001) {
            showMsgDialog(R.string.SDCardSucceed);
        } else {
            showLongToast(R.string.SDCardFail);
        }
    }

}
