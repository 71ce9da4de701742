package com.melnerio.easyhelp.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * App-wide event bus: events are posted with an int code, and subscribers ask for one code and
 * the payload type they expect.
 */
public class RxBus {
    private static volatile RxBus defaultInstance;
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        if (defaultInstance == null) {
            synchronized (RxBus.class) {
                if (defaultInstance == null) {
                    defaultInstance = new RxBus();
                }
            }
        }
        return defaultInstance;
    }

    public void post(int code, Object o) {
        bus.onNext(new Message(code, o));
    }

    /**
     * Payloads posted under code that are instances of eventType.
     */
    public <T> Observable<T> toObservable(final int code, final Class<T> eventType) {
        return bus.ofType(Message.class)
                .filter(message -> message.code == code && eventType.isInstance(message.object))
                .map(message -> eventType.cast(message.object));
    }

    private static class Message {
        final int code;
        final Object object;

        Message(int code, Object object) {
            this.code = code;
            this.object = object;
        }
    }
}
