/*
 * Keeps WRControlManager values as typed key–value pairs in one app-private SharedPreferences
 * file. init() opens that file from the constructor and holds it in mPrefs for every later get and
 * put. Each write builds its own editor and calls apply(), so readers see the new value at once
 * while the disk write happens in the background. Doubles are stored through their long bit
 * pattern, and clearSDCardFile hands off to AppFileManager without touching the preferences.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnerio.easyhelp.manager.AppFileManager;

/**
 * WRControlManager's store: app-private SharedPreferences. A double is kept as its long bits.
 */
public class TWRControlManagerImpl extends WRControlManagerImpl {

    private static final String PREFS_NAME = "wr_control";

    private SharedPreferences mPrefs = null;

    public TWRControlManagerImpl(Context context) {
        super(context);
        // Runs init() here so mPrefs is set before any getter or putter; those methods would throw
        // NullPointerException on a null mPrefs.
        init();
    }

    @Override
    public boolean init() {
        mPrefs = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return true;
    }

    @Override
    public boolean uninit() {
        return true;
    }

    /**
     * 清除SD卡的文件
     */
    @Override
    public void clearSDCardFile() {
        AppFileManager.getInstance().clearAllFile();
    }

    @Override
    public void putBoolean(String name, boolean value) {
        mPrefs.edit().putBoolean(name, value).apply();
    }

    @Override
    public boolean getBoolean(String name, boolean def) {
        return mPrefs.getBoolean(name, def);
    }

    @Override
    public void putInt(String name, int value) {
        mPrefs.edit().putInt(name, value).apply();
    }

    @Override
    public int getInt(String name, int def) {
        return mPrefs.getInt(name, def);
    }

    @Override
    public void putFloat(String name, float value) {
        mPrefs.edit().putFloat(name, value).apply();
    }

    @Override
    public float getFloat(String name, float def) {
        return mPrefs.getFloat(name, def);
    }

    @Override
    public void putLong(String name, long value) {
        mPrefs.edit().putLong(name, value).apply();
    }

    @Override
    public long getLong(String name, long def) {
        return mPrefs.getLong(name, def);
    }

    @Override
    public void putDouble(String name, double value) {
        mPrefs.edit().putLong(name, Double.doubleToRawLongBits(value)).apply();
    }

    @Override
    public double getDouble(String name, double value) {
        // Without this check a missing key would come back as longBitsToDouble(0L), which is 0.0,
        // instead of the caller's default; e.g. getDouble("k", 2.5) on an absent key returns 2.5.
        if (!mPrefs.contains(name)) {
            return value;
        }
        return Double.longBitsToDouble(mPrefs.getLong(name, 0L));
    }

    @Override
    public void putString(String name, String value) {
        mPrefs.edit().putString(name, value).apply();
    }

    @Override
    public String getString(String name, String def) {
        return mPrefs.getString(name, def);
    }

    @Override
    public void remove(String name) {
        mPrefs.edit().remove(name).apply();
    }

    @Override
    public void clear() {
        mPrefs.edit().clear().apply();
    }
}
