/*
 * Console test driver for the payment channels. A *_main method must first set the static channel
 * from a Config_test. Each do* method then builds a request, logs it, sends it with Util.doNet to
 * the configured server and decodes the reply. Any failure is wrapped in PayException. doLogin
 * installs the working key that later PIN and MAC steps need, and the caller advances the serial
 * number with incNumber after each exchange.
 */
package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.Util;
import com.unionpay.cloudpos.impl.HEX;

import java.util.HashMap;

public class Client {
	static IChannel_test channel;
	/**
	 * Shared between calls: doXiaoFei hands it to makeXiaoFei, then has getFields fill it first
	 * from the logged request and then from the decoded reply body.
	 */
	private static HashMap<Integer, String> map = new HashMap<Integer, String>();

	// 软件签到
	public static void doLogin() throws PayException {
		// Login must run before any call that uses pik or mak, since setWorkKey is what fills them
		// from the reply.
		byte[] data = channel.makeQianDao();
		channel.printData(data);
		try {
			data = Util.doNet(channel.getConfig().getServer(), data);
			channel.printData(data);
			Msg msg = channel.decode(data);
			// 获取工作密钥
			byte[] workKey = channel.getWorkKey(msg);
			// 保存密钥
			channel.getConfig().setWorkKey(workKey);
			// 解析数据
			channel.decode(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PayException(e.getMessage(), e);
		}

	}

	// 软件签退
	public static void doLogout() throws PayException {
		byte[] data = channel.makeQianTui();
		channel.printData(data);
		try {
			data = Util.doNet(channel.getConfig().getServer(), data);
			channel.printData(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PayException(e.getMessage(), e);
		}
	}

	// 余额查询
	public static void doChaXunYuE(CardInfo info) throws PayException {
		byte[] data = channel.makeChaXunYuE(info);
		channel.printData(data);
		try {
			data = Util.doNet(channel.getConfig().getServer(), data);
			Msg msg = channel.decode(data);
			System.out.println(msg);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PayException(e.getMessage(), e);
		}

	}

	// TMK下载
	public static void doDownloadMainKey(String tmk) throws PayException {
		// The cast sits outside the try, so with a TongLian_test channel it throws
		// ClassCastException unwrapped; only huashi_main sets a suitable channel.
		byte[] data = ((HuaShi_test) channel).makeTMKDownload(tmk, null);
		channel.printData(data);

		try {
			data = Util.doNet(channel.getConfig().getServer(), data);
			Msg msg = channel.decode(data);
			System.out.println(msg);
			//测试43域
			byte[] merchantNameBs = msg.body.getFieldData(43);
			// Field 43 is stripped of trailing zero bytes before GBK decoding, so padding does not
			// appear in the printed merchant name.
			merchantNameBs = Util.trimEnd0(merchantNameBs);
			String merchantName = new String(merchantNameBs, "GBK");
			System.out.println("商户名称:" + merchantName);
			System.out.println(msg.body.getFieldData(62).length);
			System.out.println(HEX.bytesToHex(msg.body.getFieldData(62)));
		} catch (Exception e) {
			e.printStackTrace();
			throw new PayException(e.getMessage(), e);
		}

	}

	// 消费
	public static void doXiaoFei(CardInfo info, String amount)
			throws PayException {
		byte[] data = channel.makeXiaoFei(info, amount, map);
		channel.printData(data).getFields(map);
		try {
			data = Util.doNet(channel.getConfig().getServer(), data);
			Msg msg = channel.decode(data);
			msg.body.getFields(map);
			System.out.println(msg);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PayException(e.getMessage(), e);
		}
	}

	// 消费冲正
	public static void doXiaoFeiChongZheng(HashMap map) throws PayException {
		// Takes a caller-built map instead of the static one and also fills it from the request
		// through getFields.
		byte[] data = channel.makeXiaoFeiChongZheng(map);
		channel.printData(data).getFields(map);
		try {
			data = Util.doNet(channel.getConfig().getServer(), data);
			Msg msg = channel.decode(data);
			System.out.println(msg);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PayException(e.getMessage(), e);
		}

	}
	
	//参数下载
	public static void doParamDownload() throws PayException{
		byte[] data = channel.makeParamDownload();
		channel.printData(data);
		try {
			data = Util.doNet(channel.getConfig().getServer(), data);
			channel.printData(data);
		} catch (Exception e) {
			e.printStackTrace();
			throw new PayException(e.getMessage(), e);
		}
	}

	/**
	 * Parsed by Config_test: one key=value per line, spaces around both sides trimmed, keys
	 * matching its Name_ constants.
	 */
	private static final String HuaShiConf = ""//
			+ "Channel=HuaShi\n"//
			+ "TPDU=6000030000\n"//
			+ "TerminalNo = 77777770\n"// 终端号
			+ "MerchantNo = 555555555555555\n"// 商户号
			+ "BatchNo = 000002\n" //
			+ "UserID = 010\n"//
			+ "Server = 203.0.113.10:10004\n"//
			+ "MainKey = 00000000000000000000000000000000\n";

	private static final String TongLianConf = ""//
			+ "Channel=TongLian\n"//
			+ "TPDU=6000030000\n"//
			+ "TerminalNo = K0000000000\n"// 终端号
			+ "MerchantNo = 000000000000000\n"// 商户号
			+ "BatchNo = 000000\n" //
			+ "UserID = 000\n"//
			+ "Server = 203.0.113.20:9901\n"//
			+ "MainKey = 00000000000000000000000000000000\n";

	/**
	 * Login, advance and persist the serial number, pause four seconds, download parameters, then
	 * advance again.
	 */
	public static void tonglian_main(String[] args) throws Exception {
		Config_test conf = new Config_test(TongLianConf);
		channel = new TongLian_test(conf);
		doLogin();//签到
		conf.incNumber();//递增 签到流水号
		
		Thread.sleep(4000);
		doParamDownload();
		conf.incNumber();
	}
	/**
	 * makePin encrypts with pik, so it has to follow doLogin; the track-2 text has '=' swapped for
	 * 'D' before the balance query.
	 */
	public static void huashi_main(String[] args) throws Exception {
		Config_test conf = new Config_test(HuaShiConf);
		channel = new HuaShi_test(conf);
		doLogin();//软件签到
		conf.incNumber();
		
		CardInfo ci = new CardInfo();
		
		ci.pin="123456";
		ci.pin = HEX.bytesToHex(channel.getConfig().makePin(ci.pin,
					"6200000000000000=17031010000001800000"));
		ci.magneticCardData2 = "6200000000000000=17031010000001800000";
			ci.magneticCardData2 = ci.magneticCardData2.replace('=', 'D');//把 = 替换成 D
		doChaXunYuE(ci);//余额查询
		conf.incNumber();
		
	}
	
	public static void main(String[] args) throws Exception {
		// Only the TongLian flow runs; huashi_main must be called here to test the other channel.
		tonglian_main( args);
	}

}
