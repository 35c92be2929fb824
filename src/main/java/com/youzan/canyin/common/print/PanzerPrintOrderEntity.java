/*
 * Carries one order's printable details, from ids and times through goods, fees, delivery and
 * invoice data, and passes them between Android components as a Parcelable. The Parcel constructor
 * reads fields in exactly the order writeToParcel writes them, and CREATOR rebuilds instances
 * through that constructor. Amounts are mostly doubles, with boxPrice a String and favorablePrice
 * a nullable Double.
 */
package com.youzan.canyin.common.print;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PanzerPrintOrderEntity implements Parcelable {

    public interface Type {
    }

    /**
     * 订单号（日订单计数）。
     */
    public String orderIndex;

    /**
     * 订单打印时间。
     */
    public String orderTime;

    /**
     * 订单类型。
     */
    public int orderType;

    /**
     * 订单是否已结算。
     */
    public boolean isPayed;

    /**
     * 交易单号。
     */
    public String tid;

    /**
     * 桌号／取餐号。
     */
    public String tableNo;

    /**
     * 支付方式。
     */
    public String payType;

    /**
     * 下单时间。
     */
    public String createTime;

    /**
     * 下单人。
     */
    public String createName;

    /**
     * 加购时间。
     */
    public String addTime;

    /**
     * 加购人。
     */
    public String addName;

    /**
     * 支付时间。
     */
    public String payTime;

    /**
     * 付款人。
     */
    public String payer;

    /**
     * 用餐人数。
     */
    public String userNum;

    /**
     * 备注。（《消费者留言》）。
     */
    public String buyerMessage;

    /**
     * 备注（《订单备注》）。
     */
    public String tradeMemo;

    /**
     * 商品列表，参考PanzerPrintGoodsEntity。
     */
    public List<PanzerPrintGoodsEntity> goods;

    /**
     * 餐盒费。
     */
    public String boxPrice;

    /**
     * 菜品总数。
     */
    public int num;

    /**
     * 商品总价。
     */
    public double totalFee;

    /**
     * 实付金额。
     */
    public double payFee;

    /**
     * 优惠方式。
     */
    public String favorableMethod;

    /**
     * 优惠价格。
     */
    public Double favorablePrice;

    /**
     * 配送费。
     */
    public double postFee;

    /**
     * 收件人。
     */
    public String receiverName;

    /**
     * 收件人电话。
     */
    public String receiverMobile;

    /**
     * 收件地址。
     */
    public String receiverAddress;

    /**
     * 发票抬头。
     */
    public String invoiceTitle;

    /**
     * 纳税号。
     */
    public String taxNo;

    /**
     * The private no-argument constructor leaves every field at its Java default, including
     * orderType 0.
     */
    private PanzerPrintOrderEntity() {
    }

    /**
     * Sets only orderType; every other field starts null, zero or false.
     */
    public PanzerPrintOrderEntity(int type) {
        this.orderType = type;
    }

    /**
     * Must mirror writeToParcel field by field. Adding, removing or reordering a field on one side
     * shifts every later read; for example, swapping tid and tableNo here would swap their values.
     */
    protected PanzerPrintOrderEntity(Parcel in) {
        orderIndex = in.readString();
        orderTime = in.readString();
        orderType = in.readInt();
        // isPayed travels as one byte, 1 for true and 0 for false; any nonzero byte reads as true.
        isPayed = in.readByte() != 0;
        tid = in.readString();
        tableNo = in.readString();
        payType = in.readString();
        createTime = in.readString();
        createName = in.readString();
        addTime = in.readString();
        addName = in.readString();
        payTime = in.readString();
        payer = in.readString();
        userNum = in.readString();
        buyerMessage = in.readString();
        tradeMemo = in.readString();
        // A null goods list is written as length -1 and comes back null; an empty list comes back
        // empty.
        goods = in.createTypedArrayList(PanzerPrintGoodsEntity.CREATOR);
        boxPrice = in.readString();
        num = in.readInt();
        totalFee = in.readDouble();
        payFee = in.readDouble();
        favorableMethod = in.readString();
        postFee = in.readDouble();
        receiverName = in.readString();
        receiverMobile = in.readString();
        receiverAddress = in.readString();
        invoiceTitle = in.readString();
        taxNo = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(orderIndex);
        dest.writeString(orderTime);
        dest.writeInt(orderType);
        dest.writeByte((byte) (isPayed ? 1 : 0));
        dest.writeString(tid);
        dest.writeString(tableNo);
        dest.writeString(payType);
        dest.writeString(createTime);
        dest.writeString(createName);
        dest.writeString(addTime);
        dest.writeString(addName);
        dest.writeString(payTime);
        dest.writeString(payer);
        dest.writeString(userNum);
        dest.writeString(buyerMessage);
        dest.writeString(tradeMemo);
        // Each element is flattened by its own writeToParcel, matching the
        // PanzerPrintGoodsEntity.CREATOR used on read.
        dest.writeTypedList(goods);
        dest.writeString(boxPrice);
        dest.writeInt(num);
        dest.writeDouble(totalFee);
        dest.writeDouble(payFee);
        dest.writeString(favorableMethod);
        dest.writeDouble(postFee);
        dest.writeString(receiverName);
        dest.writeString(receiverMobile);
        dest.writeString(receiverAddress);
        dest.writeString(invoiceTitle);
        dest.writeString(taxNo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Required by Parcelable. newArray only allocates the array, leaving every slot null.
     */
    public static final Creator<PanzerPrintOrderEntity> CREATOR = new Creator<PanzerPrintOrderEntity>() {
        @Override
        public PanzerPrintOrderEntity createFromParcel(Parcel in) {
            return new PanzerPrintOrderEntity(in);
        }

        @Override
        public PanzerPrintOrderEntity[] newArray(int size) {
            return new PanzerPrintOrderEntity[size];
        }
    };
}
