/*
 * Abstract RxJava Subscriber that adds no members, for subclasses to extend.
 */
package com.youzan.canyin.core.remote.rx.subscriber;

import rx.Subscriber;

public abstract class DeafaultSubscriber<T> extends Subscriber<T> {
}
