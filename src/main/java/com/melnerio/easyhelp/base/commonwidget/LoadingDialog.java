/*
 * Builds a dialog without a title from the loading layout and sets the given message on it.
 * showDialogForLoading builds the dialog and shows it in one step, then returns it so the caller
 * can dismiss it later.
 */
package com.melnerio.easyhelp.base.commonwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.melnerio.easyhelp.R;

/**
 * A small progress dialog with a message.
 */
public class LoadingDialog {

    /**
     * Builds the dialog without showing it.
     */
    public static Dialog createLoadingDialog(Context context, String msg, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must run before setContentView, or the framework throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_loading_base);
        ((TextView) dialog.findViewById(R.id.tv_loading_msg)).setText(msg);
        dialog.setCancelable(cancelable);
        // Touches outside the dialog never close it, even when cancelable lets the back key do so.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog showDialogForLoading(Activity context, String msg, boolean cancelable) {
        Dialog dialog = createLoadingDialog(context, msg, cancelable);
        dialog.show();
        return dialog;
    }
}
