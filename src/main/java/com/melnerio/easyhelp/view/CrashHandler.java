/*
 * Writes a crash report to a file, then passes the exception on to the handler that was in place
 * before. init() must run first. It stores the context and the class named in each report, and
 * installs this singleton as the default uncaught-exception handler.
 */
package com.melnerio.easyhelp.view;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records an uncaught exception in files/crash/ (time, device, stack trace), then hands it on to
 * the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private Context context;
    private Class<?> source;

    public static synchronized CrashHandler getInstance() {
        if (instance == null) instance = new CrashHandler();
        return instance;
    }

    private CrashHandler() {
    }

    public void init(Context context, Class<?> source) {
        this.context = context;
        this.source = source;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipping a repeat init keeps defaultHandler from pointing at this object, which would
        // make uncaughtException call itself forever.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The pattern has no colons or spaces, so the time can go into a file name.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.US).format(new Date());
        File dir = new File(context.getFilesDir(), "crash");
        // Writing is skipped if the crash directory neither exists nor can be made.
        if (dir.isDirectory() || dir.mkdirs()) {
            try (PrintWriter pw = new PrintWriter(new FileWriter(new File(dir, "crash_" + time + ".log")))) {
                pw.println(time + " " + source.getName() + " thread " + thread.getName());
                pw.println(Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE);
                ex.printStackTrace(pw);
            } catch (Exception e) {
                Log.e(TAG, "cannot write crash log", e);
            }
        }
        // The exception is handed on even when the log could not be written; with no earlier
        // handler, it stops here.
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    }
}
