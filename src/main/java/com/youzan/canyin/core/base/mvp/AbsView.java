package com.youzan.canyin.core.base.mvp;

import android.content.Context;

/**
 * View side of the presenter pair. It receives data of type T through showData.
 */
public interface AbsView<T> {

    Context getContext2();

    void showData(T data);

}
