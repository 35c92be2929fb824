/*
 * Plain DraggableData value keeping an id, a URI and a view type in private fields, each returned
 * unchanged by its getter.
 */
package com.youzan.mobile.rigorimagedragview.data;

import android.support.annotation.NonNull;

/**
 * 可拖拽数据实现类
 */

public final class SimpleDraggableData implements DraggableData {

    private long itemId;
    private String uri;
    private int viewType;

    @Override
    public long getId() {
        return itemId;
    }

    @NonNull
    @Override
    public String getUri() {
        return uri;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

}
