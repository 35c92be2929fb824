/*
 * Adds no fields to TradeData; only the class and its CREATOR differ.
 */
package cn.zenvavan.pos.vo;

import android.os.Parcel;

import cn.zenvavan.pay.UnionPay.TradingItem;

/** A finished 华势 transaction (see TradeData). */
public class HuaShiData extends TradeData {

	public HuaShiData(TradingItem item) {
		super(item);
	}

	protected HuaShiData(Parcel in) {
		super(in);
	}

	/**
	 * readParcelable finds this field by class name, so the record comes back as a HuaShiData.
	 */
	public static final Creator<HuaShiData> CREATOR = new Creator<HuaShiData>() {
		@Override
		public HuaShiData createFromParcel(Parcel in) {
			return new HuaShiData(in);
		}

		@Override
		public HuaShiData[] newArray(int size) {
			return new HuaShiData[size];
		}
	};
}
