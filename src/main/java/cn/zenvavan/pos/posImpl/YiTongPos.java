/*
 * Implements the IPos terminal interface: it keeps terminal parameters, decrypts the PIN, MAC and
 * track work keys under a master key, and uses them for PIN blocks, MACs and track encryption.
 * Parameters live in a static map that the constructor loads from params.bin under the app's
 * external files directory, and each setParam call writes that map back. getValue checks the map
 * first and then PosConfig, so stored values override the configuration. setWorkKey must run
 * before encrypt, mac or encrypt(CardInfo), because they read the static pik, mak and adk fields
 * it fills. The Channel setting picks the MAC routine and the card-encryption branch.
 */
package cn.zenvavan.pos.posImpl;

import android.annotation.TargetApi;
import android.content.Context;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pos.action.util.SDUtil;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.Files;
import com.unionpay.cloudpos.impl.HEX;
import cn.zenvavan.util.data.LEDataInputStream2;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;

@TargetApi(9)
public class YiTongPos implements IPos {

	/**
	 * Read once from the configuration; it picks the MAC routine and the card-encryption branch.
	 */
	private final String Channel;
	private final PosConfig conf;
	private Context context;
	private static final String MasterKeyFile = "params.bin";
	/**
	 * Static, so every instance shares and overwrites the same parameters and work keys.
	 */
	private static HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Null until setWorkKey runs; setWorkKey also stores null for a key missing from its map.
	 */
	private static byte[] pik, mak, adk;

	public YiTongPos(Context context, PosConfig conf) {
		this.context = context;
		this.conf = conf;
		this.Channel = conf.getConfig("Channel");
		SDUtil.init(context);
		// This must be set before readFile below, because readFile resolves names against
		// fileRootDir.
		this.fileRootDir = new File(context.getExternalFilesDir(null), "yitong");
		System.out.println("fileRootDir-->" + this.fileRootDir);

		if (!this.fileRootDir.exists()) {
			fileRootDir.mkdirs();
		}

		File masterKeyFile = new File(this.fileRootDir, MasterKeyFile);
		System.out.println("masterKeyFile.exists():" + masterKeyFile.exists());

		// Any failure while reading or parsing is only printed, so the map keeps whatever it held
		// before.
		try {
			byte[] params = readFile(MasterKeyFile);
			LEDataInputStream2 in = new LEDataInputStream2(params);
			@SuppressWarnings("unchecked")
			HashMap<String, String> params2 = (HashMap<String, String>) in
					.readObject();
			// Loaded entries are merged into the static map and overwrite keys of the same name.
			map.putAll(params2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes an encrypted key and returns it decrypted under the hex MainKey value. A 20-byte input
	 * keeps its first 16 bytes. A 19-byte input keeps 16 bytes plus a 3-byte check value. Any
	 * other length is used whole. A 16-byte result whose bytes 8 to 15 are all zero is cut to 8
	 * bytes. For example, 20 bytes become 16, then 8 if the second half is zero.
	 */
	private byte[] getKey(byte[] ck) throws Exception {
		if (ck == null)
			return null;
		byte[] Keyen = null;
		byte[] check = null;
		if (ck.length == 20) {
			Keyen = Arrays.copyOf(ck, 16);
		} else if (ck.length == 19) {
			check = Arrays.copyOfRange(ck, 16, 19);
			Keyen = Arrays.copyOf(ck, 16);
		} else {
			Keyen = ck;
		}
		if (Keyen.length == 16) {
			boolean allZero = true;
			for (int m = 8; m < 16; m++) {
				if (Keyen[m] != 0) {
					allZero = false;
					break;
				}
			}
			if (allZero) {
				Keyen = Arrays.copyOf(Keyen, 8);
			}
		}
		byte[] key = DES.autoDecrypt(HEX.hexToBytes(getMasterKey()), Keyen);
		// The check value is computed by encrypting 8 zero bytes under the new key, and it is only
		// printed, never compared.
		if (check != null) {
			System.out.println("CHECK:" + HEX.bytesToHex(check));
			byte[] zs = DES.autoEncrypt(key, new byte[8]);
			System.out.println("ZS   :" + HEX.bytesToHex(zs));
		}
		return key;
	}

	@Override
	public void setWorkKey(HashMap<String, byte[]> keyMap) throws PayException {
		try {
			// The work keys are decrypted in order, so an exception on MAK leaves PIK already
			// replaced.
			pik = getKey(keyMap.get("PIK"));
			mak = getKey(keyMap.get("MAK"));
			adk = getKey(keyMap.get("ADK"));
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	/**
	 * Returns null for any type other than PIK, MAK or ADK.
	 */
	private byte[] getKey(String Type) {
		if ("PIK".equals(Type))
			return pik;
		else if ("MAK".equals(Type))
			return mak;
		else if ("ADK".equals(Type))
			return adk;
		else {
			return null;
		}
	}

	@Override
	public byte[] encrypt(byte[] data, String Type) throws PayException {
		try {
			data = DES.autoEncrypt(getKey(Type), data);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
		return data;
	}

	@Override
	public byte[] decrypt(byte[] data, String Type) throws PayException {
		try {
			data = DES.autoDecrypt(getKey(Type), data);
		} catch (Exception e) {
		}
		return data;
	}

	private File fileRootDir;

	@Override
	public boolean writeFile(String fileName, byte[] data) {
		// A null array deletes the file rather than writing an empty one.
		if (data == null) {
			return new File(fileRootDir, fileName).delete();
		} else {
			return Files.writeFile(new File(fileRootDir, fileName), data);
		}
	}

	@Override
	public byte[] readFile(String fileName) {
		return Files.readFile(new File(fileRootDir, fileName));
	}

	@Override
	public byte[] sendData(byte[] data) {
		String server = this.conf.getConfig("Server");
		byte[] ret = null;
		try {
			// Network errors are printed and the method returns null.
			ret = Util.doNet(server, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public byte[] mac(byte[] data) throws PayException {
		byte[] mac;

		// mac always uses the MAK from setWorkKey, whichever routine the channel selects.
		if ("TongLian".equals(Channel)) {
			mac = Util.tongLianMac(data, mak);
		} else if ("YiTong".equals(Channel)) {
			mac = Util.yiTongMac(data, mak);
		} else {
			mac = Util.yinlianMac(data, mak);
		}

		System.out.println("Channel :" + Channel);
		System.out.println("MAC_DATA len:" + data.length);
		System.out.println("MAC_R   :" + HEX.bytesToHex(mac));
		return mac;
	}

	@Override
	public PosConfig getConfig() {
		return this.conf;
	}

	@Override
	public String getTerminalNo() {
		return getValue("TerminalNo");
	}

	private void writeParams() {
		LEDataOutputStream out = new LEDataOutputStream();
		out.writeObject(map);
		writeFile(MasterKeyFile, out.toByteArray());
	}

	@Override
	public void setParam(HashMap<String, String> params) {
		YiTongPos.map.putAll(params);
		// Every change rewrites the whole map to params.bin.
		writeParams();
	}

	@Override
	public void setParam(String name, String value) {
		map.put(name, value);
		writeParams();
	}

	private String getValue(String name) {
		String value = map.get(name);

		if (value == null) {
			value = this.conf.getConfig(name);
		}
		return value;
	}

	private String getMasterKey() {
		return getValue("MainKey");
	}

	public boolean isHasMasterKey() {
		String MasterKey = getMasterKey();
		return MasterKey != null && MasterKey.length() != 0;
	}

	@Override
	public String getMerchantNo() {
		return getValue("MerchantNo");
	}

	@Override
	public String getBatchNo() {
		String BatchNo = getValue("BatchNo");

		// The SDUtil batch number is used only when no non-empty value is in the map or the
		// configuration.
		if (BatchNo == null || BatchNo.length() == 0) {
			BatchNo = SDUtil.getYiTongBatchNumber();
		}
		System.out.println("getBatchNo:" + BatchNo);
		return BatchNo;
	}

	public void setBatchNo(String newBatchNo) {
		setParam("BatchNo", newBatchNo);
	}

	@Override
	public String getNumber() {
		// Returns the current counter as six characters and stores the counter plus one, so the
		// next call gets the next number.
		int number = SDUtil.getYiTongPosOrderNumber();
		String ret = Util.to(number, 6);
		SDUtil.saveYiTongPosOrderNumber(number + 1);
		return ret;
	}

	@Override
	public CardInfo encrypt(CardInfo cardInfo) {
		// All changes below are made on the object returned by clone().
		cardInfo = cardInfo.clone();
		// Every '=' separator becomes 'D' before any PIN or track processing.
		if (cardInfo.magneticCardData2 != null) {
			cardInfo.magneticCardData2 = cardInfo.magneticCardData2.replace(
					'=', 'D');
		}
		if (cardInfo.magneticCardData3 != null) {
			cardInfo.magneticCardData3 = cardInfo.magneticCardData3.replace(
					'=', 'D');
		}
		if (cardInfo.pan != null) {
			cardInfo.pan = cardInfo.pan.replace('=', 'D');
		}
		byte[] result;
		if ("TongLian".equals(Channel)) {
			if (cardInfo.pin != null) {
				result = Util.pin2pan(cardInfo.pin,
						cardInfo.magneticCardData2 != null ? cardInfo.magneticCardData2 : cardInfo.pan);
				try {
					result = DES.autoEncrypt(pik, result);
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				cardInfo.pin = HEX.bytesToHex(result);
			}
		} else if ("YiTong".equals(Channel)) {
			if (cardInfo.pin != null) {
				// The PIN block is built from track 2 when it is present, otherwise from the PAN.
				result = Util.pin2pan(cardInfo.pin,
						cardInfo.magneticCardData2 != null ? cardInfo.magneticCardData2 : cardInfo.pan);
				try {
					result = DES.autoEncrypt(pik, result);
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				cardInfo.pin = HEX.bytesToHex(result);
			}

			String trackData = cardInfo.magneticCardData2;
			if (trackData != null) {
				HEX.hexToBytes(trackData);
				// An odd-length track keeps 1 trailing digit, an even one keeps 2. For a 37-digit
				// track, len is 1, and digits 20 to 35 are encrypted and put back in the same
				// place.
				int len = 2;
				if ((trackData.length() & 1) == 1) {
					len = 1;
				}
				// encrypt the 16 hex digits just before the track's trailing part with the ADK
				result = HEX.hexToBytes(trackData.substring(trackData.length() - len - 16,
						trackData.length() - len));
				try {
					result = DES.autoEncrypt(adk, result);
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				String enStr = HEX.bytesToHex(result);
				trackData = trackData.substring(0, trackData.length() - len - 16)
						+ enStr
						+ trackData.substring(trackData.length() - len,
								trackData.length());
				cardInfo.magneticCardData2 = trackData;
			}
		} else if (cardInfo.pin != null) {
			if (cardInfo.magneticCardData2 != null) {
				result = Util.pin2pan(cardInfo.pin, cardInfo.magneticCardData2);
				try {
					result = DES.autoEncrypt(pik, result);
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				cardInfo.pin = HEX.bytesToHex(result);
			} else if (cardInfo.pan != null) {
				result = Util.pin2pan(cardInfo.pin, cardInfo.pan);
				try {
					result = DES.autoEncrypt(pik, result);
				} catch (Exception e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				cardInfo.pin = HEX.bytesToHex(result);
			}
		}
		return cardInfo;
	}
}
