// Stand-in for RxPermissions (com.tbruyelle.rxpermissions, RxJava 1, not served here): on
// subscribe it asks the activity for the permissions through its ActivityResultRegistry (the
// system dialog) and emits true only when all are granted.
package com.tbruyelle.rxpermissions;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Emitter;
import rx.Observable;

public class RxPermissions {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(emitter -> {
            // The cast means the activity must be a ComponentActivity in this stub; the library
            // takes any Activity and asks through a fragment of its own.
            ComponentActivity host = (ComponentActivity) activity;
            final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
            launcher[0] = host.getActivityResultRegistry().register(
                    "rxpermissions#" + NEXT_KEY.getAndIncrement(),
                    new ActivityResultContracts.RequestMultiplePermissions(),
                    (Map<String, Boolean> result) -> {
                        launcher[0].unregister();
                        boolean granted = result.size() == permissions.length;
                        for (Boolean b : result.values()) granted &= Boolean.TRUE.equals(b);
                        emitter.onNext(granted);
                        emitter.onCompleted();
                    });
            launcher[0].launch(permissions);
        }, Emitter.BackpressureMode.BUFFER);
    }
}
