/*
 * Implements the IWangPos terminal operations over the HuaShiJni native key store and local files.
 * Work keys arrive encrypted, are decrypted under key slot 1 by getKey and kept in static fields
 * shared by every instance. mac, both encrypt overloads and decrypt then read those fields.
 * setParam is where this class loads a master key into slot 1, and master-key presence is judged
 * only by a cached key file. Parameters persist to params.bin under newFilePath, and sendData
 * posts packets to the configured Server URL.
 */
package cn.zenvavan.pos.posImpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.Log;

import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.channel.HuaShiJni;
import cn.zenvavan.pay.Util;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.Files;
import com.unionpay.cloudpos.impl.HEX;
import cn.zenvavan.util.data.LEDataOutputStream;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

@TargetApi(9)
public class WangPos extends IWangPos  {

	private byte[] mainKey;
	/**
	 * Decrypted work keys. They are static, so the last setWorkKey call applies to all instances,
	 * and a key absent from its map becomes null.
	 */
	private static byte[] mak;
	private static byte[] pik;
	private static byte[] adk;
	
	public WangPos(Context context, PosConfig conf) throws IOException {
		super(context, conf);
	}
	
	@Override
	public void onMasterKeyDownSuccess(Context context)  {
		Log.i(Tag, "onMasterKeyDownSuccess");
	}
	
	@Override
	public boolean isHasMasterKey(Context context) throws IOException {
		Log.i(Tag, "isHasMasterKey");
		return HuashiJNIUtil.isHasMainKey(context);
	}
	
	/**
	 * 删除主密钥
	 */
	@Override
	public void delMasterKey(Context context) throws IOException {
		Log.i(Tag, "isHasMasterKey");
		HuashiJNIUtil.delMasterKey(context);
	}
	
	/**
	 * Normalises an encrypted key's length, then decrypts it with the native key in slot 1. Null
	 * input gives null.
	 */
	private byte[] getKey(byte[] encrtyKeyData) throws Exception{
		if(encrtyKeyData==null){
			return null;
		}
		
		// A 20-byte value keeps only its first 16 bytes.
		if(encrtyKeyData.length==20){
			encrtyKeyData = Arrays.copyOf(encrtyKeyData, 16);
		}
		
		// A 16-byte key whose bytes 8 to 15 are all zero is cut to its first 8 bytes. For example,
		// 8 key bytes followed by 8 zeros becomes an 8-byte key.
		if(encrtyKeyData.length==16){
			int i = 8;
			for(;i<16;i++){
				if(encrtyKeyData[i]!=0){
					break;
				}
			}
			if(i>=16){
				encrtyKeyData = Arrays.copyOf(encrtyKeyData, 8);
			}
		}
		
		// Index 1 is the slot setParam writes the master key into.
		byte[] result =  HuaShiJni.decrypt(1, encrtyKeyData);
		return result;
	}

	@Override
	public void setWorkKey(HashMap<String, byte[]> keys) throws PayException {
		System.out.println("setWorkKey start ");
		try {
			// Keys are replaced one at a time, so if MAK fails, pik already holds the new key
			// while mak and adk keep their old values.
			pik = getKey(keys.get("PIK"));
			mak = getKey(keys.get("MAK"));
			adk = getKey(keys.get("ADK"));
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	@Override
	public boolean writeFile(String fileName, byte[] bs) {
		String path = getFilePath();
		File f = new File(path, fileName);
		return Files.writeFile(f, bs);
	}

	private String getFilePath() {
		return newFilePath;
	}
	
	@Override
	public byte[] readFile(String fileName) {
		String path = getFilePath();
		File f = new File(path, fileName); 
		return  Files.readFile(f);
	}

	@Override
	public byte[] sendData(byte[] bs)  {
		String url = conf.getConfig("Server");		
		try {
			return Util.doNet(url, bs);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e.getLocalizedMessage());
		}
	}

	@Override
	public byte[] mac(byte[] bs) throws PayException {
		System.out.println("mac start");
		// Only the TongLian channel uses its own MAC. HuaShi and every other channel use
		// yinlianMac.
		if("HuaShi".equals(Channel)){
			return Util.yinlianMac(bs,mak);
		}else if("TongLian".equals(Channel)){
			return Util.tongLianMac(bs,mak);
		}
		return Util.yinlianMac(bs,mak);
	}
	
	/**
	 * An unrecognised key type yields null, which is then handed to DES.
	 */
	private byte[] getKey(String keyType) {
		
		if ("PIK".equals(keyType)) {
			return pik;
		}
		if ("MAK".equals(keyType)) {
			return mak;
		}
		if ("ADK".equals(keyType)) {
			return adk;
		}
		return null;
	}

	@Override
	public byte[] encrypt(byte[] bs, String keyType) throws PayException {
		try {
			return DES.autoEncrypt(getKey(keyType),bs);
		} catch (Exception e) {
			throw new PayException(e.getMessage(), e);
		}
	}

	@Override
	public byte[] decrypt(byte[] bs, String keyType) throws PayException {
		try {
			// On any exception the input is returned unchanged rather than thrown.
			return DES.autoDecrypt(getKey(keyType),bs);
		} catch (Exception e) {
		}
		return bs;
	}
	
	public boolean isHasMak(){
		return mak!=null;
	}

	@Override
	public PosConfig getConfig() {
		return conf;
	}

	/**
	 * Serialises the whole parameter map and overwrites params.bin each time.
	 */
	private void writeParams() {
		LEDataOutputStream out = new LEDataOutputStream();
		out.writeObject(map);
		writeFile("params.bin", out.toByteArray());
	}

	@Override
	public void setParam(HashMap<String, String> map) {
		this.map.putAll(map);
		// MainKey is dropped from the stored map so it never reaches params.bin. It is still read
		// afterwards from the argument map, which keeps it.
		this.map.remove("MainKey");
		writeParams();
		
		String mainKey = map.get("MainKey");
		if(mainKey!=null){
			HuaShiJni.setKey(1, HEX.hexToBytes(mainKey));
		}
	}

	@Override
	public void setParam(String key, String value) {
		map.put(key, value);
		writeParams();
	}


	@Override
	public CardInfo encrypt(CardInfo data) {
		// Works on a clone, so the caller's CardInfo is left unmodified.
		CardInfo clone = data.clone();
		// Each '=' separator becomes 'D' in the track data and PAN.
		if(clone.magneticCardData2!=null){
			clone.magneticCardData2 = clone.magneticCardData2.replace('=', 'D'); 
		}
		if(clone.magneticCardData3!=null){
			clone.magneticCardData3 = clone.magneticCardData3.replace('=', 'D');
		}
		if(clone.pan!=null){
			clone.pan = clone.pan.replace('=','D');
		}
		// For TongLian the PIN is left as given.
		if(!"TongLian".equals(Channel)){
			if(clone.pin!=null){				
				// Track 2 takes priority over the PAN when building the PIN block. If neither is
				// present, the PIN stays in plain form.
				if(clone.magneticCardData2!=null){
					byte[] pinBlock = Util.pin2pan(clone.pin, clone.magneticCardData2);
					try {
						pinBlock = DES.autoEncrypt(pik, pinBlock);
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e.getLocalizedMessage(), e);
					}
					clone.pin = HEX.bytesToHex(pinBlock);
				}else if(clone.pan!=null){
					byte[] pinBlock = Util.pin2pan(clone.pin, clone.pan);
					try {
						pinBlock = DES.autoEncrypt(pik, pinBlock);
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e.getLocalizedMessage(), e);
					}
					clone.pin = HEX.bytesToHex(pinBlock);
				}
			}
		}
		return clone;
	}

	public static class HuashiJNIUtil {
		public static final int SetKey_Index_MainKey = 1;
		
		/**
		 * Presence is decided only by whether the key file exists.
		 */
		public static boolean isHasMainKey(Context context) throws IOException {
			File keyFile = getMasterKeyFile(context);
			System.out.println("isHasMainKey keyFile:"+keyFile+",exists:"+keyFile.exists());
			return keyFile.exists();
		}

		public static void delMasterKey(Context context) throws IOException {
			File keyFile = getMasterKeyFile(context);
			if(keyFile.exists()){
				keyFile.delete();
			}
		}

		private static File getMasterKeyFile(Context context) throws IOException {
			File keyFile;
			File file = new File(IWangPos.getHuaShiMainKeyCacheFile(context));
			// The file is named after the main-key index, so it is key1.bin.
			keyFile = new File(file, "key" + SetKey_Index_MainKey + ".bin");
			return keyFile;
		}

	}
	
	
	 @Override
	 public String getOperator() {
	        return operator;
	 }

	 @Override
	 public void setOperator(String operator) {
	    	// operator is assigned through the class, so one value is shared by all instances.
	    	WangPos.operator = operator;
	 }
	

	
	/**
	 * Builds a PIN block from a sample PIN and card number, encrypts it with a fixed DES key and
	 * prints the result as hex.
	 */
	public static void main(String[] args) {
		byte[] key = HEX.hexToBytes("846F37D463D7E947");
		byte[] pin = Util.pin2pan("123456", "6227002434360109351");
		try{
			pin = DES.autoEncrypt(key, pin); 
		}catch(Exception e){
			e.printStackTrace();
		}
		System.out.println(HEX.bytesToHex(pin));
	}
}
