/*
 * Static helpers for bank-card POS transactions: they start an asynchronous card read, format
 * amounts given in fen as yuan strings, check the format of swiped track data, and rebuild field
 * 55 chip data. decodeTLV parses a hex TLV string into a map keyed by lower-case tag, holding TLV
 * objects whose toString re-emits tag, length and value. transF55F and tlTransF55 then pick
 * entries in the order of a tag list and concatenate them. decodingTLV is a separate parser that
 * returns bare values.
 */
package cn.zenvavan.pos.action.util;

import android.content.Context;
import android.text.TextUtils;

import cn.zenvavan.pos.action.AsyncTaskGetBankCardInfo;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardUtil {
	/**
	 * Always gives two decimals and at least one integer digit, e.g. 5.0 becomes "5.00" and 0.5
	 * becomes "0.50".
	 */
	private static DecimalFormat doubleDF = new DecimalFormat("#0.00");
	/**
	 * 银联需要上送的55域的域值
	 */
	public static String[] yinlianTags = { "9F26", "9F27", "9F10", "9F37",
			"9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03",
			"9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41", "91", "71",
			"72" };
	/**
	 * 华视交易时需要送55域的域值
	 */
	public static String[] huaShi55Tags = { "9F26", "9F27", "9F10", "9F37",
			"9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03",
			"9F33", "9F34", "9F35", "9F1E", "84", "9F09", "9F41", "9F63",
			"91", "71", "72", "DF33", "DF34" };

	/**
	 * 银行卡刷卡操作
	 * 
	 * @param ctx
	 *            上下文
	 * @param onGetCardNo
	 *            刷卡结果回调
	 * @return 执行中的刷卡任务
	 */
	public static AsyncTaskGetBankCardInfo swipingCard(Context ctx,
			AsyncTaskGetBankCardInfo.OnGetCardNo onGetCardNo) {
		AsyncTaskGetBankCardInfo bankCardInfo = new AsyncTaskGetBankCardInfo(
				onGetCardNo);
		// The task is started before it is returned, so the caller receives one that is already
		// running.
		bankCardInfo.execute(ctx);
		return bankCardInfo;
	}

	public static String formatDouble2Str4Money(double value) {
		return doubleDF.format(value);
	}

	public static String fen2yuan(long fen) {
		// Divides in double before formatting: 12345 fen gives 123.45 and "123.45", and 5 fen
		// gives "0.05".
		double yuan = (double) fen / 100;
		return formatDouble2Str4Money(yuan);
	}

	/**
	 * 银行卡刷卡返回的数据是否是"卡号=数字"格式的磁道数据
	 * 
	 * @param decodeData
	 * @return
	 */
	public static boolean isBankCardDecodeData(String decodeData) {
		if (TextUtils.isEmpty(decodeData)) {
			return false;
		}
		// matches() needs the whole string to be digits, one '=', then digits, each run at least
		// 10 long; "1234567890=1234567890" passes, while a 9-digit side or any letter fails.
		String pattern = "^[0-9]{10,}(=)[0-9]{10,}$"; // 与卡号有关的数字至少10位
		Pattern pt = Pattern.compile(pattern);
		Matcher matcher = pt.matcher(decodeData);

		return matcher.matches();

	}

	public static boolean isTrack2Info(String track2Info) {
		// The whole string must be exactly 16 digits, an upper-case 'D', then one or more
		// non-whitespace characters; a 19-digit card number does not match.
		String pattern = "^[0-9]{16}D\\S+"; // 16位卡号+D+有效期
		Pattern pt = Pattern.compile(pattern);
		Matcher matcher = pt.matcher(track2Info);

		return matcher.matches();
	}

	/**
	 * 判断卡类型是否是华视可以用刷卡的卡类型，卡类型为2、6时不可刷卡
	 * 
	 * @param decodeData
	 * @return
	 */
	public static boolean isCanUseSwing4Huashi(String decodeData) {
		// 取卡类型字段
		int index = decodeData.indexOf("=") + 5;
		// Takes the fifth character after the first '=': for "...=25122..." the characters after
		// '=' are 2,5,1,2,2, so the type is 2 and the result is false. With no '=' the index is 4,
		// and a non-digit there throws NumberFormatException.
		String cardType = decodeData.substring(index, index + 1);

		int type = Integer.parseInt(cardType);
		if (type == 2 || type == 6)
			return false;

		return true;

	}

	/**
	 * 按照银联的域值进行截取并按顺序组装55域数据
	 * 
	 * @param allF55
	 * @return
	 */
	public static String transF55ForYinLian(String allF55) {
		return transF55F(allF55, yinlianTags);
	}

	/**
	 * 按照指定的域值进行截取并按顺序组装55域数据
	 * 
	 * @param allValue
	 * @param tags
	 * @return
	 */
	public static String transF55F(String allValue, String[] tags) {
		StringBuilder builder = new StringBuilder();

		// decodeTLV throws RuntimeException on null, odd-length or malformed input, and that
		// propagates to the caller.
		Map<String, CardUtil.TLV> tlvMap = decodeTLV(allValue);
		System.out.println("得到的tlvMap:" + tlvMap);

		for (int i = 0; i < tags.length; i++) {
			// Map keys are lower case, so each tag is lowered to match. Output follows the order
			// of tags rather than the input, and absent tags are skipped: input with 95 before
			// 9F26 still emits 9F26 first.
			String tag = tags[i].toLowerCase();

			if (tlvMap.containsKey(tag)) {
				builder.append(tlvMap.get(tag));
			}
		}

		return builder.toString();
	}

	/**
	 * 组装55域
	 * 
	 * @param tlv
	 * @return 组装后的55域数据
	 */
	public static String tlTransF55(String tlv) {
		String[] tags = CardUtil.yinlianTags;
		StringBuilder builder = new StringBuilder();

		Map<String, TLV> tlvMap = decodeTLV(tlv);
		System.out.println("得到的tlvMap:" + tlvMap);

		for (int i = 0; i < tags.length; i++) {
			String tag = tags[i].toLowerCase();
			// Works like transF55F with yinlianTags, except 9F1E is left out even when present.
			if (tlvMap.containsKey(tag) && !"9f1e".equals(tag)) {
				// 55域組裝
				TLV t = tlvMap.get(tag);
				builder.append(t);
			}

		}

		return builder.toString();
	}

	/**
	 * Reads tag, length and value in turn until the string is used up; a repeated tag replaces the
	 * earlier entry in the map.
	 */
	public static Map<String, TLV> decodeTLV(String tlv) {

		Map<String, TLV> map = new HashMap<String, CardUtil.TLV>();

		String TlvData = tlv;

		if (null == TlvData || (TlvData.length() % 2 != 0)) {
			throw new RuntimeException("Invalid tlv, null or odd length");
		}
		try {
			int current = 0;
			while (current < TlvData.length()) {
				String tag = TlvData.substring(current, current + 2);
				current += 2;
				// Low five bits all set mark a two-byte tag: 0x9F & 0x1F is 0x1F, so "9F26" is
				// read whole, while 0x95 & 0x1F is 0x15, so "95" stays one byte. At most one extra
				// tag byte is read.
				int tagParts = Integer.parseInt(tag, 16) & 0x1F;
				if (tagParts == 0x1F) {
					{ // two-byte tag.
						String tag2 = TlvData.substring(current, current + 2);
						tag += tag2;
						current += 2;
					}
				}
				String lenStr = TlvData.substring(current, current + 2);
				int len = Integer.parseInt(lenStr, 16);
				current += 2;
				// 0x81 means one following length byte, 0x82 two, and so on; 0x80 itself is kept
				// as a plain length of 128. lenStr keeps the 0x8N prefix followed by the length
				// bytes, so TLV.toString re-emits the full length encoding.
				if (len > 0x80) {
					int nbFollowingLengthBytes = len - 0x80;
					String lenBytes = TlvData.substring(current,
							current + nbFollowingLengthBytes * 2);
					// For example, length byte "81" followed by "12" gives len 18 and lenStr
					// "8112", so the value spans the next 36 hex characters.
					len = Integer.parseInt(lenBytes, 16);
					lenStr += lenBytes;
					current += nbFollowingLengthBytes * 2;
				}
				// len counts bytes, and each byte is two hex characters, hence len * 2.
				String value = TlvData.substring(current, current + len * 2);
				current += len * 2;
				System.out.println("tag:" + tag + " " + "len:" + lenStr + " "
						+ "value:" + value);
				TLV tlvx = new TLV(tag, lenStr, value);
				map.put(tag.toLowerCase(), tlvx);
			}
		} catch (NumberFormatException e) {
			// Bad hex and truncated data both surface as RuntimeException with the cause attached.
			throw new RuntimeException("Error parsing number", e);
		} catch (IndexOutOfBoundsException e) {
			throw new RuntimeException("Error processing field", e);
		}
		return map;

	}

	/**
	 * Same walk as decodeTLV, but it maps each tag to its bare value and keeps the input's case in
	 * keys, so "9F26" and "9f26" would be distinct keys.
	 */
	public static Map<String, String> decodingTLV(String tlv) {

		Map<String, String> map = new HashMap();

		String TlvData = tlv;

		if (null == TlvData || (TlvData.length() % 2 != 0)) {
			throw new RuntimeException("Invalid tlv, null or odd length");
		}
		try {
			int current = 0;
			while (current < TlvData.length()) {
				String tag = TlvData.substring(current, current + 2);
				current += 2;
				int tagParts = Integer.parseInt(tag, 16) & 0x1F;
				if (tagParts == 0x1F) {
					{ // two-byte tag.
						String tag2 = TlvData.substring(current, current + 2);
						tag += tag2;
						current += 2;
					}
				}
				String lenStr = TlvData.substring(current, current + 2);
				int len = Integer.parseInt(lenStr, 16);
				current += 2;
				if (len > 0x80) {
					int nbFollowingLengthBytes = len - 0x80;
					// Unlike decodeTLV, lenStr here keeps only the following length bytes; it is
					// used just in the log line.
					lenStr = TlvData.substring(current,
							current + nbFollowingLengthBytes * 2);
					len = Integer.parseInt(lenStr, 16);
					current += nbFollowingLengthBytes * 2;
				}
				String value = TlvData.substring(current, current + len * 2);
				current += len * 2;
				System.out.println("tag:" + tag + " " + "len:" + lenStr + " "
						+ "value:" + value);

				map.put(tag, value);
			}
		} catch (NumberFormatException e) {
			throw new RuntimeException("Error parsing number", e);
		} catch (IndexOutOfBoundsException e) {
			throw new RuntimeException("Error processing field", e);
		}
		return map;
	}

	public static class TLV {
		String tag;
		String length;
		String value;

		public TLV(String tag, String length, String value) {
			this.tag = tag;
			this.length = length;
			this.value = value;
		}

		public String toString() {
			// Concatenates into one hex string, which is what transF55F and tlTransF55 append.
			return tag + length + value;
		}
	}
}
