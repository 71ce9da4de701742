package com.melnerio.easyhelp.base.baseapp;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for helpers that are called without one.
 */
public class BaseApplication extends Application {

    private static BaseApplication baseApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        baseApplication = this;
    }

    public static Context getAppContext() {
        return baseApplication;
    }
}
