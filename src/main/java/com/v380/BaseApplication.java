/*
 * Starts the app-wide crash handler with the application context before the base Application
 * onCreate runs.
 */
package com.v380;

import android.app.Application;

import com.v380.util.EstarAppliectionErrorHandler;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        EstarAppliectionErrorHandler crashHandler = EstarAppliectionErrorHandler.getInstance();
        crashHandler.init(getApplicationContext());
        super.onCreate();
    }

}
