/*
 * Holds card-read data for a UnionPay transaction and derives request values from it.
 * setIcCardData parses comma-separated TLV text through CardUtil and fills track 2, PAN, id,
 * sequence number, TSI, AID, expiry and an input-type override. getIcCardDataMap runs the same
 * parse but only returns the tag map. getInputType combines the data source that is set with PIN
 * presence, and getTerminalCapability builds on that code.
 */
package cn.zenvavan.pay.UnionPay;

import cn.zenvavan.pos.action.util.CardUtil;

import java.util.HashMap;

/** 刷卡信息对象 */
public class CardInfo implements Cloneable {
	/** 卡号（二磁道数据中分隔符 D 之前的部分） */
	public String id;
	/** 卡序列号 */
	public String cardSerialNumber;
	/** 用户磁条卡二磁道数据 */
	public String magneticCardData2;
	/** PAN 的主帐号 */
	public String pan;
	/** 用户磁条卡三磁道数据 */
	public String magneticCardData3;
	/** 加密后的密码的数据 */
	public String pin;
	/** IC 卡数据域,TLV 格式 */
	public String icCardData;
	/** 应用有效期 */
	public String validityPeriod;
	/** 请求对象 */
	public Object context;
	/** 交易状态信息（标签 9B） */
	public String tsi;
	/** 应用标识AID*/
	public String aid;
	/** 银联刷卡输入复用项 */
	public String posInputType;

	/** 解析IC卡数据域，返回标签与值的映射;<br><b>注：同时会设置 icCardData</b> */
	public HashMap<String, String> getIcCardDataMap(String icCardData) {
		this.icCardData = icCardData;
		if (icCardData == null)
			return null;
		// Text before the first comma is the main TLV block and the second part is an extension
		// block; anything after a second comma is ignored.
		String[] arr = icCardData.split(",");
		this.icCardData = arr[0];
		String extend = arr.length < 2 ? "" : arr[1];

		HashMap<String, String> data = new HashMap<String, String>();
		data.putAll(CardUtil.decodingTLV(arr[0].toUpperCase()));
		// putAll lets an extension tag overwrite the same tag from the main block.
		data.putAll(CardUtil.decodingTLV(extend.toUpperCase()));
		return data;
	}

	/** 设置IC卡数据域 ,同时分析数据域 */
	public void setIcCardData(String icCardData) {
		this.icCardData = icCardData;
		if (icCardData == null)
			return;
		String[] arr = icCardData.split(",");
		this.icCardData = arr[0];
		String extend = arr.length < 2 ? "" : arr[1];

		HashMap<String, String> data = new HashMap<String, String>();
		data.putAll(CardUtil.decodingTLV(arr[0].toUpperCase()));
		data.putAll(CardUtil.decodingTLV(extend.toUpperCase()));

		// 设置二磁道
		String track2 = data.get("57");
		if (track2 != null) {
			// Track 2 (tag 57) uses 'D' as its separator, and trailing 'F' nibbles are padding,
			// e.g. "1234=2512F" becomes "1234D2512".
			track2 = track2.replace('=', 'D');
			while (track2.endsWith("F"))
				//去掉尾部F
				track2 = track2.substring(0, track2.length() - 1);
			
			this.pan = track2;
			this.magneticCardData2 = track2;

			// 设置id
			int pos = this.magneticCardData2.indexOf('D');
			// With no 'D', or with 'D' at index 0, id is the whole track.
			this.id = pos > 0 ? this.magneticCardData2.substring(0, pos)
					: this.magneticCardData2;
		}

		// 设置卡序列号
		String str34 = data.get("5F34");
		if (str34 != null) {
			this.cardSerialNumber = str34;
		}

		String str9b = data.get("9B");
		if (arr != null)
			this.tsi = str9b;

		String str4f = data.get("4F");
		if (arr != null)
			this.aid = str4f;

		String dataTime = data.get("5F24");
		if (dataTime != null) {
			// Keeps only the first four digits of tag 5F24, e.g. "251231" gives "2512".
			if (dataTime.length() > 4)
				this.validityPeriod = dataTime.substring(0, 4);
			else
				this.validityPeriod = dataTime;
		}

		String strPosInputType = data.get("EFA0");
		if (strPosInputType != null) {
			this.posInputType=strPosInputType;
		}

	}

	/** 获取刷卡输入类型（银联标准） */
	public String getInputType() {
		// Two-digit entry mode plus a PIN flag: IC without override and with PIN gives "051",
		// magnetic stripe without PIN gives "022", and no card data gives "011" or "012".
		String result = "01";
		if (this.icCardData != null) {
			result = "05";
			if (posInputType!=null)
				result = posInputType;			
		} else if (magneticCardData2 != null)
			result = "02";
		if (this.pin != null)
			result += "1";
		else
			result += "2";
		return result;
	}

	/** 获取终端能力：输入方式以 07、91、96、98 开头时为 6，否则为 5 */
	public String getTerminalCapability() {
		int i=6;
		String v=getInputType();
		// The default modes 01, 02 and 05 never match these prefixes, so "6" comes only from a
		// posInputType override.
		if (!v.startsWith("07") &&!v.startsWith("91")&&!v.startsWith("96")&&!v.startsWith("98"))
			i=5;
		return ""+i;
	}

	@Override
	public CardInfo clone() {
		CardInfo t = null;
		try {
			// Shallow copy, so context and every field are shared with the original; the catch
			// only logs and returns null.
			t = (CardInfo) super.clone();
		} catch (CloneNotSupportedException e) {			
			e.printStackTrace();
		}
		return t;
	}

	@Override
	public String toString() {
		// tsi, aid and posInputType are not printed.
		return "Card{" + "id='" + id + '\'' + ", cardSerialNumber='"
				+ cardSerialNumber + '\'' + ", magneticCardData2='"
				+ magneticCardData2 + '\'' + ", pan='" + pan + '\''
				+ ", magneticCardData3='" + magneticCardData3 + '\''
				+ ", pin='" + pin + '\'' + ", icCardData='" + icCardData
				+ '\'' + ", validityPeriod='"+validityPeriod+'\''+", context=" + context + '}';
	}
}
