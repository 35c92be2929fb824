/*
 * Holds an order's goods data from JSON: a record list plus sku and goods maps keyed by string,
 * along with ids, status, uids and timestamps. Gson fills the fields by name. The Parcel
 * constructor and writeToParcel move the scalar fields in one matching order.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class EatinOrderGoodsEntity implements Parcelable {
    public List<RecordItem> list;
    /**
     * skuList and goodsList map string keys to EatinOrderDetailGoodsInfo items, so lookups go by
     * key rather than by position.
     */
    public Map<String, EatinOrderDetailGoodsInfo.SkuItem> skuList;
    public Map<String, EatinOrderDetailGoodsInfo.GoodsItem> goodsList;
    public long id;
    public String remark;
    public int status;
    public long diancanId;
    public long kdtId;
    public String createdUid;
    public String updatedUid;
    public String createdAt;
    public String updatedAt;

    /**
     * Reads in the same order writeToParcel writes: id, remark, status, diancanId, kdtId, the two
     * uids, then the two timestamps.
     */
    protected EatinOrderGoodsEntity(Parcel in) {
        this.id = in.readLong();
        this.remark = in.readString();
        this.status = in.readInt();
        this.diancanId = in.readLong();
        this.kdtId = in.readLong();
        this.createdUid = in.readString();
        this.updatedUid = in.readString();
        this.createdAt = in.readString();
        this.updatedAt = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.remark);
        dest.writeInt(this.status);
        dest.writeLong(this.diancanId);
        dest.writeLong(this.kdtId);
        dest.writeString(this.createdUid);
        dest.writeString(this.updatedUid);
        dest.writeString(this.createdAt);
        dest.writeString(this.updatedAt);
    }

    public static final Creator<EatinOrderGoodsEntity> CREATOR = new Creator<EatinOrderGoodsEntity>() {
        @Override
        public EatinOrderGoodsEntity createFromParcel(Parcel in) {
            return new EatinOrderGoodsEntity(in);
        }

        @Override
        public EatinOrderGoodsEntity[] newArray(int size) {
            return new EatinOrderGoodsEntity[size];
        }
    };
}
