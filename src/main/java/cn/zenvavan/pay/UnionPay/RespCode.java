/*
 * Maps a host's two-character response code to its meaning from a fixed table, and wraps the code
 * and its text as one value whose success test is code 00.
 */
package cn.zenvavan.pay.UnionPay;

import java.util.HashMap;

/** A host's response code (field 39) with its meaning. */
public class RespCode {
	private static final HashMap<String, String> TEXTS = new HashMap<String, String>();

	static {
		// The entries alternate code and text, and the loop below reads them two at a time, so the
		// array must keep an even length.
		String[] table = {
				"00", "交易成功", "01", "请持卡人与发卡银行联系", "03", "无效商户", "04", "此卡被没收",
				"05", "持卡人认证失败", "12", "无效交易", "13", "无效金额", "14", "无效卡号",
				"15", "此卡无对应发卡方", "22", "操作有误", "25", "找不到原始交易", "30", "报文格式错误",
				"33", "过期的卡", "34", "有作弊嫌疑的卡", "38", "密码错误次数超限", "40", "发卡方不支持的交易",
				"41", "挂失卡", "43", "被窃卡", "51", "余额不足", "54", "过期的卡", "55", "密码错",
				"57", "不允许持卡人进行的交易", "58", "不允许终端进行的交易", "61", "超出金额限制",
				"64", "原始金额不正确", "65", "超出取款次数限制", "68", "交易超时",
				"75", "密码错误次数超限", "90", "日期切换正在处理", "91", "发卡方状态不正常",
				"92", "发卡方线路异常", "94", "重复交易", "96", "交换中心异常", "97", "终端未登记",
				"98", "交易超时,无应答", "99", "PIN格式错", "A0", "MAC校验错"};
		for (int i = 0; i < table.length; i += 2) {
			TEXTS.put(table[i], table[i + 1]);
		}
	}

	public final String code;
	public final String message;

	public RespCode(String code, String message) {
		this.code = code;
		this.message = message;
	}

	/** The code with its meaning; a code outside the table reads "未知应答码". */
	public static RespCode get(String code) {
		String text = TEXTS.get(code);
		// An unknown or null code still yields an object, e.g. "ZZ" gives ZZ:未知应答码.
		return new RespCode(code, text == null ? "未知应答码" : text);
	}

	public boolean isSuccess() {
		return "00".equals(code);
	}

	@Override
	public String toString() {
		return code + ":" + message;
	}
}
