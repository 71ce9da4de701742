/*
 * Base for managers that hold a Context: subclasses implement init and uninit, reset() calls
 * uninit then init, and onPause/onResume are empty hooks to override.
 */
package com.melnerio.easyhelp.manager;

import android.content.Context;

public abstract class TManager {

    protected Context mContext;

    public TManager(Context context) {
        mContext = context;
    }

    /**
     * 重置
     */
    public void reset() {
        uninit();
        init();
    }

    /**
     * 初始化
     * @return true表示初始化成功，false表示初始化失败
     */
    public abstract boolean init();

    public void onPause() {

    }

    public void onResume() {

    }

    /**
     * 反初始化
     * @return true表示反初始化成功，false表示反初始化失败
     */
    public abstract boolean uninit();

}
