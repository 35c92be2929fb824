// Plain stand-in for the maker's unserved com.youzan.showad ad library: hears an ad request's
// outcome. Here it always hears onEmpty, then onFinish.
package com.youzan.showad.listener;

public abstract class AdListener<T> {
    public abstract void onLoaded(T ad);

    public abstract void onEmpty(T ad);

    public abstract void onFinish();
}
