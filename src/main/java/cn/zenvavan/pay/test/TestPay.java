/*
 * Runs sample transactions against test servers, with PcTestPos standing in for the terminal and
 * one method per channel. Each method builds a config from one of the constants, signs in, and
 * sends sample card data that pos.encrypt has prepared, printing each result. The first two
 * methods then save an incremented batch number through setParam, so the next run starts from it.
 * testKey and testDecode check key derivation and response decoding separately, and main runs only
 * the pre-authorization test.
 */
package cn.zenvavan.pay.test;

import android.annotation.TargetApi;
import android.os.Build;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pay.UnionPay.channel.TongLian;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pay.Util;
import cn.zenvavan.util.data.DES;
import com.unionpay.cloudpos.impl.HEX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class TestPay {
	/**
	 * XORs the two arrays over the shorter length. For example, {0x0F, 0xF0} mixed with {0xFF}
	 * gives {0xF0}.
	 */
	private static byte[] mix(byte[] d1, byte[] d2) {
		int n = Math.min(d1.length, d2.length);
		byte[] dd = new byte[n];
		for (int i = 0; i < n; i++) {
			dd[i] = (byte) (d1[i] ^ d2[i]);
		}
		return dd;
	}

	/**
	 * Takes the first 16 bytes of the 20-byte value, XORs them with rnd, and decrypts the result
	 * under a transfer key of all 0x01 bytes. It then encrypts eight zero bytes under that key and
	 * takes the first 4 bytes as a check value. That value is printed beside the last 4 bytes of
	 * the input for comparison by eye, and the code makes no comparison itself.
	 */
	static void testKey() throws Exception {
		String me = "228F59A263766B322A8C58A562756A3D" + "40826A58";
		System.out.println("主密钥密文+校验码:" + me);
		System.out.println("主密钥密文:" + me.substring(0, 32));
		String check = me.substring(32);
		System.out.println("校验码:" + check);

		byte[] mainKeyEnc = HEX.hexToBytes("228F59A263766B322A8C58A562756A3D" + "40826A58");
		byte[] keyKEK = { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 };
		byte[] rnd = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 1, 2, 3, 4, 5, 6, 7 };
		System.out.println("传输密钥:" + HEX.bytesToHex(keyKEK));
		System.out.println("随机数:" + HEX.bytesToHex(rnd));

		byte[] mainKey1 = Arrays.copyOf(mainKeyEnc, 16);
		byte[] mainKeyInput = mix(mainKey1, rnd);
		System.out.println();
		System.out.println("主密钥用随机数异或后:" + HEX.bytesToHex(mainKeyInput));
		byte[] mainKey1Decode = DES.autoDecrypt(keyKEK, mainKeyInput);
		System.out.println("用传输密钥解密后得到主密钥明文:" + HEX.bytesToHex(mainKey1Decode) + "(计算正确)");
		byte[] mainKeyMake = DES.autoEncrypt(mainKey1Decode, new byte[8]);
		System.out.println("用主密钥加密后的8个0:" + HEX.bytesToHex(mainKeyMake));
		String realCheck = HEX.bytesToHex(mainKeyMake).substring(0, 8);
		System.out.println("前4字节:" + realCheck);
		System.out.println("校验码" + check + " != 计算结果" + realCheck);

	}

	/**
	 * Each constant holds one channel's settings as newline-separated key = value lines, read
	 * through PosConfig. HuaShiConf and HuaShiLiCaiConf differ only in TerminalNo.
	 */
	private static final String HuaShiConf =
			"Channel=HuaShi\n" + "TerminalNo = 77777770\n" + "MerchantNo = 555555555555555\n"
					+ "BatchNo = 000002\n" + "UserID = 010\n" + "Server = 203.0.113.10:10004\n"
					+ "MainKey = 31313131313131313131313131313131\n";
	private static final String YiTongConf =
			"Channel=YiTong\n" + "TerminalNo = 01001794\n" + "MerchantNo = 870451007800026\n" + "BatchNo = 000002\n"
					+ "UserID = 010\n" + "Server = 203.0.113.30:6665\n"
					+ "MainKey = 00000000000000000000000000000000\n";
	private static final String HuaShiLiCaiConf =
			"Channel=HuaShi\n" + "TerminalNo = 77777773\n" + "MerchantNo = 555555555555555\n"
					+ "BatchNo = 000002\n" + "UserID = 010\n" + "Server = 203.0.113.10:10004\n"
					+ "MainKey = 31313131313131313131313131313131\n";
	private static final String TongLianConf =
			"Channel=TongLian\n" + "TerminalNo = K2000300264\n" + "MerchantNo = 000000000000000\n"
					+ "BatchNo = 000000\n" + "UserID = 000\n" + "Server = 203.0.113.20:9901\n"
					+ "MainKey = 00000000000000000000000000000000\n";

	/**
	 * Signs in, pauses 2 seconds, queries the balance, signs out, and then advances the batch
	 * number.
	 */
	private static void testTongLian() throws Exception {
		List<byte[]> tlvs = new ArrayList<byte[]>();
		PosConfig config = new PosConfig(TongLianConf);
		PcTestPos pos = new PcTestPos(config);
		TongLian lian = new TongLian(pos);
		{
			System.out.println("====开始签到==========================");
			TradingItem ti = lian.doQianDao("010");
			System.out.println("签到:" + ti.isOK + " " + ti.respCode + " " + ti.result);
		}
		Thread.sleep(2000);
		{
			System.out.println("====开始查余==========================");
			CardInfo tlv = new CardInfo();
			tlv.pin = "123456";
			// pos.encrypt turns the '=' here into 'D' and replaces the PIN with an encrypted PIN
			// block.
			tlv.magneticCardData2 = "6227594325183289=17031010000001800000";

			TradingItem ti = lian.doChaXunYuE(pos.encrypt(tlv));

			tlvs.add(ti.up);
			System.out.println("查询余额:" + ti.isOK + " " + ti.respCode + " " + ti.result);
		}
		{
			System.out.println("====开始签退==========================");
			TradingItem ti = lian.doQianTui("100");
			System.out.println("签退:" + ti.isOK + " " + ti.respCode + " " + ti.result);
		}
		// 更新批次号
		pos.setParam("BatchNo", Util.to(Long.parseLong(pos.getBatchNo()) + 1, 6));
	}

	/**
	 * Runs a balance query and then a purchase with the same magnetic card, and advances the batch
	 * number. For this channel, pos.encrypt also ADK-encrypts part of track 2, so it depends on
	 * the work keys held by pos.
	 */
	private static void testYiTong() throws Exception {
		List<byte[]> tlvs = new ArrayList<byte[]>();
		PosConfig config = new PosConfig(YiTongConf);
		PcTestPos pos = new PcTestPos(config);
		YiTong yiTong = new YiTong(pos);

		{
			System.out.println("====开始签到==========================");
			TradingItem ti = yiTong.doQianDao("010");
			System.out.println("签到:" + ti.isOK + " " + ti.respCode + " " + ti.result);
		}
		{
			System.out.println("====开始查余==========================");
			CardInfo ic = new CardInfo();
			ic.pin = "000000";
			// This track is 37 characters long, which is odd. So pos.encrypt keeps one trailing
			// character and encrypts characters 20 to 35.
			ic.magneticCardData2 = "4563511100123858709=20045200000045600";

			TradingItem ti = yiTong.doChaXunYuE(pos.encrypt(ic));

			tlvs.add(ti.up);
			System.out.println("查询余额:" + ti.isOK + " " + ti.respCode + " " + ti.result);
		}
		Thread.sleep(2000);
		{
			System.out.println("====开始消费=磁卡=========================");
			CardInfo ic = new CardInfo();
			ic.pin = "000000";
			ic.magneticCardData2 = "4563511100123858709=20045200000045600";

			TradingItem ti = yiTong.doXiaoFei(pos.encrypt(ic), "1000");
			tlvs.add(ti.up);
			byte[] test = ti.down;
			System.out.println("消费:" + ti.isOK + " " + ti.respCode + " " + ti.result);
		}
		// 更新批次号
		pos.setParam("BatchNo", Util.to(Long.parseLong(pos.getBatchNo()) + 1, 6));
	}

	/**
	 * Signs in and then sends a pre-authorization. The card data is encrypted before the 3-second
	 * pause, and the batch number is not advanced afterwards.
	 */
	private static void testHuaShi() throws Exception {
		List<byte[]> tlvs = new ArrayList<byte[]>();
		List<CardInfo> yls = new ArrayList<CardInfo>();
		PosConfig config = new PosConfig(HuaShiConf);
		PcTestPos pos = new PcTestPos(config);
		HuaShi huaShi = new HuaShi(pos);

		{
			System.out.println("====开始签到==========================");
			TradingItem ti = huaShi.doQianDao("010");
			System.out.println("签到:" + ti.isOK + " " + ti.respCode + " " + ti.result);
		}
		{
			CardInfo tlv = new CardInfo();
			tlv.pin = "123456";
			tlv.magneticCardData2 = "6227594325183289=17031010000001800000";
			CardInfo encTlv = pos.encrypt(tlv);
			Thread.sleep(3000);

			System.out.println("====预授权==========================");
			TradingItem ti = huaShi.doPreAuth(encTlv, "100");
			System.out.println("预授权:" + ti.isOK + " " + ti.respCode + " " + ti.result);
		}
	}

	/**
	 * Feeds one captured response body straight to HuaShi.decode, without any network traffic.
	 */
	static void testDecode() throws PayException {
		byte[] down = HEX.hexToBytes("9F2608AA64CBF7901C34C49F2701809F101907360103A0B000010A0100000000006A3813F59F3704B3619B4B9F36020068950580800408009A031508119C01009F02060000000001005F2A02015682027C009F1A0201569F03060000000000009F3303C060009F34036003029F3501219F1E04777777708408A00000033301010357196227594325183289D19082010000099200000F5A0862275943251832895F340100501650424F432051554153494352454449549F121650424F432051554153494352454449544F08A000000333010103");
		PosConfig config = new PosConfig(HuaShiConf);
		PcTestPos pos = new PcTestPos(config);
		HuaShi huaShi = new HuaShi(pos);

		huaShi.decode(down);
	}

	public static void main(String[] args) throws Exception {
		testHuaShi();
	}
}
