/*
 * Abstract contract behind WRControlManager: put and get pairs for boolean, int, float, long,
 * double and String values keyed by name, plus remove, clear and an SD card clear. The Context
 * given to the constructor is passed up to TManager.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.content.Context;

import com.melnerio.easyhelp.manager.TManager;

public abstract class WRControlManagerImpl extends TManager {
    public WRControlManagerImpl(Context context) {
        super(context);
    }

    /**
     * 清除SD卡的文件
     */
    public abstract void clearSDCardFile();
    public abstract void putBoolean(String name, boolean value);
    /**
     * WRControlManager passes each getter's second argument as the fallback, and it also returns
     * that fallback itself when the call throws.
     */
    public abstract boolean getBoolean(String name, boolean def);

    public abstract void putInt(String name, int value);
    public abstract int getInt(String name, int def);

    public abstract void putFloat(String name, float value);
    public abstract float getFloat(String name, float def);

    public abstract void putLong(String name, long value);
    public abstract long getLong(String name, long def);

    public abstract void putDouble(String name, double value);
    public abstract double getDouble(String name, double value);

    public abstract void putString(String name, String value);
    public abstract String getString(String name, String def);

    public abstract void remove(String name);
    public abstract void clear();
}
