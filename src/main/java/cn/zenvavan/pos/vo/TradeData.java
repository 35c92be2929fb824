/*
 * Takes its fields from a TradingItem's result map, writes them to a Parcel and reads them back in
 * the same order, so a subclass only supplies its CREATOR. Equality covers every field including
 * the packet's bytes; the hash covers only type and trace number.
 */
package cn.zenvavan.pos.vo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.zenvavan.pay.UnionPay.TradingItem;

import java.util.Arrays;

/**
 * A finished transaction as the pending-transaction store (SDUtil) keeps it: its type, trace
 * (order) number, amount, card, reference and authorisation numbers, date and the host's answer
 * packet, which a void or a completion of it needs. Two records are equal when all of these are.
 */
public abstract class TradeData implements Parcelable {
	protected int type;
	protected String orderNo;
	protected String amount;
	protected String cardNo;
	protected String refNo;
	protected String authCode;
	protected String date;
	protected byte[] down;

	/**
	 * down shares the item's array rather than copying it, so later changes to item.down show in
	 * this record.
	 */
	protected TradeData(TradingItem item) {
		type = item.type;
		orderNo = item.result.get(TradingItem.I_SystemTraceAuditNumber);
		amount = item.result.get(TradingItem.I_AmounOfTransactions);
		cardNo = item.result.get(TradingItem.I_PrimaryAccountNumber);
		refNo = item.result.get(TradingItem.I_RetrievalReferenceNumber);
		authCode = item.result.get(TradingItem.I_AuthorizationIdentificationResponseCode);
		date = item.result.get(TradingItem.I_LocalDateOfTransaction);
		down = item.down;
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding a field means changing both, or each
	 * later field is read from the wrong place.
	 */
	protected TradeData(Parcel in) {
		type = in.readInt();
		orderNo = in.readString();
		amount = in.readString();
		cardNo = in.readString();
		refNo = in.readString();
		authCode = in.readString();
		date = in.readString();
		down = in.createByteArray();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(type);
		dest.writeString(orderNo);
		dest.writeString(amount);
		dest.writeString(cardNo);
		dest.writeString(refNo);
		dest.writeString(authCode);
		dest.writeString(date);
		dest.writeByteArray(down);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getAmount() {
		return amount;
	}

	/** The host's answer packet. */
	public byte[] getDown() {
		return down;
	}

	private static boolean same(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public boolean equals(Object o) {
		// Comparing getClass() means a HuaShiData and a YiTongData with the same fields are never
		// equal.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		TradeData d = (TradeData) o;
		return type == d.type && same(orderNo, d.orderNo) && same(amount, d.amount) && same(cardNo, d.cardNo)
				&& same(refNo, d.refNo) && same(authCode, d.authCode) && same(date, d.date)
				&& Arrays.equals(down, d.down);
	}

	@Override
	public int hashCode() {
		// Uses only type and orderNo, which equal records always share, so equals and hashCode
		// agree; e.g. type 1 with a null orderNo hashes to 31.
		return type * 31 + (orderNo == null ? 0 : orderNo.hashCode());
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{type=" + type + ", orderNo=" + orderNo + ", amount=" + amount
				+ ", refNo=" + refNo + ", date=" + date + "}";
	}
}
