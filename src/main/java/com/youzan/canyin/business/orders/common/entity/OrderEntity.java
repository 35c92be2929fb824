/*
 * Models one order for display and for passing between Android components. OrderEntity bundles the
 * full order detail, the promotion list, delivery data and an open flag, and every nested type
 * carries public fields plus its own Parcelable code. Writing goes top-down: each level calls
 * writeParcelable or writeTypedList on its children. Reading rebuilds the same tree through each
 * type's CREATOR, in the same order. Identity rests only on mainOrderInfo.orderNo, which equals,
 * hashCode and the id getters all read. getShowGoodsInfo turns goods that have attribute counts
 * into one display row per attribute.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class OrderEntity implements Parcelable {

    /**
     * Root of the order detail tree. equals, hashCode and every id getter reach through it to
     * mainOrderInfo.orderNo, so those calls expect both this field and its mainOrderInfo to be
     * set.
     */
    public OrderInfo fullOrderInfo;

    /**
     * Promotion data, parcelled as one nested Parcelable. writeParcelable accepts null and
     * readParcelable then gives null back, so an order without promotions survives the round trip.
     */
    public UmpInfo umpInfo;

    /**
     * Delivery state, parcelled after umpInfo and before isOpen. The read side in the Parcel
     * constructor must keep that same position.
     */
    public DeliveryInfo deliveryInfo;
    /**
     * Written to the Parcel as int 1 or 0, because the read side compares the stored int against
     * 1.
     */
    public boolean isOpen;

    /**
     * Two entities are equal when their order numbers match, and no other field is compared. Both
     * sides must therefore have fullOrderInfo and mainOrderInfo set, or the field access throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        OrderEntity entity = (OrderEntity) o;

        // Double negation over the null check. If this orderNo is null, the result is true only
        // when the other orderNo is also null. Otherwise the result is orderNo.equals(other). For
        // example, "A1" vs "A1" gives true, and null vs "A1" gives false.
        return !(fullOrderInfo.mainOrderInfo.orderNo != null ? !fullOrderInfo.mainOrderInfo.orderNo.equals(entity.fullOrderInfo.mainOrderInfo.orderNo) : entity.fullOrderInfo.mainOrderInfo.orderNo != null);

    }

    /**
     * Kept consistent with equals by hashing the same single field. A null orderNo hashes to 0,
     * matching equals, which treats two null numbers as equal.
     */
    @Override
    public int hashCode() {
        return fullOrderInfo.mainOrderInfo.orderNo != null ? fullOrderInfo.mainOrderInfo.orderNo.hashCode() : 0;
    }

    public interface OrderStatus {
    }

    public interface OrderMark {
    }

    /**
     * String.valueOf on a null orderNo returns the text "null", not null, so callers always get a
     * non-null string.
     */
    public String getOrderIndex() {
        return String.valueOf(fullOrderInfo.mainOrderInfo.orderNo);
    }

    /**
     * Returns the same value as getOrderIndex and getBusinessUniqueNo, so all three ids for an
     * order always agree.
     */
    public String getRecordId() {
        return String.valueOf(fullOrderInfo.mainOrderInfo.orderNo);
    }

    /**
     * Fixed label "orderNo", paired with the value getRecordId returns.
     */
    public String getRecordType() {
        return "orderNo";
    }

    /**
     * Same order-number string as the other id getters, including "null" when orderNo is unset.
     */
    public String getBusinessUniqueNo() {
        return String.valueOf(fullOrderInfo.mainOrderInfo.orderNo);
    }

    /**
     * Only an orderType of exactly 46 yields "qrcode"; every other value, including the default 0,
     * yields "takeaway".
     */
    public String getBusinessType(){
        return 46 == fullOrderInfo.mainOrderInfo.orderType ? "qrcode" : "takeaway";
    }

    /**
     * Full order detail: buyer, goods list, header, address, payment, remarks and source.
     * writeToParcel and the Parcel constructor handle these parts in the same fixed order.
     */
    @Keep
    public static class OrderInfo implements Parcelable {
        public BuyerInfo buyerInfo;
        /**
         * Raw goods list as received. It is parcelled with writeTypedList, so a null list comes
         * back as null, not as an empty list.
         */
        public List<GoodsInfo> itemInfo;
        public MainOrderInfo mainOrderInfo;
        public AddressInfo orderAddressInfo;
        public PaymentInfo paymentInfo;
        public RemarkInfo remarkInfo;
        public SourceInfo sourceInfo;

        /**
         * Builds a fresh list for display and never changes itemInfo. An item with a non-empty
         * attributes map is split into one copy per map entry, each copy carrying that entry's key
         * and count. For example, an item with {"a"=2, "b"=1} gives two rows with
         * recordAttributeNum 2 and 1. Items without attributes pass through unchanged. A null
         * itemInfo yields an empty list.
         */
        public List<GoodsInfo> getShowGoodsInfo() {
            final ArrayList<GoodsInfo> multiItems = new ArrayList<>();
            if (itemInfo != null) {
                for (GoodsInfo item : itemInfo) {
                    // An empty map is treated like a null one, so that item is added once and not
                    // dropped.
                    if (item.attributes != null && item.attributes.size() != 0) {
                        // Rows follow HashMap iteration order, which need not match the order the
                        // attributes arrived in.
                        for (Map.Entry<String, Integer> entry : item.attributes
                                .entrySet()) {
                            // Each copy is a new object, so setting the record fields does not
                            // touch the source item, which may be split again on the next call.
                            GoodsInfo temp = GoodsInfo.copy(item);
                            temp.recordAttributes = entry.getKey();
                            temp.recordAttributeNum = entry.getValue();
                            multiItems.add(temp);
                        }
                    } else {
                        // Adds the original instance, not a copy, so changes made to this row also
                        // affect itemInfo.
                        multiItems.add(item);
                    }
                }
            }
            return multiItems;
        }

        /**
         * Order header fields. Parcel stores values by position, not by name, so the order of
         * reads in the constructor must mirror the order of writes in writeToParcel exactly.
         */
        @Keep
        public static class MainOrderInfo implements Parcelable {
            public int buyWay;
            public String buyWayStr;
            public long closeTime;
            public int closeType;
            public String closeTypeStr;
            public long createTime;
            public long kdtId;
            public String orderNo;
            public int orderType;
            public long payTime;
            public int refundState;
            public int refundedFee;
            public int state;
            public String stateStr;
            public long successTime;
            public long confirmTime;
            public long expressTime;

            public static final Creator<MainOrderInfo> CREATOR = new Creator<MainOrderInfo>() {
                @Override
                public MainOrderInfo createFromParcel(Parcel in) {
                    return new MainOrderInfo(in);
                }

                @Override
                public MainOrderInfo[] newArray(int size) {
                    return new MainOrderInfo[size];
                }
            };

            /**
             * Reads the seventeen fields in the exact order writeToParcel writes them. Adding a
             * field means adding it at the same position on both sides.
             */
            protected MainOrderInfo(Parcel in) {
                this.buyWay = in.readInt();
                this.buyWayStr = in.readString();
                this.closeTime = in.readLong();
                this.closeType = in.readInt();
                this.closeTypeStr = in.readString();
                this.createTime = in.readLong();
                this.kdtId = in.readLong();
                this.orderNo = in.readString();
                this.orderType = in.readInt();
                this.payTime = in.readLong();
                this.refundState = in.readInt();
                this.refundedFee = in.readInt();
                this.state = in.readInt();
                this.stateStr = in.readString();
                this.successTime = in.readLong();
                this.confirmTime = in.readLong();
                this.expressTime = in.readLong();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(buyWay);
                dest.writeString(buyWayStr);
                dest.writeLong(closeTime);
                dest.writeInt(closeType);
                dest.writeString(closeTypeStr);
                dest.writeLong(createTime);
                dest.writeLong(kdtId);
                dest.writeString(orderNo);
                dest.writeInt(orderType);
                dest.writeLong(payTime);
                dest.writeInt(refundState);
                dest.writeInt(refundedFee);
                dest.writeInt(state);
                dest.writeString(stateStr);
                dest.writeLong(successTime);
                dest.writeLong(confirmTime);
                dest.writeLong(expressTime);
            }

            /**
             * Returning 0 tells Android the parcelled data holds no file descriptors. The same
             * holds for every describeContents in this tree.
             */
            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Delivery address and receiver contact. Latitude and longitude are kept as strings and
         * parcelled with writeString like the other text fields.
         */
        @Keep
        public static class AddressInfo implements Parcelable {
            public String deliveryCity;
            public String deliveryCountry;
            public String deliveryDistrict;
            public String deliveryProvince;
            public String deliveryStreet;
            public String receiverName;
            public String receiverTel;
            public String deliveryLat;
            public String deliveryLon;

            /**
             * Parcelled last, as a long, after the nine string fields.
             */
            public long expectReceiveTime;

            public static final Creator<AddressInfo> CREATOR = new Creator<AddressInfo>() {
                @Override
                public AddressInfo createFromParcel(Parcel in) {
                    return new AddressInfo(in);
                }

                @Override
                public AddressInfo[] newArray(int size) {
                    return new AddressInfo[size];
                }
            };

            protected AddressInfo(Parcel in) {
                this.deliveryCity = in.readString();
                this.deliveryCountry = in.readString();
                this.deliveryDistrict = in.readString();
                this.deliveryProvince = in.readString();
                this.deliveryStreet = in.readString();
                this.receiverName = in.readString();
                this.receiverTel = in.readString();
                this.deliveryLat = in.readString();
                this.deliveryLon = in.readString();
                this.expectReceiveTime = in.readLong();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(deliveryCity);
                dest.writeString(deliveryCountry);
                dest.writeString(deliveryDistrict);
                dest.writeString(deliveryProvince);
                dest.writeString(deliveryStreet);
                dest.writeString(receiverName);
                dest.writeString(receiverTel);
                dest.writeString(deliveryLat);
                dest.writeString(deliveryLon);
                dest.writeLong(expectReceiveTime);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Buyer and customer details. Placing CREATOR before the fields has no effect on the order
         * in which the Parcel is read or written.
         */
        @Keep
        public static class BuyerInfo implements Parcelable {
            public static final Creator<BuyerInfo> CREATOR = new Creator<BuyerInfo>() {
                @Override
                public BuyerInfo createFromParcel(Parcel in) {
                    return new BuyerInfo(in);
                }

                @Override
                public BuyerInfo[] newArray(int size) {
                    return new BuyerInfo[size];
                }
            };
            public long buyerId;
            public String buyerPhone;
            public long customerId;
            public String customerName;
            public long customerType;
            public String fansNickname;

            /**
             * Reads long and string values alternately, matching writeToParcel. Swapping any two
             * reads would shift every later value.
             */
            protected BuyerInfo(Parcel in) {
                this.buyerId = in.readLong();
                this.buyerPhone = in.readString();
                this.customerId = in.readLong();
                this.customerName = in.readString();
                this.customerType = in.readLong();
                this.fansNickname = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(buyerId);
                dest.writeString(buyerPhone);
                dest.writeLong(customerId);
                dest.writeString(customerName);
                dest.writeLong(customerType);
                dest.writeString(fansNickname);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * One ordered line item. The last two fields exist only for display rows made by
         * getShowGoodsInfo.
         */
        @Keep
        public static class GoodsInfo implements Parcelable {
            public long goodsId;
            public String imgUrl;
            public String itemId;
            public int num;
            public long originUnitPrice;
            public long payPrice;
            public List<Sku> sku;
            public long skuId;
            public String title;
            public long unitPrice;
            /**
             * Map from attribute text to its count. getShowGoodsInfo splits an item into rows
             * along these entries.
             */
            public HashMap<String, Integer> attributes;
            /**
             * Set only by getShowGoodsInfo, together with recordAttributes. Neither is written to
             * the Parcel, so a parcelled item comes back with 0 and null here.
             */
            public int recordAttributeNum;
            public String recordAttributes;

            /**
             * Public no-argument constructor, used by copy to start from default values.
             */
            public GoodsInfo() {
            }

            /**
             * Shallow copy: scalar and string fields are copied, while the sku list and attributes
             * map are shared by reference with the source. A null argument returns a new item with
             * all default values.
             */
            public static GoodsInfo copy(GoodsInfo itemInfo) {
                GoodsInfo temp = new GoodsInfo();
                if (itemInfo != null) {
                    temp.goodsId = itemInfo.goodsId;
                    temp.imgUrl = itemInfo.imgUrl;
                    temp.itemId = itemInfo.itemId;
                    temp.num = itemInfo.num;
                    temp.originUnitPrice = itemInfo.originUnitPrice;
                    temp.payPrice = itemInfo.payPrice;
                    // Shared list, so editing the copy's sku list changes the original's as well.
                    temp.sku = itemInfo.sku;
                    temp.title = itemInfo.title;
                    temp.unitPrice = itemInfo.unitPrice;
                    // Shared map. getShowGoodsInfo only reads it, so sharing is harmless there.
                    temp.attributes = itemInfo.attributes;
                }
                return temp;
            }

            public static final Creator<GoodsInfo> CREATOR = new Creator<GoodsInfo>() {
                @Override
                public GoodsInfo createFromParcel(Parcel in) {
                    return new GoodsInfo(in);
                }

                @Override
                public GoodsInfo[] newArray(int size) {
                    return new GoodsInfo[size];
                }
            };

            protected GoodsInfo(Parcel in) {
                this.goodsId = in.readLong();
                this.imgUrl = in.readString();
                this.itemId = in.readString();
                this.num = in.readInt();
                this.originUnitPrice = in.readLong();
                this.payPrice = in.readLong();
                // Restores the sku list via Sku.CREATOR. A list written as null comes back as
                // null.
                this.sku = in.createTypedArrayList(Sku.CREATOR);
                this.skuId = in.readLong();
                this.title = in.readString();
                this.unitPrice = in.readLong();
                // writeSerializable stored a HashMap, so readSerializable yields one again; the
                // cast to HashMap is unchecked.
                this.attributes = (HashMap<String, Integer>) in.readSerializable();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeLong(goodsId);
                dest.writeString(imgUrl);
                dest.writeString(itemId);
                dest.writeInt(num);
                dest.writeLong(originUnitPrice);
                dest.writeLong(payPrice);
                dest.writeTypedList(sku);
                dest.writeLong(skuId);
                dest.writeString(title);
                dest.writeLong(unitPrice);
                dest.writeSerializable(attributes);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Keep
            public static class Sku implements Parcelable {
                public String k;
                /**
                 * Gson fills kId from the JSON key "k_id".
                 */
                @SerializedName("k_id")
                public long kId;
                public String v;
                /**
                 * Gson fills vId from the JSON key "v_id".
                 */
                @SerializedName("v_id")
                public long vId;

                public static final Creator<Sku> CREATOR = new Creator<Sku>() {
                    @Override
                    public Sku createFromParcel(Parcel in) {
                        return new Sku(in);
                    }

                    @Override
                    public Sku[] newArray(int size) {
                        return new Sku[size];
                    }
                };

                /**
                 * Reads string, long, string, long, the same order writeToParcel writes them.
                 */
                protected Sku(Parcel in) {
                    this.k = in.readString();
                    this.kId = in.readLong();
                    this.v = in.readString();
                    this.vId = in.readLong();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(k);
                    dest.writeLong(kId);
                    dest.writeString(v);
                    dest.writeLong(vId);
                }

                @Override
                public int describeContents() {
                    return 0;
                }
            }
        }

        /**
         * Payment totals for the order, with a list of extra price lines parcelled first.
         */
        @Keep
        public static class PaymentInfo implements Parcelable {
            public List<ExtraPrices> extraPrices;
            public int isFreePostage;
            public long pay;
            public int postage;
            public long realPay;

            public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
                @Override
                public PaymentInfo createFromParcel(Parcel in) {
                    return new PaymentInfo(in);
                }

                @Override
                public PaymentInfo[] newArray(int size) {
                    return new PaymentInfo[size];
                }
            };

            protected PaymentInfo(Parcel in) {
                // The typed list must come first because writeToParcel writes it before the scalar
                // fields.
                this.extraPrices = in.createTypedArrayList(ExtraPrices.CREATOR);
                this.isFreePostage = in.readInt();
                this.pay = in.readLong();
                this.postage = in.readInt();
                this.realPay = in.readLong();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeTypedList(extraPrices);
                dest.writeInt(isFreePostage);
                dest.writeLong(pay);
                dest.writeInt(postage);
                dest.writeLong(realPay);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * One named extra charge, holding both its original amount and its real amount.
             */
            @Keep
            public static class ExtraPrices implements Parcelable {
                public String name;
                public long originPay;
                public long realPay;

                public static final Creator<ExtraPrices> CREATOR = new Creator<ExtraPrices>() {
                    @Override
                    public ExtraPrices createFromParcel(Parcel in) {
                        return new ExtraPrices(in);
                    }

                    @Override
                    public ExtraPrices[] newArray(int size) {
                        return new ExtraPrices[size];
                    }
                };

                protected ExtraPrices(Parcel in) {
                    this.name = in.readString();
                    this.originPay = in.readLong();
                    this.realPay = in.readLong();
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    dest.writeString(name);
                    dest.writeLong(originPay);
                    dest.writeLong(realPay);
                }

                @Override
                public int describeContents() {
                    return 0;
                }
            }
        }

        /**
         * Free-text remarks and invoice details, all parcelled as strings.
         */
        @Keep
        public static class RemarkInfo implements Parcelable {
            public String buyerMemo; // 买家备注
            public String invoiceTitle; // 发票抬头
            public String sellerMemo; // 商家备注
            public String taxNo;

            public static final Creator<RemarkInfo> CREATOR = new Creator<RemarkInfo>() {
                @Override
                public RemarkInfo createFromParcel(Parcel in) {
                    return new RemarkInfo(in);
                }

                @Override
                public RemarkInfo[] newArray(int size) {
                    return new RemarkInfo[size];
                }
            };

            /**
             * All four fields are read, in the same order that writeToParcel writes them.
             */
            protected RemarkInfo(Parcel in) {
                this.buyerMemo = in.readString();
                this.invoiceTitle = in.readString();
                this.sellerMemo = in.readString();
                this.taxNo = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(buyerMemo);
                dest.writeString(invoiceTitle);
                dest.writeString(sellerMemo);
                dest.writeString(taxNo);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Two source fields: an int flag and a string mark.
         */
        @Keep
        public static class SourceInfo implements Parcelable {
            public int isRecerveMsg;
            public String orderMark;

            public static final Creator<SourceInfo> CREATOR = new Creator<SourceInfo>() {
                @Override
                public SourceInfo createFromParcel(Parcel in) {
                    return new SourceInfo(in);
                }

                @Override
                public SourceInfo[] newArray(int size) {
                    return new SourceInfo[size];
                }
            };

            /**
             * Reads the int, then the string, matching writeToParcel.
             */
            protected SourceInfo(Parcel in) {
                this.isRecerveMsg = in.readInt();
                this.orderMark = in.readString();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(isRecerveMsg);
                dest.writeString(orderMark);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Lets Android rebuild an OrderInfo, and arrays of them, from a Parcel.
         */
        public static final Creator<OrderInfo> CREATOR = new Creator<OrderInfo>() {
            @Override
            public OrderInfo createFromParcel(Parcel in) {
                return new OrderInfo(in);
            }

            @Override
            public OrderInfo[] newArray(int size) {
                return new OrderInfo[size];
            }
        };

        /**
         * Rebuilds the parts in the order writeToParcel wrote them. Each readParcelable gets the
         * nested type's class loader so the class name stored in the Parcel can be resolved.
         */
        protected OrderInfo(Parcel in) {
            this.buyerInfo = in.readParcelable(BuyerInfo.class.getClassLoader());
            // Goods are read as a typed list, not with readParcelable, because writeTypedList was
            // used for them on the write side.
            this.itemInfo = in.createTypedArrayList(GoodsInfo.CREATOR);
            this.mainOrderInfo = in.readParcelable(MainOrderInfo.class.getClassLoader());
            this.orderAddressInfo = in.readParcelable(AddressInfo.class.getClassLoader());
            this.paymentInfo = in.readParcelable(PaymentInfo.class.getClassLoader());
            this.remarkInfo = in.readParcelable(RemarkInfo.class.getClassLoader());
            this.sourceInfo = in.readParcelable(SourceInfo.class.getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(buyerInfo, flags);
            dest.writeTypedList(itemInfo);
            dest.writeParcelable(mainOrderInfo, flags);
            dest.writeParcelable(orderAddressInfo, flags);
            dest.writeParcelable(paymentInfo, flags);
            dest.writeParcelable(remarkInfo, flags);
            dest.writeParcelable(sourceInfo, flags);
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    /**
     * Wraps the list of promotion items applied to the order.
     */
    @Keep
    public static class UmpInfo implements Parcelable {
        public List<UmpItem> orderActivities;

        public static final Creator<UmpInfo> CREATOR = new Creator<UmpInfo>() {
            @Override
            public UmpInfo createFromParcel(Parcel in) {
                return new UmpInfo(in);
            }

            @Override
            public UmpInfo[] newArray(int size) {
                return new UmpInfo[size];
            }
        };

        /**
         * A list written as null comes back as null from createTypedArrayList.
         */
        protected UmpInfo(Parcel in) {
            this.orderActivities = in.createTypedArrayList(UmpItem.CREATOR);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(orderActivities);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * One promotion entry: its id, name and type, plus its amount, postage and condition
         * values and the time it was used.
         */
        @Keep
        public static class UmpItem implements Parcelable {
            public int id;
            public String name;
            public String type;

            public int decrease;
            public int originalPostage;
            public boolean postage;
            public int promotionCondition;
            public long usedAt;

            public static final Creator<UmpItem> CREATOR = new Creator<UmpItem>() {
                @Override
                public UmpItem createFromParcel(Parcel in) {
                    return new UmpItem(in);
                }

                @Override
                public UmpItem[] newArray(int size) {
                    return new UmpItem[size];
                }
            };

            /**
             * The Parcel order is id, type, name. It differs from the field declaration order, but
             * it matches writeToParcel, and that match is what correctness depends on.
             */
            protected UmpItem(Parcel in) {
                this.id = in.readInt();
                this.type = in.readString();
                this.name = in.readString();
                this.decrease = in.readInt();
                // The boolean travels as a byte, and any nonzero byte reads back as true.
                this.postage = in.readByte() != 0;
                this.originalPostage = in.readInt();
                this.promotionCondition = in.readInt();
                this.usedAt = in.readLong();
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeInt(id);
                dest.writeString(type);
                dest.writeString(name);
                dest.writeInt(decrease);
                // Writes 1 for true and 0 for false, matching the nonzero test on the read side.
                dest.writeByte((byte) (postage ? 1 : 0));
                dest.writeInt(originalPostage);
                dest.writeInt(promotionCondition);
                dest.writeLong(usedAt);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }
    }

    /**
     * Delivery status for the order, with a detail link, fee and cancel data. It has only a Parcel
     * constructor, and CREATOR is declared at the end of the class.
     */
    @Keep
    public static class DeliveryInfo implements Parcelable {
        public int state;
        public String detailUrl;
        public int deliveryFee;
        public int cancelFrom;
        public String cancelReason;

        /**
         * Reads int, string, int, int, string in the same order writeToParcel writes them.
         */
        protected DeliveryInfo(Parcel in) {
            this.state = in.readInt();
            this.detailUrl = in.readString();
            this.deliveryFee = in.readInt();
            this.cancelFrom = in.readInt();
            this.cancelReason = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(state);
            dest.writeString(detailUrl);
            dest.writeInt(deliveryFee);
            dest.writeInt(cancelFrom);
            dest.writeString(cancelReason);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Keep
        public static class ButtonInfo implements Parcelable {
            @SerializedName("name")
            public String name;
            @SerializedName("type")
            public String type;

            /**
             * Builds a ButtonInfo directly from its two values, without a Parcel.
             */
            public ButtonInfo(String name, String type) {
                this.name = name;
                this.type = type;
            }

            /**
             * Reads name, then type, matching writeToParcel.
             */
            protected ButtonInfo(Parcel in) {
                this.name = in.readString();
                this.type = in.readString();
            }

            public static final Creator<ButtonInfo> CREATOR = new Creator<ButtonInfo>() {
                @Override
                public ButtonInfo createFromParcel(Parcel in) {
                    return new ButtonInfo(in);
                }

                @Override
                public ButtonInfo[] newArray(int size) {
                    return new ButtonInfo[size];
                }
            };

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
                dest.writeString(type);
            }

            @Override
            public int describeContents() {
                return 0;
            }
        }

        /**
         * Lets Android rebuild a DeliveryInfo from a Parcel through the protected constructor.
         */
        public static final Creator<DeliveryInfo> CREATOR = new Creator<DeliveryInfo>() {
            @Override
            public DeliveryInfo createFromParcel(Parcel in) {
                return new DeliveryInfo(in);
            }

            @Override
            public DeliveryInfo[] newArray(int size) {
                return new DeliveryInfo[size];
            }
        };
    }

    /**
     * Entry point Android uses to rebuild a whole order tree from a Parcel.
     */
    public static final Creator<OrderEntity> CREATOR = new Creator<OrderEntity>() {
        @Override
        public OrderEntity createFromParcel(Parcel in) {
            return new OrderEntity(in);
        }

        @Override
        public OrderEntity[] newArray(int size) {
            return new OrderEntity[size];
        }
    };

    /**
     * Reads the three parts and the flag in the order writeToParcel wrote them. Each
     * readParcelable uses its part's class loader to resolve the class name stored in the Parcel.
     */
    protected OrderEntity(Parcel in) {
        this.fullOrderInfo = in.readParcelable(OrderInfo.class.getClassLoader());
        this.umpInfo = in.readParcelable(UmpInfo.class.getClassLoader());
        this.deliveryInfo = in.readParcelable(DeliveryInfo.class.getClassLoader());
        // Only a stored value of exactly 1 gives true; 0 or any other int gives false.
        this.isOpen = in.readInt() == 1 ? true : false;
    }

    /**
     * Writes the order tree top-down. Each writeParcelable records the part's class name before
     * its fields, which is why the read side needs a class loader.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(fullOrderInfo, flags);
        dest.writeParcelable(umpInfo, flags);
        dest.writeParcelable(deliveryInfo, flags);
        dest.writeInt(isOpen ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
