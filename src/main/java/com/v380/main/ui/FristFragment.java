/*
 * Runs the home page that lists the user's saved cameras in a pull-to-refresh list. On each resume
 * it reloads the device list from FristImpl and shows a black add-device panel when the list is
 * empty. It then starts a background pass that marks each entry's LAN, network and alarm flags and
 * redraws through refresh. Pull-to-refresh and a successful return from the add-device screens
 * start a device search, whose results come back to showSelectDeviceResult. Tapping a device logs
 * in through LoginDevice, and loginResult then opens either a password prompt or the player. The
 * handlers share the progress bar: each one that ends an operation closes it and stops both
 * DeviceScanner and the FristImpl search.
 */
package com.v380.main.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.sdk.custom.DeviceInfo;
import com.ralnoto.sdk.media.LoginHandle;
import com.ralnoto.sdk.media.LoginHelperEX;
import com.ralnoto.sdk.objects.OnlineResult;
import com.ralnoto.sdk.setting.AlarmAndPromptInfo;
import com.ralnoto.sdk.tools.DeviceScanner;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.v380.comm.BindDeviceInfo;
import com.v380.comm.CommomDialog;
import com.v380.comm.IPSharedPreferencesUtil;
import com.v380.comm.MoreDialog;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.devicemanagement.impl.InsertDeviceImpl;
import com.v380.devicemanagement.ui.DeleteDeviceActivity_;
import com.v380.devicemanagement.ui.InsertDeviceActivity_;
import com.v380.devicemanagement.ui.SettingDeviceActivity_;
import com.v380.devicemanagement.ui.UpdateDeviceInfoActivity_;
import com.v380.devicemanagement.ui.WifiInsertDeviceActivity_;
import com.v380.main.adapter.FristGridViewAdapter;
import com.v380.main.http.LoginDevice;
import com.v380.main.impl.FristImpl;
import com.v380.main.interfaces.LoginResultInterface;
import com.v380.main.interfaces.OnFristListener;
import com.v380.main.model.DeviceInfoVO;
import com.v380.v380.LocalDefines;
import com.v380.v380.NVPlayerPlayActivity;
import com.v380.v380.NVPlayerPlayFishEyeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frist_main)
public class FristFragment extends HomeBaseFragment implements OnFristListener,
        View.OnClickListener, LoginResultInterface {
    /**
     * Entries shown by the adapter. initDate and updateDeviceList replace this field with a new
     * list, so the adapter only sees the current list when refresh passes it along.
     */
    private List<DeviceInfoVO> list = new ArrayList<DeviceInfoVO>();
    @ViewById(R.id.pull_refresh_grid)
    PullToRefreshListView refreshGridView;
    FristGridViewAdapter gridViewAdapter;
    /**
     * A single Dialog is reused by both add-device dialogs. Its style is fixed by whichever method
     * creates it first, and later calls only swap its content view.
     */
    private Dialog insertDevceDialog;
    private FristImpl fristImpl;
    private SharedPreferencesUtil spU;

    /**
     * Runs after AndroidAnnotations injects the views. spU has to exist before initData, because
     * the refresh listener writes to it, and initAdapter resets ISREFRESH to false.
     */
    @AfterViews
    void init() {
        spU = new SharedPreferencesUtil(getActivity());
        initData();
        initAdapter();
    }

    /**
     * Posts to the list view so the adapter update runs on the UI thread even when called from the
     * background getLanDerviceIP. It passes the current list field, which is how a replaced list
     * reaches the adapter.
     */
    private void refresh() {
        refreshGridView.post(new Runnable() {

            @Override
            public void run() {
                gridViewAdapter.notifyDataSetChanged(list);
            }
        });
    }

    private void initData() {
        ListView gridView = refreshGridView.getRefreshableView();
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        fristImpl = new FristImpl(getActivity());
        // The labels apply only to the pull-from-start loading layout (start true, end false).
        final String pullLabel = getString(R.string.xlistview_header_hint_normal);
        ILoadingLayout startLabels = this.refreshGridView
                .getLoadingLayoutProxy(true, false);
        startLabels.setReleaseLabel(getString(R.string.xlistview_header_hint_ready));
        startLabels.setRefreshingLabel(getString(R.string.pull_to_refresh_refreshing_label));
        startLabels.setPullLabel(pullLabel);
        refreshGridView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

                    @Override
                    public void onRefresh(PullToRefreshBase refreshView) {
                        // Pulling is the only path that sets ISREFRESH to true; initAdapter sets
                        // it back to false.
                        spU.addAttribute(SharedPreferencesUtil.ISREFRESH, true);
                        gridViewAdapter.clearCacheMap();
                        refresh();
                        // The pull spinner is closed after a fixed 300 ms rather than when the
                        // search ends, because the search shows its own progress bar.
                        refreshGridView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                refreshGridView.onRefreshComplete();
                            }
                        }, 300);
                        selectDeviceByWifi();
                    }
                });
    }

    private void addMonitorVO(String url, String devID) {
        int i = 0;
        for (; i < list.size(); i++) {
            if (list.get(i).getDevID() == null) {
                break;
            }
        }

    }

    /**
     * The adapter is given this fragment as its OnFristListener, so row actions arrive in play,
     * more and the related methods below.
     */
    private void initAdapter() {

        gridViewAdapter = new FristGridViewAdapter(getActivity(), list, this);
        refreshGridView.setAdapter(gridViewAdapter);
        spU.addAttribute(SharedPreferencesUtil.ISREFRESH, false);
    }

    public void adapteResult(Object obj) {

    }

    @Override
    public void error() {

    }

    /**
     * Language codes ending in "zh" keep the default title. Any other code, such as "en" or "de",
     * gets the AP hint added in brackets to the second title.
     */
    private void showInsertDerviceDialog() {

        View view = getActivity().getLayoutInflater().inflate(
                R.layout.insert_device_dialog, null);
        Locale locale = getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (!language.endsWith("zh")) {
            // 如果不是中文，比如英文，德文等
            TextView tv = (TextView) view.findViewById(R.id.dialogtitle2);
            tv.setText("(" + getString(R.string.APSeekFine) + ")");
        }
        View insertDeviceDialogLL1 = view
                .findViewById(R.id.insertDeviceDialogLL1);
        View insertDeviceDialogLL2 = view
                .findViewById(R.id.insertDeviceDialogLL2);
        insertDeviceDialogLL1.setOnClickListener(this);
        insertDeviceDialogLL2.setOnClickListener(this);
        if (insertDevceDialog == null) {
            insertDevceDialog = new Dialog(getActivity(),
                    R.style.device_add_dialog_style2);
        }
        insertDevceDialog.setContentView(view);
        // Dismissing before show makes a dialog that is already open appear again with its new
        // content.
        if (insertDevceDialog.isShowing()) {
            insertDevceDialog.dismiss();
        }
        insertDevceDialog.show();

    }

    // 弹出添加设备的dialog
    @Override
    @Click
    public void insertDrvice() {
        showNewInsertDialog();
    }

    // 弹出添加设备的dialog
    private void showNewInsertDialog() {
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.new_insert_device_dialog, null);
        View insertDeviceDialogLL1 = view
                .findViewById(R.id.insertDeviceDialogLL1);
        View insertDeviceDialogLL2 = view
                .findViewById(R.id.insertDeviceDialogLL2);
        insertDeviceDialogLL1.setOnClickListener(this);
        insertDeviceDialogLL2.setOnClickListener(this);
        if (insertDevceDialog == null) {
            insertDevceDialog = new Dialog(getActivity(),
                    R.style.device_add_dialog_style3);
        }
        insertDevceDialog.setContentView(view);
        Window window = insertDevceDialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.frist_page_dialog_in);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (insertDevceDialog.isShowing()) {
            insertDevceDialog.dismiss();
        }
        insertDevceDialog.show();
    }

    /**
     * Both rows close the dialog before starting a screen. Wi-Fi setup uses request code 200 and
     * manual add uses 100, and onActivityResult matches these codes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insertDeviceDialogLL1:
                if (insertDevceDialog != null) {
                    insertDevceDialog.dismiss();
                }
                startActivityForResult(new Intent(getActivity(),
                        WifiInsertDeviceActivity_.class), 200);

                break;
            case R.id.insertDeviceDialogLL2:
                if (insertDevceDialog != null) {
                    insertDevceDialog.dismiss();
                }
                Intent intent = new Intent(getActivity(),
                        InsertDeviceActivity_.class);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    /**
     * AndroidAnnotations binds this to the view whose id matches the method name. It uses the same
     * request code as the Wi-Fi row of the dialog.
     */
    @Click
    void wifiSetting() {
        startActivityForResult(new Intent(getActivity(),
                WifiInsertDeviceActivity_.class), 200);
    }

    /**
     * Starts manual add with request code 100, the same as the second dialog row.
     */
    @Click
    void insertDevice_() {
        Intent intent = new Intent(getActivity(),
                InsertDeviceActivity_.class);
        startActivityForResult(intent, 100);
    }

    /**
     * initDate runs first so that getLanDerviceIP captures the freshly loaded list. Both the
     * memory and disk image caches are cleared so that thumbnails load again.
     */
    @Override
    public void onResume() {
        super.onResume();
        initDate();
        getLanDerviceIP();
        ImageLoader.getInstance().clearMemoryCache();
        ImageLoader.getInstance().clearDiskCache();
        if (insertDevceDialog != null && insertDevceDialog.isShowing()) {
            insertDevceDialog.dismiss();
        }
    }



    /**
     * Replaces the list with fristImpl.getDeviceList(this) and pushes it to the adapter. It then
     * sets the Wi-Fi tip text and shows the add panel only when the list is empty and this page is
     * visible.
     */
    private void initDate() {
        list.clear();
        list = fristImpl.getDeviceList(this);
        addMonitorVO(null, null);
        refresh();

        TextView wifiMsg = (TextView) getActivity().findViewById(R.id.wifi_tip_message);
        // Turns "WIFI" into "Wifi" and each "-" into a line break, so a tip of "A-B" shows on two
        // lines.
        wifiMsg.setText(getString(R.string.strSmartLink).replace("WIFI", "Wifi").replace("-", "\n"));

        showAddPanel(list.size() <= 0 && getUserVisibleHint());
    }

    /**
     * Shows the black add-device panel with the header hidden, or the reverse with the back view
     * hidden as well. The panel is this page's: it goes when another page shows, in a pager or
     * after a tab switch.
     */
    private void showAddPanel(boolean show) {
        if (show) {
            getActivity().findViewById(R.id.content).setBackgroundColor(Color.BLACK);
            getActivity().findViewById(R.id.frist_bg).setBackgroundColor(Color.BLACK);
            getActivity().findViewById(R.id.head_head_ll).setVisibility(View.GONE);
            getActivity().findViewById(R.id.add_message_title).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.addMenuDiv).setVisibility(View.VISIBLE);
        } else {
            getActivity().findViewById(R.id.content).setBackgroundColor(Color.parseColor("#f0f0f0"));
            getActivity().findViewById(R.id.frist_bg).setBackgroundColor(Color.parseColor("#f0f0f0"));
            getActivity().findViewById(R.id.head_head_ll).setVisibility(View.VISIBLE);
            getActivity().findViewById(R.id.add_message_title).setVisibility(View.GONE);
            getActivity().findViewById(R.id.addMenuDiv).setVisibility(View.GONE);
            getActivity().findViewById(R.id.back).setVisibility(View.GONE);
        }
    }

    /**
     * A pager can call this before the fragment is resumed. The isResumed check keeps showAddPanel
     * from running before the activity views are ready and before the list is loaded.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            showAddPanel(isVisibleToUser && list.size() <= 0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the normal header and background so the black panel does not stay on screen for
        // other pages.
        showAddPanel(false);
    }

    /**
     * Only replaces the field without redrawing; the adapter sees the new list at the next
     * refresh.
     */
    @Override
    public void updateDeviceList(List<DeviceInfoVO> list) {
        this.list = list;
    }

    /**
     * The progress bar opens before the login task starts. loginResult later drops a successful
     * login if that bar has already been closed, for example through onBack.
     */
    @Override
    public void play(DeviceInfoVO deviceInfo) {
        openProgressBar(R.string.loading, true);
        DeviceInfo deviceInfoTemp = new BindDeviceInfo(getActivity())
                .getDeviceInfo(deviceInfo.getDevID(),
                        deviceInfo.getDevpwd(), deviceInfo.getDevName());
        new LoginDevice(deviceInfo, deviceInfoTemp, this, getActivity(), true,
                false).execute();

    }

    /**
     * Only the matching pairs 100/100 and 200/200 start a search. Any other result, such as a
     * cancel, leaves the list as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 100) {
            if (resultCode == 100) {
                selectDeviceByWifi();
            }
        } else if (requestCode == 200) {
            if (resultCode == 200) {
                selectDeviceByWifi();
            }
        }
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether that network is available.
     */
    public boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * When offline, it marks every device "N" for both flags and redraws without searching. When
     * online, it opens the progress bar and asks fristImpl to search, and the answer arrives in
     * showSelectDeviceResult.
     */
    public void selectDeviceByWifi() {
        if (!isNetworkConnected(getActivity())) {
            refreshGridView.postDelayed(new Runnable() {

                @Override
                public void run() {
                    refreshGridView.onRefreshComplete();
                }
            }, 300);
            for (int j = 0; j < list.size(); j++) {
                list.get(j).setNewInLan("N");
                list.get(j).setNewNetWork("N");
            }
            if (getActivity() != null && !getActivity().isFinishing()) {
                refresh();
            }

        } else {
            openProgressBar(R.string.searching, true);
            fristImpl.selectDeviceByWifi(this);
        }
    }

    /**
     * A statue of "1" means success, and any other value just closes the progress bar and stops
     * scanning. A success is ignored when the activity is finishing or the bar is no longer shown.
     */
    @Override
    public void loginResult(Message msg, String statue, DeviceInfo info,
                            AlarmAndPromptInfo apInfo, final DeviceInfoVO deviceInfoVO) {
        if ("1".equals(statue)) {
            if ((getActivity() != null && getActivity().isFinishing())
                    || !isProgressBarShow()) {
                return;
            }
            closeProgressBar();
            DeviceScanner.reset();
            fristImpl.closeSelectDevice();

            final Bundle bundle = msg.getData();
            // The login handle travels in the message bundle under "device_param", and startVideo
            // writes it back under the same key.
            final LoginHandle loginHandle = bundle.getParcelable("device_param");
            final String name = deviceInfoVO.getNickname();
            // The display name falls back to the device ID when the nickname is null or empty. For
            // example, nickname "" with ID "12345" gives "12345", while the raw nickname is still
            // passed on separately.
            String nameTemp = name;
            if (null == name || "".equals(name)) {
                nameTemp = deviceInfoVO.getDevID();
            }
            // 说明密码是空的，要跳转到安全子设置的页面强制用户去设备密码，也可忽略这个步骤直接进行点击坑
            if (info.getStrPassword() == null || "".equals(info.getStrPassword())){
                // A local copy is needed because the anonymous listener can only capture
                // effectively final values.
                final String finalName  = nameTemp;
                // Confirming opens UpdateDeviceInfoActivity_ with setNewPwd true. Declining plays
                // the video anyway.
                CommomDialog commomDialog = new CommomDialog(
                        getActivity(), R.style.dialog, getString(R.string.str_notice_pwd_need_set),
                        new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, boolean confirm) {
                                if (confirm) {
                                    Intent intent = new Intent(getActivity(), UpdateDeviceInfoActivity_.class);
                                    intent.putExtra("deviceInfo", deviceInfoVO);
                                    intent.putExtra("setNewPwd", true);
                                    startActivity(intent);
                                } else {
                                    startVideo(bundle, loginHandle, finalName,deviceInfoVO.getNickname());
                                }
                            }
                        });
                commomDialog.setTitle(getString(R.string.str_security_notice));
                commomDialog.show();
                commomDialog.setCancelTxt(getString(R.string.str_permission_neglect));
                String applicationName = getString(R.string.app_name);
                // For this one app name the ignore button is hidden, so the only choices left are
                // setting the password or closing the dialog.
                if ("Jasboom".equals(applicationName)) {
                    commomDialog.setCancelVisibility(View.GONE);
                }
                commomDialog.setSubmitTxt(getString(R.string.str_permission_setting));
            }else{
                startVideo(bundle, loginHandle, nameTemp,deviceInfoVO.getNickname());
            }
        } else {
            closeProgressBar();
            DeviceScanner.reset();
            fristImpl.closeSelectDevice();
        }

    }



    /**
     * Picks the player by camera type: 1 or 2 opens the fisheye player, and any other value, such
     * as 0, opens NVPlayerPlayActivity. Both players receive the name, the nickname and the login
     * bundle.
     */
    private void startVideo(Bundle bundle, LoginHandle loginHandle,
                            String name,String nickname) {
        bundle.putParcelable("device_param", loginHandle);
        int camType = loginHandle.getCamType();

        if (camType == 1 || camType == 2) {
            Intent intent = new Intent(getActivity(),
                    NVPlayerPlayFishEyeActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("nickname", nickname);
            intent.putExtras(bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(),
                    NVPlayerPlayActivity.class);
            intent.putExtra("name", name);
            intent.putExtra("nickname", nickname);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @Override
    public void onClickAlarmOn(int index, String alarmBoolean, DeviceInfo deviceInfo) {
        // alarmBoolean is the current state and must not be null. The check ignores case, so both
        // "TRUE" from getLanDerviceIP and "true" from alarmOnRefresh select the deactivating
        // message. The result arrives in alarmOnRefresh.
        if ("TRUE".equals(alarmBoolean.toUpperCase())) {
            openProgressBar(R.string.str_monitor_deactivating, false);
        } else {
            openProgressBar(R.string.str_monitor_activating, false);
        }
        fristImpl.setAlarmOn(index, alarmBoolean, deviceInfo, this, getActivity());
    }

    /**
     * Type 1 means success: it shows a toast for the new state and stores it at index as "true" or
     * "false". Any other type only shows the matching failure toast and leaves the list unchanged.
     */
    @Override
    public void alarmOnRefresh(int type, int index, boolean isAlarmOn, DeviceInfo deviceInfo) {
        closeProgressBar();
        DeviceScanner.reset();
        fristImpl.closeSelectDevice();
        if (1 == type) {
            if (isAlarmOn) {
                showLongToast(R.string.str_monitor_activate_success);
            } else {
                showLongToast(R.string.str_monitor_deactivate_success);
            }
            list.get(index).setIsAlarmOn(isAlarmOn + "");
            refresh();
            return;
        } else {
            if (isAlarmOn) {
                showLongToast(R.string.str_monitor_activate_fail);
            } else {
                showLongToast(R.string.str_monitor_deactivate_fail);
            }
        }
    }

    /**
     * Returns false after closing a closable progress bar and stopping scanning and search. It
     * returns true in every other case, including when the bar is shown but not closable.
     */
    @Override
    public boolean onBack() {
        if (isProgressBarShow()) {
            if (isProgressBarClose()) {
                closeProgressBar();
                DeviceScanner.reset();
                fristImpl.closeSelectDevice();
                return false;
            }
        }
        return true;
    }

    @Override
    public void showSelectDeviceResult(ArrayList<DeviceInfo> listDate) {
        // If the activity is finishing, it returns with the progress bar still open and skips the
        // LAN pass.
        if (getActivity() != null && getActivity().isFinishing()) {
            return;
        }
        closeProgressBar();
        if (listDate.size() > 0) {
            DeviceInfoVO dInfo;
            String str = "";
            for (DeviceInfo deviceInfo : listDate) {
                dInfo = new DeviceInfoVO();
                dInfo.transformation(deviceInfo);
                // Collects the found IDs for the toast. For example, IDs 101 and 202 give
                // "101,202,", with a trailing comma.
                str = str + dInfo.getDevID() + ",";
                list.add(0, dInfo);
            }

            list.clear();
            list = fristImpl.getDeviceList(this);
            // initDate reloads from fristImpl, so what is shown comes from the stored devices
            // rather than from listDate.
            initDate();
            refresh();
            showLongToast(getString(R.string.add_device) + str);
        } else {
            showLongToast(R.string.no_dev_found);
        }
        // Runs after both outcomes, so the LAN and online flags are refreshed after every search.
        getLanDerviceIP();
    }

    @Override
    public void editDeviceInfo(DeviceInfoVO deviceInfo) {
        Intent intent = new Intent(getActivity(),
                UpdateDeviceInfoActivity_.class);
        intent.putExtra("deviceInfo", deviceInfo);
        // setNewPwd false tells this plain edit apart from the forced password path in
        // loginResult.
        intent.putExtra("setNewPwd", false);
        startActivity(intent);
    }

    @Override
    public void editDeviceParameterInfo(DeviceInfoVO deviceInfo){
        Intent intent = new Intent(getActivity(),
                SettingDeviceActivity_.class);
        intent.putExtra("deviceInfo", deviceInfo);
        startActivity(intent);
    }
    /**
     * The dialog reports a type: 1 deletes, 2 toggles the alarm, 3 edits the info and 4 opens the
     * parameter settings. Any other type is ignored.
     */
    @Override
    public void more(final int index, final DeviceInfo info, final DeviceInfoVO deviceInfo) {
        final MoreDialog moreDialog = new MoreDialog(getActivity(), R.style.dialog,
                new MoreDialog.OnCloseListener() {
                    @Override
                    public void onClick(int type, String alarmBoolean) {
                        if (1 == type) {
                            deleteDevice(deviceInfo);
                        } else if (2 == type) {
                            onClickAlarmOn(index, alarmBoolean, info);
                        } else if(3 == type){
                            editDeviceInfo(deviceInfo);
                        }else if(4 == type){
                            editDeviceParameterInfo(deviceInfo);
                        }
                    }
                }, deviceInfo);
        moreDialog.show();
    }

    @Override
    public void deleteDevice(final DeviceInfoVO deviceInfo) {
        new CommomDialog(getActivity(), R.style.dialog,
                getString(R.string.alert_delete_server),
                new CommomDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            InsertDeviceImpl insertDeviceImpl = new InsertDeviceImpl(
                                    getActivity());
                            boolean bl = insertDeviceImpl
                                    .deleteDevice(deviceInfo.getDevID() + "");
                            if (bl) {
                                // The database record is looked up by the numeric ID, so a
                                // non-numeric device ID would throw NumberFormatException here.
                                DeviceInfo deviceInfo_ = DatabaseManager.GetServerInfoByID(Integer.valueOf(deviceInfo.getDevID()));
                                DatabaseManager.DeleteServerInfo(deviceInfo_);
                                // Each deletion raises the shared counter and passes the new value
                                // to the thread that registers the client's device list with the
                                // push server again.
                                LocalDefines.nClientDeviceSettingThreadID++;
                                new RegistClientWithDeviceArrayToServer(getActivity(), LocalDefines.nClientDeviceSettingThreadID).start();
                                showLongToast(R.string.toast_remove_from_list);
                            } else {
                                showLongToast(R.string.deleteFail);
                            }
                            // The toast has already been shown at this point; only the list update
                            // is skipped when the activity is gone.
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // Removes only the first entry with the same ID. initDate then reloads
                            // the whole list from fristImpl.
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).getDevID()
                                        .equals(deviceInfo.getDevID())) {
                                    list.remove(i);
                                    break;
                                }
                            }
                            initDate();
                            refresh();
                        }
                    }
                }).show();
    }

    /**
     * Runs on a background thread through AndroidAnnotations. All UI updates go through refresh,
     * which posts them to the list view.
     */
    @Background
    void getLanDerviceIP() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        IPSharedPreferencesUtil ips = new IPSharedPreferencesUtil(
                getActivity());
        // The pass works on the list it started with; initDate may replace the field meanwhile, and
        // the pass started after that marks the new one.
        final List<DeviceInfoVO> list = this.list;

        // Declared outside the try so the second phase can use the scan result. It stays null if
        // the scan throws.
        ArrayList<DeviceInfo> listDervice = null;
        try {
			// Both flags are reset to "N" and redrawn before the scan, so devices that are no
			// longer found do not keep an old "Y".
			for (int j = 0; j < list.size(); j++) {
				list.get(j).setNewInLan("N");
				list.get(j).setNewNetWork("N");
			}
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}
			refresh();
            listDervice = DeviceScanner.getDeviceListFromLan();
            if (listDervice != null && listDervice.size() > 0) {
                DeviceScanner.reset();
                // Each found device's IP is stored under its numeric ID as a string, for example
                // 12345 stored as "12345" mapped to its IP. The matching list entry is then marked
                // as in the LAN.
                for (int i = listDervice.size() - 1; i >= 0; i--) {
                    DeviceInfo dVIndo = listDervice.get(i);
                    ips.addAttribute(dVIndo.getnDevID() + "", dVIndo.getStrIP());
                    for (int j = 0; j < list.size(); j++) {
                        if ((dVIndo.getnDevID() + "").equals(list.get(j).getDevID())) {
                            list.get(j).setNewInLan("Y");
                            break;
                        }
                    }
                }
            }
            DeviceScanner.reset();
            refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Asks LoginHelperEX for each device's status and applies it only when nReuslt is 0.
            // Online status 0 gives "N", 1 gives "Y" and 10 gives "", while any other status keeps
            // the "N" from the first phase.
            for (int i = list.size() - 1; i >= 0; i--) {
                if (listDervice != null && listDervice.size() > 0) {
                    for (int j = 0; j < listDervice.size(); j++) {
                        if ((list.get(i).getDevID() + "").equals(listDervice.get(j).getnDevID())) {
                            break;
                        }
                    }
                }
                DeviceInfoVO dev = list.get(i);
                DeviceInfo temp = getDeviceInfo(dev);

                OnlineResult onlineResult = LoginHelperEX.getStatFromMR(temp);
                if (onlineResult.getnReuslt() == 0) {
                    if (onlineResult.getnOnlineStat() == 0) {
                        list.get(i).setNewNetWork("N");
                    } else if (onlineResult.getnOnlineStat() == 1) {
                        list.get(i).setNewNetWork("Y");
                    } else if (onlineResult.getnOnlineStat() == 10){
                        list.get(i).setNewNetWork("");
                    }

                    // Alarm status 2 gives "TRUE" and 0 or 1 gives "FALSE"; any other value leaves
                    // the stored state unchanged.
                    if (onlineResult.getnAlarmStat() == 2) {
                        list.get(i).setIsAlarmOn("TRUE");
                    } else if (onlineResult.getnAlarmStat() == 0 || onlineResult.getnAlarmStat() == 1) {
                        list.get(i).setIsAlarmOn("FALSE");
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        refresh();

    }

    /**
     * Builds the SDK DeviceInfo from the entry's ID, password and name through BindDeviceInfo, the
     * same way play does inline.
     */
    protected DeviceInfo getDeviceInfo(DeviceInfoVO deviceInfo) {
        BindDeviceInfo BindDeviceInfo = new BindDeviceInfo(getActivity());
        DeviceInfo deviceInfoTemp = BindDeviceInfo.getDeviceInfo(deviceInfo.getDevID(),
                deviceInfo.getDevpwd(), deviceInfo.getDevName());
        return deviceInfoTemp;
    }

    /**
     * No result is requested, so the list is reloaded by onResume when this page shows again.
     */
    @Override
    public void deleteAllDevice() {
        Intent intent = new Intent(getActivity(), DeleteDeviceActivity_.class);
        startActivity(intent);
    }
}
