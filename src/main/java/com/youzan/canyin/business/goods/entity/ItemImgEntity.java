/*
 * Image item for the draggable picture view that can be passed in a Parcel. It is built from a
 * picture's url, thumbnail, id and size. Equality and hashing use id, url and thumbnail only.
 */
package com.youzan.canyin.business.goods.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.mobile.rigorimagedragview.data.DraggableData;

/**
 * 图片选择view实体类
 */
@Keep
public class ItemImgEntity implements Parcelable, DraggableData {
    public long id;
    public String url;
    public String thumbnail;
    public int width = 0;
    public int height = 0;

    /**
     * Reads fields in the order writeToParcel writes them: id, url, thumbnail. Width and height
     * are not parcelled and come back as 0.
     */
    protected ItemImgEntity(Parcel in) {
        id = in.readLong();
        url = in.readString();
        thumbnail = in.readString();
    }

    public ItemImgEntity(String url, String thumbnail, long id) {
        this.url = url;
        this.thumbnail = thumbnail;
        this.id = id;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ItemImgEntity that = (ItemImgEntity) o;

        if (id != that.id) return false;
        if (url != null ? !url.equals(that.url) : that.url != null) return false;
        return !(thumbnail != null ? !thumbnail.equals(that.thumbnail) : that.thumbnail != null);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by xoring its high and low halves, then mixes in the url
        // and thumbnail hashes with factor 31.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + (thumbnail != null ? thumbnail.hashCode() : 0);
        return result;
    }

    public static final Creator<ItemImgEntity> CREATOR = new Creator<ItemImgEntity>() {
        @Override
        public ItemImgEntity createFromParcel(Parcel in) {
            return new ItemImgEntity(in);
        }

        @Override
        public ItemImgEntity[] newArray(int size) {
            return new ItemImgEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(url);
        dest.writeString(thumbnail);
    }

    @Override
    public String getUri() {
        // Exposes url, not thumbnail, as the uri.
        return url;
    }

    @Override
    public int getViewType() {
        // Always 0, so every item reports one view type.
        return 0;
    }

    @Override
    public long getId() {
        return id;
    }
}
