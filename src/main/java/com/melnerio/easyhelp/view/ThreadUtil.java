/*
 * Static helpers that send a Runnable to the long or the short shared pool of ThreadPoolManager,
 * or to the main thread through a Handler bound to the main looper.
 */
package com.melnerio.easyhelp.view;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {

    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * 创建一个任务在子线程中运行 执行时间长的任务
     * @param runnable
     */
    public static void runOnBackThread(Runnable runnable){
        ThreadPoolManager.getInstance().createLongThreadPool().execute(runnable);
    }


    public static void runOnShortThead(Runnable runnable){
        ThreadPoolManager.getInstance().createShortThreadPool().execute(runnable);
    }

    /**
     * 判断当前线程是否是UI线程
     * @return
     */
    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 是否当前线程是UI线程 => 是,
     * 则在UI线程中运行
     * 否则到UI线程中运行
     * @param runnable
     */
    public static void runOnUIThread(Runnable runnable) {
        // On the main thread the task runs synchronously before this returns; from any other
        // thread it is queued and runs later.
        if(isUiThread()){
            runnable.run();
        }else {
            handler.post(runnable);
        }
    }

}
