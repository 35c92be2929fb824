package cn.zenvavan.pos.vo;

import android.os.Parcel;

import cn.zenvavan.pay.UnionPay.TradingItem;

/** A finished 易通 transaction (see TradeData). */
public class YiTongData extends TradeData {

	public YiTongData(TradingItem item) {
		super(item);
	}

	protected YiTongData(Parcel in) {
		super(in);
	}

	public static final Creator<YiTongData> CREATOR = new Creator<YiTongData>() {
		@Override
		public YiTongData createFromParcel(Parcel in) {
			return new YiTongData(in);
		}

		@Override
		public YiTongData[] newArray(int size) {
			return new YiTongData[size];
		}
	};
}
