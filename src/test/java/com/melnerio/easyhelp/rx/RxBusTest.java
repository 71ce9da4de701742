/*
 * Checks RxBus.getDefault() filtering: a subscriber gets only posts with its code whose value is
 * an instance of its class, and nothing after it is disposed.
 */
package com.melnerio.easyhelp.rx;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import org.junit.Test;

public class RxBusTest {

    @Test
    public void subscribersGetOnlyTheirCodeAndType() {
        List<Object> got259 = new ArrayList<>();
        List<Object> got2751 = new ArrayList<>();
        Disposable d1 = RxBus.getDefault().toObservable(259, Boolean.class).subscribe(got259::add);
        Disposable d2 = RxBus.getDefault().toObservable(2751, Object.class).subscribe(got2751::add);

        RxBus.getDefault().post(259, true);
        RxBus.getDefault().post(260, false);
        // Same code but a String, which the Boolean filter drops; the false posted after
        // d1.dispose() is not seen either, leaving only true.
        RxBus.getDefault().post(259, "not a boolean");
        RxBus.getDefault().post(2751, "context");
        d1.dispose();
        RxBus.getDefault().post(259, false);

        assertEquals(List.of(true), got259);
        assertEquals(List.of("context"), got2751);
        d2.dispose();
    }
}
