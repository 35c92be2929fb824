/*
 * Wraps an eat-in order's base info, goods info and action buttons, and derives the identifiers
 * used to reference the order. Every getter reads baseInfo, so it must be set before any of them
 * is called.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.youzan.canyin.common.action.ServerActionModel;

import java.util.List;

/**
 * EatinOrderDetailEntity
 */
@Keep
public class EatinOrderDetailEntity implements Parcelable {

    public String getOrderIndex() {
        return String.valueOf(baseInfo.diancanId);
    }

    public String getRecordId() {
        return String.valueOf(baseInfo.diancanId);
    }

    public String getRecordType() {
        return "diancanId";
    }

    /** 交易系统唯一单号 */
    public String getBusinessUniqueNo() {
        // A non-empty orderNo wins; otherwise diancanId is used, so orderNo "" with diancanId 88
        // gives "88".
        String businessUniqueNo;
        if(!TextUtils.isEmpty(baseInfo.orderNo)) {
            businessUniqueNo = baseInfo.orderNo;
        } else {
            businessUniqueNo = String.valueOf(baseInfo.diancanId);
        }
        return businessUniqueNo;
    }

    public String getBusinessType() {
        String businessType;
        // Uses the same orderNo test as getBusinessUniqueNo, so "diancanFinish" always pairs with
        // an orderNo and "diancan" with a diancanId.
        if(!TextUtils.isEmpty(baseInfo.orderNo)) {
            businessType = "diancanFinish";
        } else {
            businessType = "diancan";
        }
        return businessType;
    }

    public EatinOrderDetailGoodsInfo goodsInfo;
    public EatinOrderBaseInfo baseInfo;
    public List<ServerActionModel> buttonList;

    /**
     * Only baseInfo and goodsInfo cross a parcel, in that order; buttonList is not written, so an
     * instance rebuilt by CREATOR has a null buttonList.
     */
    protected EatinOrderDetailEntity(Parcel in) {
        baseInfo = in.readParcelable(EatinOrderBaseInfo.class.getClassLoader());
        goodsInfo = in.readParcelable(EatinOrderDetailGoodsInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(baseInfo, flags);
        dest.writeParcelable(goodsInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EatinOrderDetailEntity> CREATOR = new Creator<EatinOrderDetailEntity>() {
        @Override
        public EatinOrderDetailEntity createFromParcel(Parcel in) {
            return new EatinOrderDetailEntity(in);
        }

        @Override
        public EatinOrderDetailEntity[] newArray(int size) {
            return new EatinOrderDetailEntity[size];
        }
    };
}
