package cn.zenvavan.pay.UnionPay.channel;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.IPos;

/**
 * The TongLian acquirer: the TPDU and the UnionPay header of test_ch/YinLian_test; its MAC is the
 * chained one (Util.tongLianMac) that the IPos picks for Channel=TongLian.
 */
public class TongLian extends AChannel {
	static final String HEAD = "60310000310730";

	public TongLian(IPos pos) {
		super(pos);
	}

	@Override
	protected void writeHead(PayOutputStream os) throws PayException {
		os.writeBCD_c(getTPDU());
		os.writeBCD_c(HEAD);
	}

	@Override
	protected int headLength() {
		return 5 + HEAD.length() / 2;
	}
}
