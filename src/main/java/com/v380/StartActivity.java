/*
 * Splash screen that sets the refresh flag, waits three seconds on a background thread and then,
 * back on the UI thread, opens the main menu. When a password is stored, it opens a LockDialog
 * first, which leads either to the menu or to closing the splash.
 */
package com.v380;

import android.app.Dialog;
import android.content.Intent;

import com.ralnoto.Merkury.R;
import com.v380.comm.BaseActivity;
import com.v380.comm.SharedPreferencesUtil;
import com.v380.devicemanagement.ui.LockDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;
import org.androidannotations.annotations.NoTitle;
import org.androidannotations.annotations.UiThread;

/**
 * 启动页：等待后进入主菜单，设置了密码时先解锁。
 *
 */
@EActivity(R.layout.start)
@Fullscreen
@NoTitle
public class StartActivity extends BaseActivity {
    SharedPreferencesUtil sp;

    @Override
    @AfterViews
    public void initDate() {
        sp = new SharedPreferencesUtil(this);
        // Sets the ISREFRESH flag to true on each app start, before the wait begins.
        sp.addAttribute(SharedPreferencesUtil.ISREFRESH, true);
        loging();
    }

    @Background
    void loging() {

        try {
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        startMain();
    }

    /**
     * Finishing here takes the splash off the back stack, so back from the menu does not return to
     * it.
     */
    private void start() {
        Intent intent = new Intent(this, NewMenuActivity2.class);
        startActivity(intent);
        finish();
    }

    @UiThread
    void startMain() {

        // Skips navigation if the activity began finishing during the wait.
        if (!isFinishing()) {

            // An empty stored password means no lock; any other value, null included, goes to the
            // lock dialog.
            if ("".equals(sp.getAttribute(SharedPreferencesUtil.PWDEORD))) {
                start();
            } else {

                // A successful unlock opens the menu through start(). Closing the dialog finishes
                // the splash without opening anything.
                Dialog lockDialog = new LockDialog(this, R.style.dialog2, 2, new LockDialog.LockResult() {

                    @Override
                    public void result() {
                        StartActivity.this.start();
                    }

                    @Override
                    public void close() {
                        StartActivity.this.finish();
                    }
                });
                lockDialog.setCancelable(true);
                lockDialog.show();
            }
        }
    }
}
