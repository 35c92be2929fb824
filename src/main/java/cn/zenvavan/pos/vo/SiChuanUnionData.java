/*
 * Adds no fields to TradeData; only the class and its CREATOR differ.
 */
package cn.zenvavan.pos.vo;

import android.os.Parcel;

import cn.zenvavan.pay.UnionPay.TradingItem;

/** A finished 四川银联 transaction (see TradeData). */
public class SiChuanUnionData extends TradeData {

	public SiChuanUnionData(TradingItem item) {
		super(item);
	}

	protected SiChuanUnionData(Parcel in) {
		super(in);
	}

	/**
	 * readParcelable finds this field by class name, so the record comes back as a
	 * SiChuanUnionData rather than another TradeData type.
	 */
	public static final Creator<SiChuanUnionData> CREATOR = new Creator<SiChuanUnionData>() {
		@Override
		public SiChuanUnionData createFromParcel(Parcel in) {
			return new SiChuanUnionData(in);
		}

		@Override
		public SiChuanUnionData[] newArray(int size) {
			return new SiChuanUnionData[size];
		}
	};
}
