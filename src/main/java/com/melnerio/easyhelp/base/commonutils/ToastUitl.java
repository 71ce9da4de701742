package com.melnerio.easyhelp.base.commonutils;

import android.widget.Toast;

import com.melnerio.easyhelp.base.baseapp.BaseApplication;

/**
 * Short toasts on the application context.
 */
public class ToastUitl {

    public static void showShort(CharSequence message) {
        Toast.makeText(BaseApplication.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }
}
