/*
 * Adapts the RxJava Observer<String> to four abstract callbacks: onSubscribe keeps the Disposable
 * and calls prepare, each item goes to response, and an error or completion disposes the kept
 * subscription before calling error or finish.
 */
package com.melnerio.easyhelp.rx;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public abstract class StringObserver implements Observer<String> {

    Disposable disp;

    @Override
    public void onSubscribe(Disposable d) {
        disp = d;
        prepare(d);
    }

    public abstract void prepare(Disposable d);

    @Override
    public void onNext(String s) {
        response(s);
    }

    @Override
    public void onError(Throwable e) {
        disp.dispose();
        error(e);
    }

    @Override
    public void onComplete() {
        disp.dispose();
        finish();
    }

    public abstract void response(String response);

    public abstract void error(Throwable e);

    public abstract void finish();
}
