/*
 * Parcelable goods section of an eat-in order detail: record metadata, a list of item groups, and
 * maps of goods and SKU details keyed by string. The nested GoodsItem and SkuItem are parcelled as
 * map values through writeMap and readHashMap. listEntityToDetailEntity builds the same shape from
 * an EatinOrderGoodsEntity by copying its fields and collecting all of its records under one item
 * group.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.core.utils.DigitUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品基础
 */
@SuppressWarnings("unused")
@Keep
public class EatinOrderDetailGoodsInfo implements Parcelable {

    /**
     * i:记录ID
     */
    public long id;
    /**
     * i:备注
     */
    public String remark;
    /**
     * i:订单状态
     */
    public int status;
    /**
     * i:点餐订单ID
     */
    public long diancanId;
    /**
     * i:店铺ID
     */
    public long kdtId;
    /**
     * i:操作人
     */
    public String createdUid;
    /**
     * i:操作人
     */
    public String updatedUid;
    /**
     * i:记录创建时间
     */
    public String createdAt;
    /**
     * i:记录修改时间
     */
    public String updatedAt;
    /**
     * i:菜品总价
     */
    public double totalFee;
    /**
     * 商品总数
     */
    public int goodsNum;
    /**
     * i:商品记录列表
     */
    public List<EatinOrderDetailGoodsItemEntity> list;

    /**
     * i:商品详情
     */
    public Map<String, GoodsItem> goodsList;
    /**
     * i:商品SKU详情
     */
    public Map<String, SkuItem> skuList;

    /**
     * Used by listEntityToDetailEntity; fields start at Java defaults, so numbers are 0 and
     * references null.
     */
    public EatinOrderDetailGoodsInfo() {
    }

    /**
     * Reads must follow writeToParcel order. goodsList and skuList are parcelled after list.
     */
    protected EatinOrderDetailGoodsInfo(Parcel in) {
        id = in.readLong();
        remark = in.readString();
        status = in.readInt();
        diancanId = in.readLong();
        kdtId = in.readLong();
        createdUid = in.readString();
        updatedUid = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        totalFee = in.readDouble();
        goodsNum = in.readInt();
        list = in.createTypedArrayList(EatinOrderDetailGoodsItemEntity.CREATOR);
        // readHashMap resolves each map value with the given class loader, which lets the parcel
        // find the CREATOR of GoodsItem and SkuItem; the untyped map it returns is assigned to the
        // typed fields unchecked.
        goodsList = in.readHashMap(GoodsItem.class.getClassLoader());
        skuList = in.readHashMap(SkuItem.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(remark);
        dest.writeInt(status);
        dest.writeLong(diancanId);
        dest.writeLong(kdtId);
        dest.writeString(createdUid);
        dest.writeString(updatedUid);
        dest.writeString(createdAt);
        dest.writeString(updatedAt);
        dest.writeDouble(totalFee);
        dest.writeInt(goodsNum);
        dest.writeTypedList(list);
        // writeMap writes each value generically, so GoodsItem and SkuItem values go through their
        // own writeToParcel; a null map is written as null and read back as null.
        dest.writeMap(goodsList);
        dest.writeMap(skuList);
    }

    /**
     * Copies the identity, status, remark, user and timestamp fields, but not totalFee or
     * goodsNum, which stay 0. goodsList, skuList and list are copied into new collections with
     * putAll and addAll, so they must be non-null; the entries themselves are shared with the
     * source.
     */
    public static EatinOrderDetailGoodsInfo listEntityToDetailEntity(@NonNull EatinOrderGoodsEntity entity) {
        EatinOrderDetailGoodsInfo goodsInfo = new EatinOrderDetailGoodsInfo();
        goodsInfo.id = entity.id;
        goodsInfo.remark = entity.remark;
        goodsInfo.status = entity.status;
        goodsInfo.diancanId = entity.diancanId;
        goodsInfo.kdtId = entity.kdtId;
        goodsInfo.createdUid = entity.createdUid;
        goodsInfo.updatedAt = entity.updatedAt;
        goodsInfo.createdAt = entity.createdAt;
        goodsInfo.updatedUid = entity.updatedUid;
        goodsInfo.goodsList = new HashMap<>();
        goodsInfo.goodsList.putAll(entity.goodsList);
        goodsInfo.skuList = new HashMap<>();
        goodsInfo.skuList.putAll(entity.skuList);

        // All of the source records go into one item group's recordList, so the result's list
        // holds exactly one element; five records become one item with five records.
        EatinOrderDetailGoodsItemEntity item = new EatinOrderDetailGoodsItemEntity();
        item.recordList = new ArrayList<>();
        item.recordList.addAll(entity.list);

        goodsInfo.list = new ArrayList<>();
        goodsInfo.list.add(item);

        return goodsInfo;
    }

    public static final Creator<EatinOrderDetailGoodsInfo> CREATOR = new Creator<EatinOrderDetailGoodsInfo>() {
        @Override
        public EatinOrderDetailGoodsInfo createFromParcel(Parcel in) {
            return new EatinOrderDetailGoodsInfo(in);
        }

        @Override
        public EatinOrderDetailGoodsInfo[] newArray(int size) {
            return new EatinOrderDetailGoodsInfo[size];
        }
    };

    /**
     * Goods detail parcelled as a value of goodsList; picture and multiSku are not written to the
     * parcel, so they are null after a round trip.
     */
    @Keep
    public static class GoodsItem implements Parcelable {
        public long goodsId;
        public String title;
        /** 商品价格，单位分 */
        public String price;
        public String content;
        public int totalSoldNum;
        public int status;
        public int soldStatus;
        public int totalStock;
        public int goodsType;
        public int isDisplay;
        public List<String> tagList;
        public List<PanzerGoodsEntity.Picture> picture;
        public Object multiSku;

        /**
         * Price "1250" is divided by 100 to 12.5 before DigitUtil.formatDecimal formats it; a null
         * or empty price returns "0" unformatted, and a non-numeric string makes
         * Double.parseDouble throw NumberFormatException.
         */
        public String getPrice() {
            if (TextUtils.isEmpty(price)) {
                return "0";
            }
            return DigitUtil.formatDecimal(Double.parseDouble(price) / 100d);
        }

        /**
         * Reads the eleven parcelled fields in the order writeToParcel writes them, ending with
         * tagList as a string list.
         */
        protected GoodsItem(Parcel in) {
            goodsId = in.readLong();
            title = in.readString();
            price = in.readString();
            content = in.readString();
            totalSoldNum = in.readInt();
            status = in.readInt();
            soldStatus = in.readInt();
            totalStock = in.readInt();
            goodsType = in.readInt();
            isDisplay = in.readInt();
            tagList = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(goodsId);
            dest.writeString(title);
            dest.writeString(price);
            dest.writeString(content);
            dest.writeInt(totalSoldNum);
            dest.writeInt(status);
            dest.writeInt(soldStatus);
            dest.writeInt(totalStock);
            dest.writeInt(goodsType);
            dest.writeInt(isDisplay);
            dest.writeStringList(tagList);
        }

        public static final Creator<GoodsItem> CREATOR = new Creator<GoodsItem>() {
            @Override
            public GoodsItem createFromParcel(Parcel in) {
                return new GoodsItem(in);
            }

            @Override
            public GoodsItem[] newArray(int size) {
                return new GoodsItem[size];
            }
        };
    }

    /**
     * SKU detail parcelled as a value of skuList; its price stays a raw string, with no division
     * helper like the one in GoodsItem.
     */
    @Keep
    public static class SkuItem implements Parcelable {
        public boolean isGoodsSkuId;
        public String price;
        public int stockNum;
        public String key;
        public String value;

        protected SkuItem(Parcel in) {
            // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
            // back as true.
            isGoodsSkuId = in.readByte() != 0;
            price = in.readString();
            stockNum = in.readInt();
            key = in.readString();
            value = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (isGoodsSkuId ? 1 : 0));
            dest.writeString(price);
            dest.writeInt(stockNum);
            dest.writeString(key);
            dest.writeString(value);
        }

        public static final Creator<SkuItem> CREATOR = new Creator<SkuItem>() {
            @Override
            public SkuItem createFromParcel(Parcel in) {
                return new SkuItem(in);
            }

            @Override
            public SkuItem[] newArray(int size) {
                return new SkuItem[size];
            }
        };
    }
}
