package com.melnerio.easyhelp.base.base;

import android.content.Context;

import com.melnerio.easyhelp.base.baserx.RxManager;

/**
 * Holds the view and the model; the subscriptions it adds to mRxManage end with onDestroy.
 */
public abstract class BasePresenter<T, E> {
    public Context mContext;
    public E mModel;
    public T mView;
    public RxManager mRxManage = new RxManager();

    public void setVM(T v, E m) {
        this.mView = v;
        this.mModel = m;
        this.onStart();
    }

    public void onStart() {
    }

    public void onDestroy() {
        mRxManage.clear();
    }
}
