/*
 * Wraps an RxJava 1 subscriber around a request. onStart may show a loading dialog, and either
 * terminal event, completion or error, dismisses it again. Items pass straight through, and errors
 * reach subclasses only as their message text.
 */
package com.melnerio.easyhelp.base.baserx;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.commonwidget.LoadingDialog;

import rx.Subscriber;

/**
 * Shows a loading dialog while the request runs (when asked) and hands the result or the error
 * message to _onNext / _onError.
 */
public abstract class RxSubscriber<T> extends Subscriber<T> {

    private final Context mContext;
    private final boolean showDialog;
    private Dialog loadingDialog;

    public RxSubscriber(Context context, boolean showDialog) {
        this.mContext = context;
        this.showDialog = showDialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A dialog needs an Activity, so with any other context none is shown even when one is
        // asked for.
        if (showDialog && mContext instanceof Activity) {
            loadingDialog = LoadingDialog.showDialogForLoading((Activity) mContext, mContext.getString(R.string.base_loading), true);
        }
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    @Override
    public void onNext(T t) {
        _onNext(t);
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        e.printStackTrace();
        // getMessage can be null, so _onError may receive null.
        _onError(e.getMessage());
    }

    private void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected abstract void _onNext(T t);

    protected abstract void _onError(String message);
}
