/*
 * A grid cell's stable id, image URI and adapter view type.
 */
package com.youzan.mobile.rigorimagedragview.data;

public interface DraggableData {

    long getId();
    String getUri();
    int getViewType();
}
