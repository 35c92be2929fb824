package cn.zenvavan.pay.UnionPay.channel;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.iso8583.Body;

/**
 * The HuaShi acquirer. Its header follows the TPDU: 601000000000 in BCD, the merchant number (15)
 * and terminal number (8) in ASCII, and a big-endian 0 (as test_ch/HuaShiHead writes it). Besides
 * the bank-card messages it takes payments by a scanned code (a wallet's payment code, entry mode
 * 03), looks such an order up and refunds it by its reference number.
 */
public class HuaShi extends AChannel {

	public HuaShi(IPos pos) {
		super(pos);
	}

	@Override
	protected void writeHead(PayOutputStream os) throws PayException {
		os.writeBCD_c(getTPDU());
		os.writeBCD_c("601000000000");
		// Pads with spaces on the right and cuts at 15, so the header never changes length. For
		// example, "123" is written as "123" followed by twelve spaces.
		os.writeASCII(String.format("%-15.15s", merchantNo()));
		os.writeASCII(String.format("%-8.8s", terminalNo()));
		os.writeBeInt(0);
	}

	@Override
	protected int headLength() {
		// Must equal the bytes writeHead produces, because decoding skips exactly this many. That
		// is 5 for the TPDU, then 6 for the twelve BCD digits, plus 15 + 8 + 4 for the int, which
		// makes 33.
		return 5 + 33;
	}

	/**
	 * These fields are shared by the code payment, the query and the refund. 156 is the ISO 4217
	 * number of the yuan.
	 */
	private Body codeBody(String type, String process, String amount) throws PayException {
		Body b = newBody(type);
		b.setField(3, process);
		b.setField(4, Util.checkAmount12(amount));
		b.setField(22, "032");
		b.setField(25, "00");
		b.setField(49, "156");
		return b;
	}

	/** 消费 paid with the payment code that the terminal scanned from the customer's phone. */
	public TradingItem doXiaoFeiByCode(String code, String amount) throws PayException {
		TradingItem ti = new TradingItem(TradingItem.TYPE_XiaoFei);
		Body b = codeBody("0200", "000000", amount);
		b.setField(2, code);
		b.setField(60, field60("22", null));
		send(ti, b, true, true);
		// The reference number becomes the channel order number, which checkResult and doRefund
		// later take as orderNumber.
		ti.putResult(TradingItem.I_ChannelOrderNo, ti.result.get(TradingItem.I_RetrievalReferenceNumber));
		return ti;
	}

	/**
	 * Asks the host how the order with the reference number stands; isSuccess once it is paid. An
	 * error is kept in the result's AdditionalResponseData.
	 */
	public TradingItem checkResult(String orderNumber, String amount) {
		TradingItem ti = new TradingItem(TradingItem.TYPE_XiaoFei);
		try {
			Body b = codeBody("0200", "330000", amount);
			b.setField(37, orderNumber);
			b.setField(60, field60("00", null));
			send(ti, b, true, false);
		} catch (PayException e) {
			ti.putResult(TradingItem.I_AdditionalResponseData, e.getMessage());
		}
		return ti;
	}

	/** 退货 of the amount of the order with the reference number. */
	public TradingItem doRefund(String orderNumber, String amount) throws PayException {
		TradingItem ti = new TradingItem(TradingItem.TYPE_Refund);
		Body b = codeBody("0220", "200000", amount);
		b.setField(37, orderNumber);
		b.setField(60, field60("25", null));
		send(ti, b, true, false);
		return ti;
	}
}
