/*
 * Implements the POS terminal interface for desktop testing: parameters and files live under
 * ./data, and messages go to the configured server. The constructor restores saved parameters from
 * params.bin, then reads the master key and channel from the config. setWorkKey must run before
 * encrypt, decrypt, mac or the card encrypt, because those methods use the decrypted PIK, MAK and
 * ADK. Each setParam call rewrites params.bin at once, and getValue prefers those saved values
 * over the config. The channel value chooses both the MAC routine and how PIN and track data are
 * protected.
 */
package cn.zenvavan.pay.test;

import android.annotation.TargetApi;
import android.os.Build;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.Util;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.Files;
import com.unionpay.cloudpos.impl.HEX;
import cn.zenvavan.util.data.LEDataInputStream2;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class PcTestPos implements IPos {
	private final PosConfig conf;
	private final byte[] mainKey;
	private byte[] pik;
	private byte[] mak;
	private byte[] adk;
	private final String Channel;

	public PcTestPos(PosConfig conf) {
		try {
			// this.map is already non-null here because field initializers run before the
			// constructor body. Any read or parse failure is only printed, and the terminal starts
			// with no saved parameters.
			byte[] data = readFile("params.bin");
			LEDataInputStream2 in = new LEDataInputStream2(data);
			@SuppressWarnings("unchecked")
			HashMap<String, String> map = (HashMap<String, String>) in.readObject();
			this.map.putAll(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		this.conf = conf;
		mainKey = HEX.hexToBytes(conf.getConfig("MainKey"));
		Channel = conf.getConfig("Channel");
	}

	/**
	 * Decrypts a work key under the master key, and returns null for a null input. A 20-byte input
	 * keeps its first 16 bytes. A 19-byte input is split into a 16-byte key and 3 check bytes. A
	 * 16-byte key whose bytes 8 to 15 are all zero is cut to 8 bytes. The check bytes are only
	 * printed, next to the encryption of eight zero bytes under the key, and are never compared.
	 */
	private byte[] getKey(byte[] encKey) throws Exception {
		byte[] key = null;
		if (encKey != null) {
			byte[] check = null;
			if (encKey.length == 20) {
				encKey = Arrays.copyOf(encKey, 16);
			} else if (encKey.length == 19) {
				check = Arrays.copyOfRange(encKey, 16, 19);
				encKey = Arrays.copyOf(encKey, 16);
			}
			if (encKey.length == 16) {
				int p;
				for (p = 8; p < 16 && encKey[p] == 0; p++) {
				}
				if (p >= 16) {
					encKey = Arrays.copyOf(encKey, 8);
				}
			}
			key = DES.autoDecrypt(mainKey, encKey);
			if (check != null) {
				System.out.println("CHECK:" + HEX.bytesToHex(check));
				byte[] c = DES.autoEncrypt(key, new byte[8]);
				System.out.println("ZS   :" + HEX.bytesToHex(c));
				System.out.println("KEY  :" + HEX.bytesToHex(key));
			}
		}
		return key;
	}

	@Override
	public void setWorkKey(HashMap<String, byte[]> map) throws PayException {
		// Each key is decrypted independently. An entry missing from the map leaves that key null.
		try {
			pik = getKey(map.get("PIK"));
			mak = getKey(map.get("MAK"));
			adk = getKey(map.get("ADK"));
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	private byte[] getKey(String keyName) {
		// Any name other than PIK, MAK or ADK gives a null key.
		return "PIK".equals(keyName) ? pik : "MAK".equals(keyName) ? mak : "ADK".equals(keyName) ? adk : null;
	}

	@Override
	public byte[] encrypt(byte[] data, String keyName) throws PayException {
		try {
			data = DES.autoEncrypt(getKey(keyName), data);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
		return data;
	}

	@Override
	public byte[] decrypt(byte[] data, String keyName) throws PayException {
		try {
			data = DES.autoDecrypt(getKey(keyName), data);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
		return data;
	}

	@Override
	public boolean writeFile(String name, byte[] data) {
		// Passing null data deletes the file instead of writing it.
		if (data == null) {
			return new File("./data/" + name).delete();
		} else {
			return Files.writeFile("./data/" + name, data);
		}
	}

	@Override
	public byte[] readFile(String name) {
		byte[] data = null;
		data = Files.readFile("./data/" + name);
		return data;
	}

	@Override
	public byte[] sendData(byte[] data) {
		// The server address is read from the config on every call. A network failure is printed,
		// and null is returned.
		String url = conf.getConfig("Server");
		byte[] out = null;
		try {
			out = Util.doNet(url, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	@Override
	public byte[] mac(byte[] macData) throws PayException {
		byte[] result = null;
		// A channel that matches neither name, including a null one, takes the default MAC
		// routine.
		if ("TongLian".equals(Channel)) {
			result = Util.tongLianMac(macData, mak);
		} else if ("YiTong".equals(Channel)) {
			result = Util.yiTongMac(macData, mak);
		} else {
			result = Util.yinlianMac(macData, mak);
		}
		System.out.println("Channel :" + Channel);
		System.out.println("MAC_DATA:" + HEX.bytesToHex(macData));
		System.out.println("MAC_KEY :" + HEX.bytesToHex(mak));
		System.out.println("MAC_R   :" + HEX.bytesToHex(result));
		return result;
	}

	@Override
	public PosConfig getConfig() {
		return conf;
	}

	@Override
	public String getTerminalNo() {
		return getValue("TerminalNo");
	}

	/**
	 * The whole parameter map is serialized and written on every change, not just the changed key.
	 */
	private void writeParams() {
		LEDataOutputStream out = new LEDataOutputStream();
		out.writeObject(map);
		this.writeFile("params.bin", out.toByteArray());
	}

	@Override
	public void setParam(HashMap<String, String> params) {
		this.map.putAll(params);
		writeParams();
	}

	@Override
	public void setParam(String key, String value) {
		this.map.put(key, value);
		writeParams();
	}

	/**
	 * Saved parameters, loaded from params.bin and rewritten by writeParams. They take priority
	 * over the config in getValue.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	
	private String getValue(String key) {
		String v = map.get(key);
		if (v == null) {
			v = conf.getConfig(key);
		}
		return v;
	}

	@Override
	public String getMerchantNo() {
		return getValue("MerchantNo");
	}

	@Override
	public String getBatchNo() {
		return getValue("BatchNo");
	}

	/**
	 * Advances and saves a running counter. For example, a stored "000041" becomes 42, which is
	 * passed with width 6 to Util.to. A missing or non-numeric value parses as -1 and becomes 0,
	 * and Integer.MAX_VALUE wraps negative and is also reset to 0.
	 */
	@Override
	public String getNumber() {
		String bak_v = map.get("Number");
		int n = -1;
		try {
			n = Integer.parseInt(bak_v);
		} catch (Exception e) {
			e.printStackTrace();
			n = -1;
		}
		n++;
		if (n < 0) {
			n = 0;
		}
		bak_v = Util.to(n, 6);
		setParam("Number", bak_v);
		return bak_v;
	}

	@Override
	public CardInfo encrypt(CardInfo c) {
		// Works on a clone so the caller's card data is unchanged. The '=' track separator becomes
		// 'D' before any hex handling.
		CardInfo n = c.clone();
		if (n.magneticCardData2 != null) {
			n.magneticCardData2 = n.magneticCardData2.replace('=', 'D');
		}
		if (n.magneticCardData3 != null) {
			n.magneticCardData3 = n.magneticCardData3.replace('=', 'D');
		}
		if (n.pan != null) {
			n.pan = n.pan.replace('=', 'D');
		}
		if ("TongLian".equals(Channel)) {
			// The PIN block comes from the PIN and track 2, or the card number when there is no
			// track 2. It is encrypted with PIK and stored back as hex.
			byte[] b = Util.pin2pan(n.pin, n.magneticCardData2 != null ? n.magneticCardData2 : n.pan);
			try {
				b = DES.autoEncrypt(pik, b);
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			n.pin = HEX.bytesToHex(b);
		} else if ("YiTong".equals(Channel)) {
			byte[] b = Util.pin2pan(n.pin, n.magneticCardData2 != null ? n.magneticCardData2 : n.pan);
			try {
				b = DES.autoEncrypt(pik, b);
			} catch (Exception e) {
				throw new IllegalStateException(e.getMessage(), e);
			}
			n.pin = HEX.bytesToHex(b);
			// 使用ADK加密二磁道信息：末尾保留2个字符（长度为奇数时保留1个），其前面的16个字符用ADK加密后替换回原位置
			String mag = n.magneticCardData2;
			// Example: a 37-character track is odd, so tailLen is 1 and endIndex is 36, and
			// characters 20 to 35 are replaced by their ADK encryption. The track must be at least
			// 16 characters longer than the tail.
			if (mag != null) {
				byte[] magData = HEX.hexToBytes(mag);
				int tailLen = 2;
				if ((mag.length() & 1) == 1) {
					tailLen = 1;
				}
				int endIndex = mag.length() - tailLen;
				byte[] magEnc = HEX.hexToBytes(mag.substring(endIndex - 16, endIndex));
				try {
					magEnc = DES.autoEncrypt(adk, magEnc);
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				String enc = HEX.bytesToHex(magEnc);
				n.magneticCardData2 = mag.substring(0, endIndex - 16) + enc + mag.substring(endIndex);
			}
		} else {
			// 做密码加密
			if (n.pin != null) {
				// 有二磁道时用二磁道计算，否则用卡号
				if (n.magneticCardData2 != null) {
					byte[] b = Util.pin2pan(n.pin, n.magneticCardData2);
					try {
						b = DES.autoEncrypt(pik, b);
					} catch (Exception e) {
						throw new IllegalStateException(e.getMessage(), e);
					}
					n.pin = HEX.bytesToHex(b);
				} else if (n.pan != null) {
					byte[] b = Util.pin2pan(n.pin, n.pan);
					try {
						b = DES.autoEncrypt(pik, b);
					} catch (Exception e) {
						throw new IllegalStateException(e.getMessage(), e);
					}
					n.pin = HEX.bytesToHex(b);
				}
			}
		}
		return n;
	}

	/**
	 * Decrypts two sample work keys under a fixed key, then computes the default MAC over sample
	 * data with the decrypted MAK and prints each step.
	 */
	public static void main(String[] args) throws Exception {
		byte[] mak = HEX.hexToBytes("074DAE9E0F3C5A5A074DAE9E0F3C5A5A");
		byte[] enc_mak = HEX.hexToBytes("3F7AF1DAA5902816");
		byte[] enc_pik = HEX.hexToBytes("612BC94850CE75D9F5C55E17B876CAE9");
		System.out.println("mak is "+HEX.bytesToHex(DES.autoDecrypt(mak, enc_mak)));
		System.out.println("pik is "+HEX.bytesToHex(DES.autoDecrypt(mak, enc_pik)));
		mak = DES.autoDecrypt(mak, enc_mak);
		byte[] macData = HEX.hexToBytes("0200302004C020C0981100000000000000000105269002100006339F260801990A03EBA977109F2701809F101307010103A0A000010A010000000000804624379F3704D24A641E9F36020297950500800408009A031512099C01009F02060000000000015F2A02015682027C009F1A0201569F03060000000000009F33034060009F34034203009F3501219F1E08373737373737373305F240319123157106225760015474591D1912201157919105A0862257600154745915F340101500B50424F43204352454449549F120E434D4220435245444954434152444F08A0000003330101028408A0000003330101029F0902002003737373737373733353535353535353535353535353535313536989BEF68D05B033A2600000000000000001322151209000500");
		byte[] macResult = Util.yinlianMac(macData, mak);
		System.out.println("MAC_DATA:" + HEX.bytesToHex(macData));
		System.out.println("MAC_KEY :" + HEX.bytesToHex(mak));
		System.out.println("MAC_R   :" + HEX.bytesToHex(macResult));
	}
}
