/*
 * Exposes one Handler bound to the main looper and runs tasks on the main thread: immediately when
 * already there, otherwise by posting to that Handler. The private constructor means it is used
 * only through its static methods.
 */
package com.melnerio.easyhelp.view;

import android.os.Handler;
import android.os.Looper;

public class UIHandler {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static final Handler get() {
        return handler;
    }

    private UIHandler() {
    }

    /**
     * 判断是否为UI线程
     * @return
     */
    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在UI线程中执行任务，如果是主线程中就执行，否则就post到Handler中执行
     * @param runnable
     */
    public static void runOnUiThread(Runnable runnable) {
        if(isUiThread()){
            runnable.run();
        }else {
            handler.post(runnable);
        }
    }
}
