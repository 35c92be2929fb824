/*
 * Adapts an image with a url, thumbnail and id to the DraggableData interface used by the
 * draggable image view. getUri returns the full url rather than the thumbnail, and every item
 * reports view type 0.
 */
package com.youzan.canyin.business.team.entity;

import android.support.annotation.Keep;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

@Keep
public class ImgItemEntity implements DraggableData {
    public String url;
    public String thumbnail;
    public long id;

    public ImgItemEntity(String url, String thumbnail, long id) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.id = id;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getUri() {
        return url;
    }

    @Override
    public int getViewType() {
        return 0;
    }
}
