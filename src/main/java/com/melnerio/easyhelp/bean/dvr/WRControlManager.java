/*
 * Gives the app one shared store for typed named values and for SD card clearing, and forwards
 * every call to a TWRControlManagerImpl. Each call catches any exception and prints its stack
 * trace. As a result, put, remove and clear fail silently, and getters return the caller's
 * fallback.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.content.Context;

public class WRControlManager{

    private WRControlManagerImpl mImpl = null;

	private WRControlManager(Context context) {
        // TWRControlManagerImpl is the only implementation this class builds, and it lives as long
        // as the singleton.
        mImpl = new TWRControlManagerImpl(context);
	}

    private static WRControlManager gInstance = null;
    /**
     * Built lazily on the first call; the Context from that first call is kept, and later Context
     * arguments are ignored.
     */
    public static WRControlManager getInstance(Context context) {
		if (gInstance == null) {
			gInstance = new WRControlManager(context);
		}
		return gInstance;
	}

	/**
	 * 清除SD卡的文件
	 */
	public void clearSDCardFile() {
		try {
			mImpl.clearSDCardFile();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void putBoolean(String name, boolean value) {
		try {
			mImpl.putBoolean(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns def when the lookup throws, so a caller can't tell a failure from a stored value
	 * that equals def.
	 */
	public boolean getBoolean(String name, boolean def) {
		try {
			return mImpl.getBoolean(name, def);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public void putInt(String name, int value) {
		try {
			mImpl.putInt(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getInt(String name, int def) {
		try {
			return mImpl.getInt(name, def);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public void putFloat(String name, float value) {
		try {
			mImpl.putFloat(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public float getFloat(String name, float def) {
		try {
			return mImpl.getFloat(name, def);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public void putLong(String name, long value) {
		try {
			mImpl.putLong(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public long getLong(String name, long def) {
		try {
			return mImpl.getLong(name, def);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public void putDouble(String name, double value) {
		try {
			mImpl.putDouble(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Here the second parameter, value, is the fallback, just as def is in the other getters.
	 */
	public double getDouble(String name, double value) {
		try {
			return mImpl.getDouble(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}

	public void putString(String name, String value) {
		try {
			mImpl.putString(name, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getString(String name, String def) {
		try {
			return mImpl.getString(name, def);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return def;
	}

	public void remove(String name) {
		try {
			mImpl.remove(name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void clear() {
		try {
			mImpl.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
