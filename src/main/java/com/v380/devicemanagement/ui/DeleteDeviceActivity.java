/*
 * Shows one row per device from FristImpl.getDeviceList(null), each with a checkbox, and after a
 * confirmation dialog removes the checked devices. The row checkboxes in derviceList are the only
 * record of what is selected, and delete reads the device IDs back from each row's text. isboolean
 * drives the select-all toggle; it is reset by a direct checkbox tap and by every rebuild of the
 * rows. After a deletion the rows are rebuilt from the device list.
 */
package com.v380.devicemanagement.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.v380.comm.BaseActivity;
import com.v380.comm.CommomDialog;
import com.v380.db.DBHelpeModel;
import com.v380.main.impl.FristImpl;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.ViewById;

@NoTitle
@EActivity(R.layout.delete_activity)
public class DeleteDeviceActivity extends BaseActivity {

    @ViewById
    LinearLayout derviceList;
    @ViewById
    TextView delete;
    @ViewById
    CheckBox selectAll;
    FristImpl fristImpl;
    private List<DeviceInfoVO> list = new ArrayList<DeviceInfoVO>();
    /**
     * The value the next select-all click applies to every row. It starts true, so the first click
     * checks all rows.
     */
    boolean isboolean = true;

    @Click
    void head_left() {
        finish();
    }


    /**
     * Runs once the views are bound; FristImpl has to exist before initList asks it for devices.
     */
    @Override
    @AfterViews
    public void initDate() {

        fristImpl = new FristImpl(this);

        initList();

    }


    private void initList() {

        // Old rows are removed and the list is replaced by a fresh query, so a rebuild never shows
        // a device twice.
        this.derviceList.removeAllViews();
        // 添加数据列表
        this.list.clear();
        isboolean = true;
        this.list = fristImpl.getDeviceList(null);
        for (int i = 0; i < list.size(); i++) {

            final DeviceInfoVO deviceInfoVO = list.get(i);
            View view = LayoutInflater.from(this).inflate(
                    R.layout.delete_device_list_item, null);
            TextView deviceIdTv = (TextView) view.findViewById(R.id.deviceId);
            final CheckBox check = (CheckBox) view.findViewById(R.id.check);
            deviceIdTv.setText(String.valueOf(deviceInfoVO.getDevID()));

            // A tap anywhere on the row toggles its checkbox through setChecked, which does not
            // fire the checkbox's click listener below, so select-all is not reset.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CheckBox ck = (CheckBox) v.findViewById(R.id.check);
                    ck.setChecked(!ck.isChecked());
                }
            });

            // A direct tap on the checkbox unticks select-all and sets the next select-all click
            // back to checking every row.
            check.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    selectAll.setChecked(false);
                    isboolean = true;
                }
            });
            this.derviceList.addView(view);

        }

    }

    /**
     * Each child of derviceList is cast to RelativeLayout, so the row layout's root has to be a
     * RelativeLayout.
     */
    private void checkLLBox(boolean isBoolean) {
        for (int i = 0; i < derviceList.getChildCount(); i++) {
            RelativeLayout ll = (RelativeLayout) this.derviceList.getChildAt(i);
            CheckBox ck = (CheckBox) ll.findViewById(R.id.check);
            ck.setChecked(isBoolean);
        }
    }

    @Click
    void selectAll() {
        // Alternates between checking and clearing every row, starting from whatever isboolean
        // currently holds.
        checkLLBox(isboolean);
        isboolean = !isboolean;
    }

    @Click
    void delete() {
        List<String> dList = new ArrayList<String>();
        boolean isBoolean = false;

        // Collects the trimmed ID text from every checked row; these strings are later parsed as
        // integers.
        for (int i = 0; i < derviceList.getChildCount(); i++) {

            RelativeLayout ll = (RelativeLayout) this.derviceList.getChildAt(i);
            TextView devidTv = (TextView) ll.findViewById(R.id.deviceId);

            CheckBox ck = (CheckBox) ll.findViewById(R.id.check);
            if (ck.isChecked()) {
                isBoolean = true;
                dList.add(devidTv.getText().toString().trim());
            }
        }

        // The confirmation dialog appears only when at least one row is checked.
        if (isBoolean) {
            final List<String> tempL = dList;

            CommomDialog commomDialog = new CommomDialog(this, R.style.dialog,getString(R.string.Delete_device),
                    new CommomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {

                                // For each ID, the device is deleted from the DBHelpeModel store
                                // by number and from DatabaseManager by integer ID, and then a
                                // registration thread is started.
                                DBHelpeModel db = new DBHelpeModel(DeleteDeviceActivity.this);
                                for (int i = 0; i < tempL.size(); i++) {

                                    // 数据库
                                    db.deleteDeviceVOByDeviceNo(tempL.get(i));

                                    DeviceInfo info = DatabaseManager
                                            .GetServerInfoByID(Integer
                                                    .valueOf(tempL.get(i)));
                                    DatabaseManager.DeleteServerInfo(info);

                                    // The shared counter is raised before each thread starts, so
                                    // each thread receives a new ID.
                                    LocalDefines.nClientDeviceSettingThreadID++;
                                    RegistClientWithDeviceArrayToServer registThread = new RegistClientWithDeviceArrayToServer(
                                            DeleteDeviceActivity.this,
                                            LocalDefines.nClientDeviceSettingThreadID);
                                    registThread.start();

                                }
                                // The rows are rebuilt after all IDs are handled, which also
                                // resets select-all.
                                initList();
                                DeleteDeviceActivity.this.showLongToast(R.string.toast_remove_from_list);
                            }
                        }
                    });


            commomDialog.setTitle(getString(R.string.AllDeviceDelete));
            commomDialog.show();

            commomDialog.setCancelTxt(getString(R.string.Cancel));
            commomDialog.setSubmitTxt(getString(R.string.allDeleteDevice));
        }

    }

}
