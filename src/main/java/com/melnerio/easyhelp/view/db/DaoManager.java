package com.melnerio.easyhelp.view.db;

import android.content.Context;

import com.melnerio.easyhelp.greendao.DaoMaster;
import com.melnerio.easyhelp.greendao.DaoSession;

/**
 * Holds the app's one greenDAO session. init(Context) must run before getDaoSession().
 */
public class DaoManager {
    private static final String DB_NAME = "easyhelp.db";

    private static final DaoManager manager = new DaoManager();

    private Context mContext;
    private DaoSession mDaoSession;

    public static DaoManager getInstance() {
        return manager;
    }

    public synchronized void init(Context context) {
        Context appContext = context.getApplicationContext();
        // The session belongs to one Application; a new one (a new process) opens its own.
        if (appContext != mContext) {
            mContext = appContext;
            mDaoSession = null;
        }
    }

    public synchronized DaoSession getDaoSession() {
        if (mDaoSession == null) {
            DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(mContext, DB_NAME);
            mDaoSession = new DaoMaster(helper.getWritableDb()).newSession();
        }
        return mDaoSession;
    }
}
