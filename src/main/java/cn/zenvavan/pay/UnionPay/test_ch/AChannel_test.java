/*
 * Builds the ISO8583 request packets of a PC test channel and reads its answers. Each make method
 * fills a Body with the Config_test's trace, terminal and merchant numbers plus the card or an
 * earlier message's fields. pack then serialises it, writes the MAC into field 64 and puts the
 * subclass's header in front. decode drops headLength bytes and reads the rest with the layout
 * from fields(), so headLength must equal what writeHead writes.
 */
package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.UnionPay.channel.AChannel;
import cn.zenvavan.pay.iso8583.Body;
import cn.zenvavan.pay.iso8583.Field;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The requests of the PC test channels, from a Config_test, in the message layout of the channels
 * (AChannel.FORMAT); each channel writes its own header and MAC.
 */
public abstract class AChannel_test implements IChannel_test {
	protected final Config_test conf;

	protected AChannel_test(Config_test conf) {
		this.conf = conf;
	}

	protected abstract void writeHead(PayOutputStream os) throws PayException;

	protected abstract int headLength();

	protected abstract byte[] mac(byte[] data) throws Exception;

	protected Field[] fields() {
		return AChannel.FIELDS;
	}

	@Override
	public Config_test getConfig() {
		return conf;
	}

	protected Body body(String type) throws PayException {
		Body b = new Body(fields());
		b.setType(type);
		b.setField(11, conf.getNumber());
		b.setField(41, conf.getTerminalNo());
		b.setField(42, conf.getMerchantNo());
		return b;
	}

	/**
	 * Field 64 is first set to eight zero bytes, so the bitmap announces it and the body ends with
	 * those bytes; the MAC of everything before them then overwrites them in place. The header is
	 * written afterwards and is not covered by the MAC, and a MAC failure becomes a PayException.
	 */
	protected byte[] pack(Body b, boolean withMac) throws PayException {
		if (withMac) {
			b.setField(64, new byte[8]);
		}
		PayOutputStream bs = new PayOutputStream();
		b.toByteArray(bs);
		byte[] data = bs.toByteArray();
		if (withMac) {
			try {
				System.arraycopy(mac(Arrays.copyOf(data, data.length - 8)), 0, data, data.length - 8, 8);
			} catch (Exception e) {
				throw new PayException(e.getMessage(), e);
			}
		}
		PayOutputStream os = new PayOutputStream();
		writeHead(os);
		os.writeBytes(data);
		return os.toByteArray();
	}

	/**
	 * Without a card number the PAN is track 2 up to its separator, '=' or 'D':
	 * "6222001234567890=2512" gives "6222001234567890". No separator, or one at the start, leaves
	 * field 2 out; a PIN adds fields 26, 52 and 53.
	 */
	private void card(Body b, CardInfo ci) throws PayException {
		String track = ci.magneticCardData2;
		String pan = ci.id;
		if (pan == null && track != null) {
			int sep = track.replace('=', 'D').indexOf('D');
			pan = sep > 0 ? track.substring(0, sep) : null;
		}
		b.setField(2, pan);
		b.setField(22, ci.getInputType());
		b.setField(35, track);
		b.setField(36, ci.magneticCardData3);
		b.setField(49, "156");
		if (ci.pin != null) {
			b.setField(26, "12");
			b.setField(52, ci.pin);
			b.setField(53, "2600000000000000");
		}
	}

	/**
	 * For example, kind "22", batch "000001" and network "000" give "22000001000"; balance and
	 * sale append the terminal capability and "0".
	 */
	private String f60(String kind, String network) {
		return kind + conf.getBatchNo() + network;
	}

	@Override
	public byte[] makeQianDao() throws PayException {
		Body b = body("0800");
		b.setField(60, f60("00", "004"));
		b.setField(63, conf.getUserID());
		return pack(b, false);
	}

	@Override
	public byte[] makeQianTui() throws PayException {
		Body b = body("0820");
		b.setField(60, f60("00", "002"));
		b.setField(63, conf.getUserID());
		return pack(b, false);
	}

	@Override
	public byte[] makeParamDownload() throws PayException {
		Body b = body("0800");
		b.setField(60, f60("00", "360"));
		return pack(b, false);
	}

	@Override
	public byte[] makeChaXunYuE(CardInfo ci) throws PayException {
		Body b = body("0200");
		b.setField(3, "310000");
		card(b, ci);
		b.setField(25, "00");
		b.setField(60, f60("01", "000") + ci.getTerminalCapability() + "0");
		return pack(b, true);
	}

	@Override
	public byte[] makeXiaoFei(CardInfo ci, String money, HashMap<Integer, String> extfields) throws PayException {
		Body b = body("0200");
		b.setField(3, "000000");
		b.setField(4, cn.zenvavan.pay.Util.checkAmount12(money));
		card(b, ci);
		b.setField(25, "00");
		b.setField(60, f60("22", "000") + ci.getTerminalCapability() + "0");
		// Extra fields fill only fields still absent and never 39 or 64, so an answer's map cannot
		// replace request fields or the MAC slot; extfields must not be null.
		for (Map.Entry<Integer, String> e : extfields.entrySet()) {
			if (b.get(e.getKey()) == null && e.getKey() != 39 && e.getKey() != 64) {
				b.setField(e.getKey(), e.getValue());
			}
		}
		return pack(b, true);
	}

	@Override
	public byte[] makeXiaoFeiChongZheng(HashMap<Integer, String> extfields) throws PayException {
		// Takes the sale's own fields rather than calling body(), so field 11 keeps the sale's
		// trace number; fields missing from the map are left out.
		Body b = new Body(fields());
		b.setType("0400");
		for (int f : new int[] {2, 3, 4, 11, 14, 22, 23, 25, 38, 41, 42, 49, 60}) {
			b.setField(f, extfields.get(f));
		}
		b.setField(39, "98");
		return pack(b, true);
	}

	@Override
	public byte[] makeXiaoFeiCheXiao(HashMap<Integer, String> extfields) throws PayException {
		Body b = body("0200");
		b.setField(3, "200000");
		for (int f : new int[] {2, 4, 14, 22, 35, 36, 37, 38, 49}) {
			b.setField(f, extfields.get(f));
		}
		b.setField(25, "00");
		b.setField(60, f60("23", "000") + "50");
		String f60 = extfields.get(60);
		// Field 61 is characters 2 to 7 of the sale's field 60 followed by its trace number: field
		// 60 "22000001000" with trace "000123" gives "000001000123". A field 60 shorter than 8
		// characters puts "000000" in their place.
		b.setField(61, (f60 != null && f60.length() >= 8 ? f60.substring(2, 8) : "000000") + extfields.get(11));
		return pack(b, true);
	}

	@Override
	public Msg decode(byte[] respData) throws PayException {
		PayInputStream is = new PayInputStream(respData);
		is.readBytes(headLength());
		Body b = new Body(fields());
		b.read(is);
		return new Msg(b);
	}

	@Override
	public Body printData(byte[] data) throws PayException {
		Body b = decode(data).body;
		System.out.println(b);
		return b;
	}

	@Override
	public byte[] getWorkKey(Msg msg) {
		return msg.body.getFieldData(62);
	}
}
