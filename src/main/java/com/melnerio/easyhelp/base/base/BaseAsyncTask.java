/*
 * Runs background work with only a weak link to its owner, so a pending task does not keep the
 * owner alive.
 */
package com.melnerio.easyhelp.base.base;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * AsyncTask that hands its owner (held weakly) to doInBackground.
 */
public abstract class BaseAsyncTask<Params, Progress, Result, C> extends AsyncTask<Params, Progress, Result> {
    private final WeakReference<C> contextReference;

    public BaseAsyncTask(C context) {
        this.contextReference = new WeakReference<>(context);
    }

    @SafeVarargs
    @Override
    protected final Result doInBackground(Params... params) {
        // Passes null when the owner has already been collected, so implementations must check for
        // it.
        return doInBackground(contextReference.get(), params);
    }

    protected abstract Result doInBackground(C context, Params... params);
}
