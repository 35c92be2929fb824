/*
 * Process-wide event bus. post pushes any object into a serialized PublishSubject, and
 * toObservable filters the stream by type. Subscribers see only events posted after they
 * subscribe.
 */
package com.youzan.mobile.zanuploader.upload;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

final class UploadBus {

  private static volatile UploadBus bus;
  private final Subject<Object, Object> subject = new SerializedSubject<>(PublishSubject.create());
  private final Map<Class<?>, Object> stickyCache = new ConcurrentHashMap<>();

  public UploadBus() {
  }

  /**
   * Double-checked locking on the volatile field creates the instance once.
   */
  public static UploadBus getInstance() {
    if (bus == null) {
      synchronized (UploadBus.class) {
        if (bus == null) {
          bus = new UploadBus();
        }
      }
    }
    return bus;
  }

  public void post(Object event) {
    subject.onNext(event);
  }

  public <T> Observable<T> toObservable(Class<T> eventType) {
    return subject.ofType(eventType);
  }
}
