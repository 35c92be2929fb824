/*
 * Emits the stored value, cast to the stored class, to each subscriber through onNext, and never
 * calls onCompleted or onError.
 */
package com.youzan.mobile.zanuploader.upload;

import rx.Observable;
import rx.Subscriber;

class CastOnSubscribe implements Observable.OnSubscribe {
    Object value;
    Class clazz;

    @Override
    public void call(Object o) {
        emit((Subscriber) o);
    }

    public void emit(Subscriber subscriber) {
        subscriber.onNext(clazz.cast(value));
    }
}
