package com.youzan.canyin.core.base.mvp;

import android.content.Context;

/**
 * View side of the presenter pair. It receives its presenter of type T through setPresenter.
 */
public interface AbsView<T> {

    Context getViewContext();

    void setPresenter(T presenter);

}
