/*
 * Keeps app settings in one private SharedPreferences file behind typed put and get calls. Each
 * put saves at once and returns the same object, so puts can be chained. Each get falls back to a
 * fixed default for an unset key, and every instance that init makes reads and writes the same
 * file.
 */
package com.melnerio.easyhelp.base.commonutils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App settings in one SharedPreferences file. Unset keys read as false, 0 and "".
 */
public class EasySP {
    private static final String SP_NAME = "easy_sp";
    private final SharedPreferences sp;

    private EasySP(Context context) {
        // Only the application context is kept, so an Activity passed in is not held by this
        // object.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static EasySP init(Context context) {
        return new EasySP(context);
    }

    public EasySP putBoolean(String key, boolean value) {
        // apply writes to disk in the background, and a get made right after it already sees the
        // new value in memory.
        sp.edit().putBoolean(key, value).apply();
        return this;
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public EasySP putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
        return this;
    }

    public int getInt(String key) {
        return sp.getInt(key, 0);
    }

    public EasySP putString(String key, String value) {
        sp.edit().putString(key, value).apply();
        return this;
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }
}
