/*
 * Main menu screen that shows one content fragment at a time in R.id.content and picks it from a
 * four-tab bottom bar built in code. onCreate binds the header views, builds the bar, shows the
 * device list, initialises the local database and starts push registration. A tab tap flows
 * through chanagePage, which recolours the bar, then setSelectByIndex, which highlights the tab,
 * then click, which swaps the fragment and header. homeBaseFragment always holds the current
 * fragment. The back key, the add-device button and activity results read it, and several of them
 * cast it to FristFragment_.
 */
package com.v380;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnoto.Merkury.R;
import com.ralnoto.db.DatabaseManager;
import com.ralnoto.xingepush.RegistClientToServer;
import com.ralnoto.xingepush.RegistClientWithDeviceArrayToServer;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.v380.comm.CommomDialog;
import com.v380.devicemanagement.ui.APInsertDeviceActivity_;
import com.v380.main.ui.AlbumFragment_;
import com.v380.main.ui.FristFragment_;
import com.v380.main.ui.HomeBaseFragment;
import com.v380.main.ui.SettingFragment_;
import com.v380.main.ui.ThirdFragment_;
import com.v380.modle.MenuVO;
import com.v380.v380.AlarmNoticeSettingActivity;
import com.v380.v380.LocalDefines;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class NewMenuActivity2 extends FragmentActivity implements View.OnClickListener {
    private RelativeLayout about;
    private ImageButton head_left;
    private ImageButton back;
    private LinearLayout mIndicator;
    /**
     * Replaced by a new instance on every tab switch. Casts to FristFragment_ elsewhere only hold
     * while tab 0 is showing.
     */
    private HomeBaseFragment homeBaseFragment;
    private ImageButton insertDrvice;
    private TextView head_title;
    private LinearLayout bor;
    private RelativeLayout openDerviceList;
    private RelativeLayout photoMenu;
    private RelativeLayout playVideo;
    private RelativeLayout updatePwd;

    /**
     * Caps registration runs at three. It is an instance field starting at 0, and InitXingePush
     * runs once per onCreate.
     */
    public int nRegistCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_slidingmenu_1);

        head_left = (ImageButton) findViewById(R.id.head_left);
        insertDrvice = (ImageButton) findViewById(R.id.insertDrvice);
        back = (ImageButton) findViewById(R.id.back);
        bor = (LinearLayout) findViewById(R.id.bor);
        head_title = (TextView) findViewById(R.id.head_title);
        mIndicator = (LinearLayout) findViewById(R.id.mIndicator);

        // Both header buttons are handled by this activity's onClick.
        insertDrvice.setOnClickListener(this);
        back.setOnClickListener(this);
        // Must follow the findViewById calls, because building the bar adds views to mIndicator.
        initSlidingMenu(savedInstanceState);
        initView();
        head_title.setText(getString(R.string.btn_serverList));
        // 初始化本地数据库。
        DatabaseManager.InitDataBase(this);
        InitXingePush();
    }

    private void fristPageColor() {

    }

    /**
     * Shows the device list first, then builds one bar item per MenuVO. In each inflated
     * main_down_btn, child 0 is the icon and child 1 the title. The item's tag holds its MenuVO,
     * so a click can recover the entry.
     */
    @SuppressLint("ResourceAsColor")
    private void initSlidingMenu(Bundle savedInstanceState) {

        homeBaseFragment = new FristFragment_();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content,
                        homeBaseFragment)
                .commit();

        // The order of this list sets the tab indices that click() switches on: 0 devices, 1
        // playback, 2 config, 3 more.
        List<MenuVO> list = new ArrayList<MenuVO>();

        MenuVO devicesMenu = new MenuVO();
        devicesMenu.setTitle(getString(R.string.btn_serverList));
        devicesMenu.setImageId(R.drawable.device);
        devicesMenu.setSelectImageId(R.drawable.device_click);
        list.add(devicesMenu);

        MenuVO playbackMenu = new MenuVO();
        playbackMenu.setTitle(getString(R.string.VideoPlayBack));
        playbackMenu.setImageId(R.drawable.playback);
        playbackMenu.setSelectImageId(R.drawable.playback_click);
        list.add(playbackMenu);

        MenuVO configMenu = new MenuVO();
        configMenu.setTitle(getString(R.string.devcieConfig));
        configMenu.setImageId(R.drawable.configure);
        configMenu.setSelectImageId(R.drawable.configure_click);
        list.add(configMenu);

        MenuVO moreMenu = new MenuVO();
        moreMenu.setTitle(getString(R.string.morefunction));
        moreMenu.setImageId(R.drawable.dots);
        moreMenu.setSelectImageId(R.drawable.dots_click);
        list.add(moreMenu);

        for (int i = 0; i < list.size(); i++) {
            LinearLayout convertView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.main_down_btn, null);
            convertView.setBackgroundColor(Color.parseColor("#222222"));
            // The index stored in the MenuVO is how chanagePage and click learn which tab was
            // tapped.
            list.get(i).setIndex(i);
            convertView.setTag(list.get(i));
            TextView tv_title = (TextView) convertView.getChildAt(1);
            tv_title.setText(list.get(i).getTitle());

            ImageView img = (ImageView) convertView.getChildAt(0);
            img.setImageResource(list.get(i).getImageId());
            // The first tab starts highlighted to match the device list fragment already placed in
            // content.
            if (i == 0) {
                tv_title.setTextColor(Color.parseColor("#44e0d5"));
                img.setImageResource(list.get(i).getSelectImageId());
            }
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    chanagePage(v);
                }
            });
            // Zero width with weight 1 splits the bar evenly among the four items.
            mIndicator.addView(convertView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
    }

    /**
     * The tapped view's parent must be the bar, with at least four children, since children 0 to 3
     * are coloured without checks. Tab 0 gives every item a dark #222222 background and any other
     * tab gives white. Example: tapping playback (index 1) whitens all four, highlights playback
     * and loads AlbumFragment_.
     */
    private void chanagePage(View v) {
        MenuVO men = (MenuVO) v.getTag();

        int index = men.getIndex();
        LinearLayout downLL = (LinearLayout) v.getParent();
        if (index == 0) {
            downLL.getChildAt(0).setBackgroundColor(Color.parseColor("#222222"));
            downLL.getChildAt(1).setBackgroundColor(Color.parseColor("#222222"));
            downLL.getChildAt(2).setBackgroundColor(Color.parseColor("#222222"));
            downLL.getChildAt(3).setBackgroundColor(Color.parseColor("#222222"));
        } else {
            downLL.getChildAt(0).setBackgroundColor(Color.WHITE);
            downLL.getChildAt(1).setBackgroundColor(Color.WHITE);
            downLL.getChildAt(2).setBackgroundColor(Color.WHITE);
            downLL.getChildAt(3).setBackgroundColor(Color.WHITE);
        }
        setSelectByIndex(v, index);
        click(index);
    }

    /**
     * First resets every item to grey text and its normal icon, then gives only the tapped view
     * teal text and its selected icon.
     */
    private void setSelectByIndex(View v, int index) {
        for (int i = 0; i < mIndicator.getChildCount(); i++) {
            LinearLayout templl = (LinearLayout) mIndicator.getChildAt(i);
            MenuVO tempMe = (MenuVO) templl.getTag();
            TextView tv_title = (TextView) templl.getChildAt(1);
            tv_title.setTextColor(Color.parseColor("#a9a9a9"));
            ((ImageView) templl.getChildAt(0)).setImageResource(tempMe.getImageId());
        }
        LinearLayout templl = (LinearLayout) v;
        MenuVO tempMe = (MenuVO) v.getTag();
        TextView tv_title = (TextView) templl.getChildAt(1);
        tv_title.setTextColor(Color.parseColor("#44e0d5"));

        ((ImageView) templl.getChildAt(0)).setImageResource(tempMe.getSelectImageId());
    }

    private void initView() {

    }

    /**
     * Puts back the add-device button and device list title that click() may have hidden, using a
     * fresh FristFragment_.
     */
    private void startFirstFrament() {
        insertDrvice.setVisibility(View.VISIBLE);
        head_title.setText(getString(R.string.btn_serverList));
        homeBaseFragment = new FristFragment_();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, homeBaseFragment).commit();
    }

    /**
     * The add-device button and bor are hidden before branching, and only id 0 shows the button
     * again. An id outside 0 to 3 changes no fragment but still hides them. Branches 1 to 3 also
     * hide the back button and show the header row.
     */
    public void click(int id) {
        insertDrvice.setVisibility(View.INVISIBLE);
        bor.setVisibility(View.GONE);
        if (id == 0) {
            startFirstFrament();
        } else if (id == 1) {
            back.setVisibility(View.INVISIBLE);
            head_title.setText(getString(R.string.VideoPlayBack));
            homeBaseFragment = new AlbumFragment_();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, homeBaseFragment).commit();
            findViewById(R.id.head_head_ll).setVisibility(View.VISIBLE);
        } else if (id == 3) {
            back.setVisibility(View.INVISIBLE);
            head_title.setText(getString(R.string.morefunction));
            homeBaseFragment = new ThirdFragment_();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, homeBaseFragment).commit();
            findViewById(R.id.head_head_ll).setVisibility(View.VISIBLE);
        } else if (id == 2) {
            back.setVisibility(View.INVISIBLE);
            head_title.setText(getString(R.string.devcieConfig));
            homeBaseFragment = new SettingFragment_();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content, homeBaseFragment).commit();
            findViewById(R.id.head_head_ll).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request 200 with result 100 reruns onResume on the current fragment. The cast assumes the
     * device list tab is showing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200 && resultCode == 100) {
            ((FristFragment_) homeBaseFragment).onResume();
        }
    }

    /**
     * If the current fragment's onBack returns true, the device list asks for confirmation before
     * finishing, while any other tab switches back to tab 0 as if it were tapped. With no fragment
     * set, ret stays true and the same path runs. A false from onBack is returned as is.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ret = true;
            if (homeBaseFragment != null)
                ret = (homeBaseFragment).onBack();
            if (ret) {

                if (homeBaseFragment instanceof FristFragment_) {
                    new CommomDialog(this, R.style.dialog, getString(R.string.str_Notic_Close_APP), new CommomDialog.OnCloseListener() {

                        @Override
                        public void onClick(Dialog dialog, boolean confirm) {
                            if (confirm) {

                                finish();
                            }

                        }
                    }).show();

                } else {
                    chanagePage(mIndicator.getChildAt(0));
                }
            }
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * The two checks are independent. Add-device forwards to the device list fragment through a
     * cast, and back returns to tab 0.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == insertDrvice.getId()) {
            ((FristFragment_) homeBaseFragment).insertDrvice();
        }
        if (v.getId() == back.getId()) {
            chanagePage(mIndicator.getChildAt(0));
        }
    }

    /**
     * 注册信鸽推送。
     */
    private void InitXingePush() {
        Context context = getApplicationContext();
        // 信鸽
        XGPushManager.registerPush(context);
        // A second registration with a callback. On failure it logs the error and retries once,
        // and the retry's own failure is ignored.
        XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {

                XGPushConfig.getToken(NewMenuActivity2.this);

                XGPushConfig.getAccessId(NewMenuActivity2.this);

                XGPushConfig.getAccessKey(NewMenuActivity2.this);

            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.e("XGPush123___2", " onFail errCode = " +
                        errCode + " msg " + msg);
                XGPushManager.registerPush(getApplicationContext(), new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        XGPushConfig.getToken(NewMenuActivity2.this);

                        XGPushConfig.getAccessId(NewMenuActivity2.this);

                        XGPushConfig.getAccessKey(NewMenuActivity2.this);

                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {

                    }
                });

            }
        });

        // Reads whatever token is stored right now, which may be null or short.
        // RegistClientToServer checks for 40 characters and fetches it again if needed.
        LocalDefines.strClientID = XGPushConfig.getToken(this);
        // The preference file and key share one name. The default of false means that, with no
        // stored value, registration runs.
        boolean isReceiverMssage = getSharedPreferences(
                LocalDefines.DEVICE_MESSAGE_RECEIVE, Context.MODE_APPEND)
                .getBoolean(LocalDefines.DEVICE_MESSAGE_RECEIVE, false);

        AlarmNoticeSettingActivity.readSettings(this);
        // Each registration raises the shared LocalDefines thread counters first, so each new
        // thread is built with a fresh ID.
        if (!isReceiverMssage && nRegistCount < 3) {// 第一次启动把信鸽信息注册到服务器。

            nRegistCount++;
            Log.e("XGPush123___", "\u6ce8\u518c\u8bbe\u5907");
            LocalDefines.nClientRegistThreadID++;
            RegistClientToServer registPad = new RegistClientToServer(context, LocalDefines.nClientRegistThreadID);

            // Both threads run alongside the UI. The client thread returns without sending
            // anything if no valid token is available.
            registPad.start();
            LocalDefines.nClientDeviceSettingThreadID++;
            RegistClientWithDeviceArrayToServer registDevice = new RegistClientWithDeviceArrayToServer(context, LocalDefines.nClientDeviceSettingThreadID);

            registDevice.start();

        }
    }

    /**
     * 打开给AP添加设备界面。
     */
    public void startAPInsertDeviceActivity(ScanResult Result) {

        // The chosen network's SSID travels as the "ssid" extra. The result comes back with
        // request code 300, which onActivityResult passes only to super.
        Intent intent = new Intent(this, APInsertDeviceActivity_.class);
        intent.putExtra("ssid", Result.SSID);
        startActivityForResult(intent, 300);

    }

    /**
     * Exceptions from building or showing the toast, such as a call from a thread without a
     * Looper, are caught and printed so they do not propagate.
     */
    public void showLongToast(final String tip) {
        try {
            Toast.makeText(this, tip, Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
