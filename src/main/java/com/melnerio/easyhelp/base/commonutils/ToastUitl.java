package com.melnerio.easyhelp.base.commonutils;

import android.widget.Toast;

import com.melnerio.easyhelp.base.baseapp.BaseApplication;
import com.melnerio.easyhelp.view.ThreadUtil;

/**
 * Short toasts on the application context, shown on the main thread whichever thread calls.
 */
public class ToastUitl {

    public static void showShort(CharSequence message) {
        ThreadUtil.runOnUIThread(() -> Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show());
    }
}
