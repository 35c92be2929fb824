/*
 * Writes a message header: a fixed BCD prefix, merchant and terminal numbers as ASCII, then a
 * big-endian zero int. read keeps 66 BCD digits as text, which toString returns, giving null
 * before any read.
 */
package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;

public class HuaShiHead {

	public String appClass="60";
	public String ver="31";
	public String devState="0";
	public String request="0";
	//所读取到的
	private String head;
	
	public void toByteArray(Config_test config,PayOutputStream os) throws PayException {
		os.writeBCD_c("601000000000");
		os.writeASCII(config.getMerchantNo());
		os.writeASCII(config.getTerminalNo());
		os.writeBeInt(0);
	}

	public void read(PayInputStream is) throws PayException {
		head = is.readBCD_c(66);
	}


	@Override
	public String toString() {
		return head;
	}
}
