package cn.zenvavan.pay.UnionPay.channel;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.iso8583.Field;

/**
 * The TongLian acquirer: the TPDU and the UnionPay header of test_ch/YinLian_test, then a message
 * whose digits are ASCII (as in Util's TongLian MAC sample) and whose terminal numbers have 11
 * characters; its MAC is the chained one (Util.tongLianMac) that the IPos picks for
 * Channel=TongLian.
 */
public class TongLian extends AChannel {
	static final String HEAD = "60310000310730";
	/**
	 * This is AChannel.FORMAT with field 41 widened from 8 to 11 characters. The search text must
	 * match the FORMAT entry exactly, or field 41 silently stays 8 wide.
	 */
	public static final Field[] FIELDS = Field.makeItems(
			FORMAT.replace("41:受卡机终端标识码,ANS8", "41:受卡机终端标识码,ANS11"), true);

	public TongLian(IPos pos) {
		super(pos);
	}

	@Override
	protected Field[] fields() {
		return FIELDS;
	}

	@Override
	protected void writeHead(PayOutputStream os) throws PayException {
		os.writeBCD_c(getTPDU());
		os.writeBCD_c(HEAD);
	}

	@Override
	protected int headLength() {
		// 5 bytes of TPDU plus the 14 hex digits of HEAD, which make 7 BCD bytes: 12 in all.
		return 5 + HEAD.length() / 2;
	}
}
