package cn.zenvavan.pay.UnionPay.channel;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.UnionPayUtil;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.iso8583.Body;
import cn.zenvavan.pay.iso8583.Field;
import cn.zenvavan.util.data.DES;

import com.unionpay.cloudpos.impl.HEX;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.HashMap;

/**
 * The UnionPay POS exchange that the acquirer channels share. A packet is the TPDU, the channel's
 * header and the ISO8583 message (the IPos's sendData adds the 2-byte length); field 64 is the MAC
 * that the IPos computes with its MAK over the message up to field 63. Each doXxx builds one request
 * from the IPos's terminal, merchant, batch and trace numbers and reads the host's answer into a
 * TradingItem: isOK once an answer came, isSuccess when it approves (response code 00 and, where
 * the request carried a MAC, a good MAC).
 * <p>
 * A request that moves money is kept in the IPos's file {@link #CHONGZHENG_FILE} until an answer
 * comes; with no answer, or an approval whose MAC is wrong, it is reversed at once (the result is
 * the TradingItem's undoCode), and if that fails too it stays for autoChongZhengOnce and
 * doAutoChongZheng.
 */
public abstract class AChannel {
	public static final String FORMAT = "2:主账号,LLVAR-N19;3:交易处理码,N6;4:交易金额,N12;11:受卡方系统跟踪号,N6;"
			+ "12:受卡方所在地时间,N6;13:受卡方所在地日期,N4;14:卡有效期,N4;15:清算日期,N4;22:服务点输入方式码,N3;"
			+ "23:卡序列号,N3;25:服务点条件码,N2;26:服务点PIN获取码,N2;32:受理机构标识码,LLVAR-N11;35:2磁道数据,LLVAR-N37;"
			+ "36:3磁道数据,LLLVAR-N104;37:检索参考号,AN12;38:授权标识应答码,AN6;39:应答码,AN2;41:受卡机终端标识码,ANS8;"
			+ "42:受卡方标识码,ANS15;43:商户名称,ANS40;44:附加响应数据,LLVAR-AN25;48:附加数据－私有,LLLVAR-N322;"
			+ "49:交易货币代码,AN3;52:个人标识码数据,B64;53:安全控制信息,N16;54:余额,LLLVAR-AN20;55:IC卡数据域,LLLVAR-AN255;"
			+ "58:PBOC电子钱包标准的交易信息,LLLVAR-ANS100;60:自定义域,LLLVAR-N17;61:原始信息域,LLLVAR-N29;"
			+ "62:自定义域,LLLVAR-ANS512;63:自定义域,LLLVAR-AN163;64:自定义域,B64;";
	public static final Field[] FIELDS = Field.makeItems(FORMAT, false);
	/** The IPos file that holds the request still to be reversed (UnionPayUtil.toChongZhengData). */
	public static final String CHONGZHENG_FILE = "chongzheng.bin";
	static final Charset GBK = Charset.forName("GBK");

	private static final int[] RESULT_FIELDS = {2, 3, 4, 11, 12, 13, 14, 15, 22, 23, 25, 26, 32, 35, 36, 37, 38,
			39, 41, 42, 44, 49, 53, 54};
	private static final String[] RESULT_NAMES = {TradingItem.I_PrimaryAccountNumber,
			TradingItem.TransactionProcessingCode, TradingItem.I_AmounOfTransactions,
			TradingItem.I_SystemTraceAuditNumber, TradingItem.I_LocalTimeOfTransaction,
			TradingItem.I_LocalDateOfTransaction, TradingItem.I_DateOfExpired, TradingItem.I_DateOfSettlement,
			TradingItem.I_PointOfServiceEntryMode, TradingItem.I_CardSequenceNumber,
			TradingItem.I_PointOfServiceConditionMode, TradingItem.I_PointOfServicePINCaptureCode,
			TradingItem.I_AcquiringInstitutionIdentificationCode, TradingItem.I_Track2Data,
			TradingItem.I_Track3Data, TradingItem.I_RetrievalReferenceNumber,
			TradingItem.I_AuthorizationIdentificationResponseCode, TradingItem.I_ResponseCode,
			TradingItem.I_CardAcceptorTerminalIdentification, TradingItem.I_CardAcceptorIdentificationCode,
			TradingItem.I_AdditionalResponseData, TradingItem.I_CurrencyCodeOfTransaction,
			TradingItem.I_SecurityRelatedControlInformation, TradingItem.I_BalancAmount};

	protected final IPos pos;

	protected AChannel(IPos pos) {
		this.pos = pos;
	}

	/** The channel's field layout. */
	protected Field[] fields() {
		return FIELDS;
	}

	/** Writes the TPDU and the channel's header. */
	protected abstract void writeHead(PayOutputStream os) throws PayException;

	/** Bytes before the message type: the TPDU and the header. */
	protected abstract int headLength();

	/** Whether the IPos encrypts track 2 with the ADK for this channel. */
	protected boolean trackEncrypted() {
		return false;
	}

	protected String getTPDU() {
		String tpdu = pos.getConfig().getConfig("TPDU");
		return tpdu == null ? "6000030000" : tpdu;
	}

	protected String terminalNo() throws PayException {
		String no = pos.getTerminalNo();
		if (no == null) {
			throw new PayException("终端号未设置");
		}
		return no;
	}

	protected String merchantNo() throws PayException {
		String no = pos.getMerchantNo();
		if (no == null) {
			throw new PayException("商户号未设置");
		}
		return no;
	}

	protected Body newBody(String type) throws PayException {
		Body body = new Body(fields());
		body.setType(type);
		body.setField(11, pos.getNumber());
		body.setField(41, terminalNo());
		body.setField(42, merchantNo());
		return body;
	}

	/** Field 60: the message kind, the batch, the network code 000, the terminal's capability, 0. */
	protected String field60(String kind, CardInfo ci) {
		return kind + pos.getBatchNo() + "000" + (ci == null ? "5" : ci.getTerminalCapability()) + "0";
	}

	/** A card request: its type, processing code (3), amount (4, or null), the card, condition code (25) and field 60. */
	private Body cardBody(String type, String process, String amount, CardInfo ci, String condition, String kind)
			throws PayException {
		Body b = newBody(type);
		b.setField(3, process);
		b.setField(4, amount);
		setCard(b, ci);
		b.setField(25, condition);
		b.setField(60, field60(kind, ci));
		return b;
	}

	protected void setCard(Body b, CardInfo ci) throws PayException {
		String pan = ci.id;
		if (pan == null && !(trackEncrypted() && ci.magneticCardData2 != null)) {
			pan = ci.pan != null ? ci.pan : ci.magneticCardData2;
			if (pan != null) {
				int sep = pan.replace('=', 'D').indexOf('D');
				pan = sep > 0 ? pan.substring(0, sep) : pan;
			}
		}
		b.setField(2, pan);
		b.setField(14, ci.validityPeriod);
		b.setField(22, ci.getInputType());
		b.setField(23, ci.cardSerialNumber);
		b.setField(35, ci.magneticCardData2);
		b.setField(36, ci.magneticCardData3);
		b.setField(49, "156");
		if (ci.pin != null) {
			b.setField(26, "12");
			b.setField(52, ci.pin);
		}
		if (ci.pin != null || trackEncrypted()) {
			b.setField(53, "26" + (trackEncrypted() ? "1" : "0") + "0000000000000");
		}
		if (ci.icCardData != null) {
			b.setField(55, HEX.hexToBytes(ci.icCardData));
		}
	}

	protected byte[] pack(Body body, boolean mac) throws PayException {
		if (mac) {
			body.setField(64, new byte[8]);
		}
		PayOutputStream bs = new PayOutputStream();
		body.toByteArray(bs);
		byte[] data = bs.toByteArray();
		if (mac) {
			byte[] m = Arrays.copyOf(pos.mac(Arrays.copyOf(data, data.length - 8)), 8);
			System.arraycopy(m, 0, data, data.length - 8, 8);
			body.setField(64, m);
		}
		PayOutputStream os = new PayOutputStream();
		writeHead(os);
		os.writeBytes(data);
		return os.toByteArray();
	}

	/** Reads a packet of this channel, request or answer. */
	public Msg decode(byte[] data) throws PayException {
		PayInputStream is = new PayInputStream(data);
		is.readBytes(headLength());
		Body body = new Body(fields());
		body.read(is);
		return new Msg(body);
	}

	private boolean macMatches(byte[] down) throws PayException {
		if (down.length < headLength() + 8) {
			return false;
		}
		byte[] data = Arrays.copyOfRange(down, headLength(), down.length - 8);
		byte[] mac = Arrays.copyOf(pos.mac(data), 8);
		return Arrays.equals(mac, Arrays.copyOfRange(down, down.length - 8, down.length));
	}

	/** Sends the request and reads the answer into ti; see the class comment for reversals. */
	protected Msg send(TradingItem ti, Body req, boolean mac, boolean reversible) throws PayException {
		ti.up = pack(req, mac);
		// A request that could not be kept for its reversal is not sent.
		if (reversible && !pos.writeFile(CHONGZHENG_FILE, UnionPayUtil.toChongZhengData(ti.type, ti.up))) {
			throw new PayException("冲正数据保存失败");
		}
		Msg msg = null;
		try {
			byte[] down = pos.sendData(ti.up);
			if (down != null) {
				msg = decode(down);
				ti.down = down;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		Body res = msg == null ? null : msg.body;
		String answerType = Util.to(Integer.parseInt(req.getType()) + 10, 4);
		if (res == null || !answerType.equals(res.getType()) || !String.valueOf(req.get(11)).equals(res.get(11))
				|| !String.valueOf(req.get(41)).equals(res.get(41))) {
			if (reversible) {
				ti.undoCode = reverse("98");
			}
			throw new PayException(res == null ? "交易超时,主机无应答" : "应答与请求不符");
		}
		ti.isOK = true;
		ti.respCode = RespCode.get(res.get(39));
		ti.isSuccess = ti.respCode.isSuccess();
		if (ti.isSuccess && mac && (res.getFieldData(64) == null || !macMatches(ti.down))) {
			ti.isSuccess = false;
			ti.respCode = RespCode.get("A0");
			if (reversible) {
				ti.undoCode = reverse("A0");
			}
		} else if (reversible) {
			pos.writeFile(CHONGZHENG_FILE, new byte[0]);
		}
		for (int i = 0; i < RESULT_FIELDS.length; i++) {
			ti.putResult(RESULT_NAMES[i], res.get(RESULT_FIELDS[i]));
		}
		byte[] name = res.getFieldData(43);
		ti.putResult(TradingItem.I_MerchantName, name == null ? null : new String(Util.trimEnd0(name), GBK).trim());
		String f60 = res.get(60);
		ti.putResult(TradingItem.I_BatchNumber, f60 != null && f60.length() >= 8 ? f60.substring(2, 8) : null);
		String f44 = res.get(44);
		if (f44 != null) {
			ti.putResult(TradingItem.I_ISS_NO, f44.substring(0, Math.min(11, f44.length())).trim());
			ti.putResult(TradingItem.I_ACQ_NO, f44.length() > 11 ? f44.substring(11).trim() : null);
		}
		String f54 = res.get(54);
		if (f54 != null && f54.length() >= 20) {
			ti.putResult(TradingItem.I_BalancAmount_ACCOUNT_TYPE, f54.substring(0, 2));
			ti.putResult(TradingItem.I_BalancAmount_AMOUNT_TYPE, f54.substring(2, 4));
			ti.putResult(TradingItem.I_BalancAmount_CURRENCY_CODE, f54.substring(4, 7));
			ti.putResult(TradingItem.I_BalancAmount_AMOUNT_SIGN, f54.substring(7, 8));
			ti.putResult(TradingItem.I_BalancAmount_AMOUNT, f54.substring(8, 20));
		}
		return msg;
	}

	/** 签到: asks for new working keys, hands them to the IPos and checks their check values. */
	public TradingItem doQianDao(String operator) throws PayException {
		TradingItem ti = new TradingItem(TradingItem.TYPE_QianDao);
		Body b = newBody("0800");
		b.setField(60, "00" + pos.getBatchNo() + "004");
		b.setField(63, operator);
		Msg res = send(ti, b, false, false);
		if (ti.isSuccess) {
			setWorkKeys(res.body.getFieldData(62));
		}
		return ti;
	}

	/** Field 62 of the sign-in answer: PIK, MAK and ADK, each 16 encrypted bytes and a 4-byte check value. */
	private void setWorkKeys(byte[] keys) throws PayException {
		if (keys == null || keys.length < 40) {
			throw new PayException("签到应答缺少工作密钥");
		}
		String[] names = {"PIK", "MAK", "ADK"};
		HashMap<String, byte[]> map = new HashMap<String, byte[]>();
		for (int i = 0; i < names.length && keys.length >= i * 20 + 20; i++) {
			map.put(names[i], Arrays.copyOfRange(keys, i * 20, i * 20 + 20));
		}
		pos.setWorkKey(map);
		for (String name : map.keySet()) {
			byte[] check = Arrays.copyOfRange(map.get(name), 16, 20);
			byte[] actual = null;
			try {
				actual = pos.encrypt(new byte[8], name);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (actual == null || !Arrays.equals(check, Arrays.copyOf(actual, 4))) {
				throw new PayException("工作密钥" + name + "校验错");
			}
		}
	}

	/** 签退. */
	public TradingItem doQianTui(String operator) throws PayException {
		TradingItem ti = new TradingItem(TradingItem.TYPE_QianTui);
		Body b = newBody("0820");
		b.setField(60, "00" + pos.getBatchNo() + "002");
		b.setField(63, operator);
		send(ti, b, false, false);
		return ti;
	}

	/**
	 * TMK下载: the host sends the terminal master key encrypted with the transfer key (16 bytes and a
	 * 4-byte check value), or in clear to a registered key card (keyCardNo, field 2) when transKey is
	 * null. The key goes to the IPos as the parameter MainKey, with the terminal's and merchant's
	 * numbers and the merchant's name.
	 */
	public TradingItem doDownloadTMK(String transKey, String keyCardNo) throws PayException {
		TradingItem ti = new TradingItem(TradingItem.TYPE_TmkDownload);
		Body b = newBody("0800");
		b.setField(2, keyCardNo);
		b.setField(60, "00" + pos.getBatchNo() + "350");
		Msg res = send(ti, b, false, false);
		if (!ti.isSuccess) {
			return ti;
		}
		byte[] data = res.body.getFieldData(62);
		if (data == null || data.length != 20) {
			throw new PayException("主密钥应答格式错");
		}
		try {
			byte[] tmk = Arrays.copyOf(data, 16);
			if (transKey != null) {
				tmk = DES.autoDecrypt(HEX.hexToBytes(transKey), tmk);
			}
			if (!Arrays.equals(Arrays.copyOf(DES.autoEncrypt(tmk, new byte[8]), 4), Arrays.copyOfRange(data, 16, 20))) {
				throw new PayException("主密钥校验错");
			}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("MainKey", HEX.bytesToHex(tmk));
			params.put("TerminalNo", res.body.get(41));
			params.put("MerchantNo", res.body.get(42));
			if (ti.result.get(TradingItem.I_MerchantName) != null) {
				params.put("MerchantName", ti.result.get(TradingItem.I_MerchantName));
			}
			pos.setParam(params);
		} catch (PayException e) {
			throw e;
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
		return ti;
	}

	/** 余额查询; field 54 becomes BalancAmount and its parts. */
	public TradingItem doChaXunYuE(CardInfo ci) throws PayException {
		TradingItem ti = new TradingItem(TradingItem.TYPE_YuEChaXun);
		send(ti, cardBody("0200", "310000", null, ci, "00", "01"), true, false);
		return ti;
	}

	/** 消费 of the amount in fen. */
	public TradingItem doXiaoFei(CardInfo ci, String amount) throws PayException {
		TradingItem ti = new TradingItem(TradingItem.TYPE_XiaoFei);
		send(ti, cardBody("0200", "000000", Util.checkAmount12(amount), ci, "00", "22"), true, true);
		return ti;
	}

	/** 消费撤销 of the sale whose answer packet (TradingItem.down) is given. */
	public TradingItem doXiaoFeiCheXiao(CardInfo ci, byte[] sale) throws PayException {
		Body orig = decode(sale).body;
		TradingItem ti = new TradingItem(TradingItem.TYPE_XiaoFeiCheXiao);
		Body b = cardBody("0200", "200000", orig.get(4), ci, "00", "23");
		b.setField(37, orig.get(37));
		b.setField(38, orig.get(38));
		b.setField(61, original(orig, false));
		send(ti, b, true, true);
		return ti;
	}

	/** 预授权 of the amount in fen. */
	public TradingItem doPreAuth(CardInfo ci, String amount) throws PayException {
		TradingItem ti = new TradingItem(TradingItem.TYPE_preauth);
		send(ti, cardBody("0100", "030000", Util.checkAmount12(amount), ci, "06", "10"), true, true);
		return ti;
	}

	/** 预授权完成(请求) of the pre-authorisation whose answer packet is given. */
	public TradingItem doPreAuthFinish(CardInfo ci, byte[] preAuth, String amount) throws PayException {
		Body orig = decode(preAuth).body;
		TradingItem ti = new TradingItem(TradingItem.TYPE_preauthFinishRequest);
		Body b = cardBody("0200", "000000", Util.checkAmount12(amount), ci, "06", "20");
		b.setField(38, orig.get(38));
		b.setField(61, original(orig, true));
		send(ti, b, true, true);
		return ti;
	}

	/** Field 61: the original's batch and trace numbers (and date). */
	private static String original(Body orig, boolean withDate) {
		String f60 = orig.get(60);
		String batch = f60 != null && f60.length() >= 8 ? f60.substring(2, 8) : "000000";
		return batch + orig.get(11) + (withDate && orig.get(13) != null ? orig.get(13) : "");
	}

	/** One attempt to reverse the pending request; null when none is pending. */
	public RespCode autoChongZhengOnce() {
		return reverse("98");
	}

	/** Up to three attempts, until the host takes the reversal; null when none is pending. */
	public RespCode doAutoChongZheng() {
		RespCode r = null;
		for (int i = 0; i < 3; i++) {
			r = autoChongZhengOnce();
			if (r == null || r.isSuccess()) {
				break;
			}
		}
		return r;
	}

	private RespCode reverse(String reason) {
		byte[] saved = pos.readFile(CHONGZHENG_FILE);
		if (saved == null || saved.length == 0) {
			return null;
		}
		try {
			UnionPayUtil.ChongZheng cz = UnionPayUtil.readChongZheng(saved);
			Body orig = decode(cz.data).body;
			Body b = new Body(fields());
			b.setType("0400");
			for (int f : new int[] {2, 3, 4, 11, 14, 22, 23, 25, 38, 41, 42, 49, 55, 60, 61}) {
				b.setField(f, orig.getFieldData(f));
			}
			b.setField(39, reason);
			TradingItem ti = new TradingItem(cz.type);
			send(ti, b, true, false);
			if (ti.isSuccess) {
				pos.writeFile(CHONGZHENG_FILE, new byte[0]);
			}
			return ti.respCode;
		} catch (Exception e) {
			e.printStackTrace();
			return RespCode.get("98");
		}
	}
}
