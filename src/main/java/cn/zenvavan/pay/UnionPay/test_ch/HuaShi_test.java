package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.iso8583.Body;

/** The HuaShi channel for the PC test client: the TPDU, HuaShiHead and the UnionPay MAC. */
public class HuaShi_test extends AChannel_test {

	public HuaShi_test(Config_test conf) {
		super(conf);
	}

	@Override
	protected void writeHead(PayOutputStream os) throws PayException {
		os.writeBCD_c(conf.getTPDU());
		new HuaShiHead().toByteArray(conf, os);
	}

	@Override
	protected int headLength() {
		// The same 38 bytes as HuaShi.headLength; this must stay equal to the TPDU plus what
		// HuaShiHead writes.
		return 5 + 33;
	}

	@Override
	protected byte[] mac(byte[] data) throws Exception {
		return conf.mac(data);
	}

	/**
	 * TMK下载: tmk is the transfer key (hex) that the host encrypts the master key with, keyCardNo a
	 * registered key card's number (or null).
	 */
	public byte[] makeTMKDownload(String tmk, String keyCardNo) throws PayException {
		Body b = body("0800");
		b.setField(2, keyCardNo);
		// Built inline in the f60 pattern: kind, batch, network code.
		b.setField(60, "00" + conf.getBatchNo() + "350");
		// This request carries no MAC.
		return pack(b, false);
	}
}
