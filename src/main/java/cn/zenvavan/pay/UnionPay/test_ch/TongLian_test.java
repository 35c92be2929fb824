package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.channel.TongLian;
import cn.zenvavan.pay.iso8583.Field;

/** The TongLian channel for the PC test client: the layout and header of TongLian and the chained MAC. */
public class TongLian_test extends AChannel_test {

	public TongLian_test(Config_test conf) {
		super(conf);
	}

	@Override
	protected Field[] fields() {
		return TongLian.FIELDS;
	}

	@Override
	protected void writeHead(PayOutputStream os) throws PayException {
		os.writeBCD_c(conf.getTPDU());
		// The same digits as TongLian.HEAD, written out again; the two must change together.
		os.writeBCD_c("60310000310730");
	}

	@Override
	protected int headLength() {
		// 5 bytes of TPDU plus the 14 BCD digits of the head, which make 7 bytes.
		return 5 + 7;
	}

	@Override
	protected byte[] mac(byte[] data) throws Exception {
		return conf.macTongLian(data);
	}
}
