/*
 * Holds an order's goods section: audit fields, a list of order goods rows, and two string-keyed
 * maps, goodsList of GoodsItem and skuList of SkuItem. The whole structure is Parcelable, and the
 * nested GoodsItem and SkuItem classes each parcel their own fields. Writing runs through the
 * scalars first, then the typed list, then the two maps. The constructor reads them back in that
 * same sequence, so a change on one side has to be made on the other.
 */
package com.youzan.canyin.business.diancan.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsItemEntity;

import java.util.List;
import java.util.Map;

@Keep
public class OrderItemGoodsInfo implements Parcelable {

    public long id;

    /**
     * 订单备注。
     */
    public String remark;

    /**
     * 删除状态：0 - 未删除, 1 - 已删除
     */
    public int status;

    /**
     * 点餐id
     */
    public long diancanId;

    /**
     * 店铺id
     */
    public long kdtId;

    /**
     * 创建用户
     */
    public String createdUid;

    /**
     * 最近更新用户
     */
    public String updatedUid;

    /**
     * 创建时间
     */
    public String createdAt;

    /**
     * 最近更新时间
     */
    public String updatedAt;

    /**
     * Order goods rows, parceled with writeTypedList, so each element is written by
     * EatinOrderDetailGoodsItemEntity's own writeToParcel without a class name.
     */
    public List<EatinOrderDetailGoodsItemEntity> list;

    /**
     * The goodsList and skuList maps are parceled after list.
     */
    public Map<String,GoodsItem> goodsList;

    /**
     * Keyed by string like goodsList; its SkuItem values go through writeMap and need
     * SkuItem.CREATOR to be read back.
     */
    public Map<String,SkuItem> skuList;

    /**
     * Reads must mirror writeToParcel one for one. The list is restored first, then the maps.
     */
    protected OrderItemGoodsInfo(Parcel in) {
        id = in.readLong();
        remark = in.readString();
        status = in.readInt();
        diancanId = in.readLong();
        kdtId = in.readLong();
        createdUid = in.readString();
        updatedUid = in.readString();
        createdAt = in.readString();
        updatedAt = in.readString();
        // createTypedArrayList needs the element CREATOR, and it returns null when a null list was
        // written.
        list = in.createTypedArrayList(EatinOrderDetailGoodsItemEntity.CREATOR);
        // readHashMap reads each value with readValue, which finds the CREATOR from the class name
        // stored with that value, so the given class loader must be able to load GoodsItem. The
        // result is a raw HashMap assigned without type checks.
        goodsList = in.readHashMap(GoodsItem.class.getClassLoader());
        skuList = in.readHashMap(SkuItem.class.getClassLoader());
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
        // The maps follow the list, in the same order they are read.
        dest.writeTypedList(list);
        dest.writeMap(goodsList);
        dest.writeMap(skuList);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<OrderItemGoodsInfo> CREATOR = new Creator<OrderItemGoodsInfo>() {
        @Override
        public OrderItemGoodsInfo createFromParcel(Parcel in) {
            return new OrderItemGoodsInfo(in);
        }

        @Override
        public OrderItemGoodsInfo[] newArray(int size) {
            return new OrderItemGoodsInfo[size];
        }
    };

    /**
     * One goods entry in goodsList, parceled field by field; price is an int here, unlike the
     * double price in DianCanGoodsEntity.
     */
    public static class GoodsItem implements Parcelable {

        /**
         * 商品id。
         */
        public long goodsId;

        /**
         * 商品标题。
         */
        public String title;

        /**
         * 商品内容。
         */
        public String content;

        /**
         * 商品缩略图url。
         */
        public String thumbUrl;

        /**
         * 商品价格。
         */
        public int price;

        /**
         * 商品上下架状态。
         */
        public int goodsStatus;

        /**
         * 是否售罄。
         */
        public int soldStatus;

        /**
         * 商品总库存。
         */
        public int totalStock;

        /**
         * 是否展示。
         */
        public int isDisplay;

        /**
         * 序号
         */
        public int sortOrder;

        /**
         * Written with writeStringList and restored with createStringArrayList, which gives null
         * back for a null list.
         */
        public List<String> pictureUrls;

        /**
         * Reads follow writeToParcel's order: goodsId, three strings, six ints, then pictureUrls.
         */
        protected GoodsItem(Parcel in) {
            goodsId = in.readLong();
            title = in.readString();
            content = in.readString();
            thumbUrl = in.readString();
            price = in.readInt();
            goodsStatus = in.readInt();
            soldStatus = in.readInt();
            totalStock = in.readInt();
            isDisplay = in.readInt();
            sortOrder = in.readInt();
            pictureUrls = in.createStringArrayList();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(goodsId);
            dest.writeString(title);
            dest.writeString(content);
            dest.writeString(thumbUrl);
            dest.writeInt(price);
            dest.writeInt(goodsStatus);
            dest.writeInt(soldStatus);
            dest.writeInt(totalStock);
            dest.writeInt(isDisplay);
            dest.writeInt(sortOrder);
            dest.writeStringList(pictureUrls);
        }

        @Override
        public int describeContents() {
            return 0;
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
     * One sku entry in skuList, with a checked flag, a name, a quantity and a single attribute
     * name and value.
     */
    public static class SkuItem implements Parcelable {

        /**
         * sku状态。
         */
        public boolean checked;

        /**
         * sku名称。
         */
        public String skuName;

        /**
         * 数量。
         */
        public int quantity;

        /**
         * sku内属性名。
         */
        public String attributeName;

        /**
         * sku内属性值。
         */
        public String attributeValue;

        protected SkuItem(Parcel in) {
            // checked travels as a byte: it is written as 1 for true and 0 for false, and any
            // nonzero byte reads back as true.
            checked = in.readByte() != 0;
            skuName = in.readString();
            quantity = in.readInt();
            attributeName = in.readString();
            attributeValue = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeString(skuName);
            dest.writeInt(quantity);
            dest.writeString(attributeName);
            dest.writeString(attributeValue);
        }

        @Override
        public int describeContents() {
            return 0;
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
