/*
 * Represents one shop picture with an id, a stored url and a size, and serves both as a Parcelable
 * and as DraggableData. getUri hands out the url after passing it through
 * QiNiuImageUtils.toImageUrl, while equals and hashCode compare the raw stored value.
 */
package com.youzan.canyin.common.entity.shop;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.qiniu.QiNiuImageUtils;
import com.youzan.mobile.rigorimagedragview.data.DraggableData;

/**
 * 店铺图片实体
 *
 */
@Keep
public class ShopPicEntity implements Parcelable, DraggableData {
    /**
     * Both width and height fall back to 600 when a picture is built from only an id and a url.
     */
    private static final int DEFAULT_WIDTH_HEIGHT = 600;
    public long id;
    @SerializedName("url")
    public String uri;
    public int width;
    public int height;

    public ShopPicEntity(long id, String uri) {
        this(id, uri, DEFAULT_WIDTH_HEIGHT, DEFAULT_WIDTH_HEIGHT);
    }

    public ShopPicEntity(long id, String uri, int width, int height) {
        this.id = id;
        this.uri = uri;
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.uri);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    protected ShopPicEntity(Parcel in) {
        this.id = in.readLong();
        this.uri = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Parcelable.Creator<ShopPicEntity> CREATOR = new Parcelable.Creator<ShopPicEntity>() {
        public ShopPicEntity createFromParcel(Parcel source) {
            return new ShopPicEntity(source);
        }

        public ShopPicEntity[] newArray(int size) {
            return new ShopPicEntity[size];
        }
    };

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getUri() {
        return QiNiuImageUtils.toImageUrl(uri);
    }

    @Override
    public int getViewType() {
        return 0;
    }

    /**
     * Equality uses only id and uri, so two pictures with the same id and url but different width
     * or height are equal. hashCode hashes the same two fields to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ShopPicEntity that = (ShopPicEntity) o;

        if (id != that.id) return false;
        return uri != null ? uri.equals(that.uri) : that.uri == null;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by xoring its halves: id 5 gives 5, then the result is
        // 31 * 5 plus the uri hash, or 155 when uri is null.
        int result = (int) (id ^ (id >>> 32));
        result = 31 * result + (uri != null ? uri.hashCode() : 0);
        return result;
    }
}
