/*
 * Static helper that deletes what the app has cached on disk, in the internal cache directory and,
 * when available, the external one.
 */
package com.melnerio.easyhelp.view;

import android.content.Context;
import android.os.Environment;

import cn.hutool.core.io.FileUtil;

/**
 * Empties the app's cache folders (internal, and external when mounted).
 */
public class CacheDataManager {

    public static void clearAllCache(Context context) {
        FileUtil.clean(context.getCacheDir());
        // getExternalCacheDir() returns null when shared storage is unavailable, so both checks
        // guard the second clean.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
            FileUtil.clean(context.getExternalCacheDir());
        }
    }
}
