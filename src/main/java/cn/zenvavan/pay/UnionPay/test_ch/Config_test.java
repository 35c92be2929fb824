/*
 * Reads key=value configuration text into a map that the getters read from, and keeps a static
 * serial counter. The counter is shared by every instance, loaded from ./data/conf.bin when an
 * instance is built and saved back by incNumber. setWorkKey decrypts the received working keys
 * with MainKey into pik, mak and adk. mac, macTongLian, makePin and doMagneticCard use those keys,
 * so setWorkKey must run first.
 */
package cn.zenvavan.pay.UnionPay.test_ch;

import cn.zenvavan.pay.Util;
import cn.zenvavan.util.data.DES;
import cn.zenvavan.util.data.Files;
import com.unionpay.cloudpos.impl.HEX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.HashMap;

public class Config_test
{
	public static String Name_TPDU="TPDU";
	public static String Name_TerminalNo="TerminalNo";
	public static String Name_MerchantNo="MerchantNo";
	public static String Name_BatchNo="BatchNo";
	public static String Name_UserID="UserID";
	public static String Name_Server="Server";
	
	public static String Name_Number="Number";
	
	//主密钥
	public static String Name_MainKey="MainKey";
	
	private HashMap<String, String> map=new HashMap<String, String>();
	/**
	 * CRLF and lone CR both become LF before splitting. Lines whose first '=' is at index 0 or
	 * absent are skipped, a later duplicate key overwrites an earlier one, and a value may itself
	 * contain '='. Example: "BatchNo = 000002" gives key "BatchNo", value "000002".
	 */
	public Config_test(String data){
		data=data.replace("\r\n", "\n");
		data=data.replace('\r', '\n');
		String[] ls=data.split("\n");
		for(String s:ls){
			int i=s.indexOf('=');
			if(i>0){
				String k=s.substring(0, i).trim();
				String v=s.substring(i+1).trim();
				map.put(k, v);
			}
		}
		// Overwrites the static counter for all instances when the file can be read.
		read();
	}
	public String getConfig(String name){
		return map.get(name);
	}
	
	public String getTPDU(){
		return getConfig(Name_TPDU);
	}
	public String getTerminalNo(){
		return getConfig(Name_TerminalNo);
	}
	public String getMerchantNo(){
		return getConfig(Name_MerchantNo);
	}
	public String getBatchNo(){
		return getConfig(Name_BatchNo);
	}
	public String getUserID(){
		return getConfig(Name_UserID);
	}
	public String getServer(){
		return getConfig(Name_Server);
	}
	
	/**
	 * Starts at 20 unless read() loads a stored value.
	 */
	private static int number=20;
	public String getNumber(){
		// Post-increment: returns the current value then bumps it, without the wrap or save that
		// incNumber performs.
		return Util.to(number++,6);
	}
	
	/**
	 * Stores the counter as a 4-byte big-endian int; failures are only printed.
	 */
	void write(){
		try {
			ByteArrayOutputStream os=new ByteArrayOutputStream();
			DataOutputStream dos=new DataOutputStream(os);
			dos.writeInt(number);
			Files.writeFile("./data/conf.bin", os.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	void read(){
		try {
			byte[] data=Files.readFile("./data/conf.bin");
			ByteArrayInputStream is=new ByteArrayInputStream(data);
			DataInputStream dis=new DataInputStream(is);
			// A missing or shorter-than-4-byte file raises an exception here, which is printed and
			// leaves the counter unchanged.
			number=dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void incNumber(){
		number++;
		// Wraps after passing one million: from 1000000 it goes to 1000001, then resets to 0, so
		// 1000000 itself is still used.
		if(number>1000000)number=0;
		System.out.println("Number===========" + number);
		write();
	}
	public String getMainKey(){
		return getConfig(Name_MainKey);
	}
	
	/**
	 * A 16-byte key whose bytes 8 to 15 are all zero is cut to its first 8 bytes before decryption
	 * under MainKey. Any non-zero byte in that half keeps all 16.
	 */
	private byte[] getKey(byte[] src) throws Exception{
		//现在发现双倍长的秘钥 是 8+8零
		if(src.length==16){
			int idx=8;
			while(idx<16&&src[idx]==0)idx++;
			if(idx>=16){
				src=Arrays.copyOf(src, 8);
			}
		}
		
		return DES.autoDecrypt(HEX.hexToBytes( this.getMainKey()),src);
	}
	
	
	/**
	 * All three stay null until setWorkKey sets them.
	 */
	private byte[] mak;
	private byte[] adk;
	private byte[] pik;
	
	
	
	/**
	 * Exactly 48 bytes means three 16-byte blocks at offsets 0, 16 and 32. Any other length is
	 * read as 20-byte groups using the first 16 bytes of each: 40 bytes set pik and mak and leave
	 * adk as it was, and under 20 bytes set nothing.
	 */
	public void setWorkKey(byte[] keys) throws Exception{
		System.out.println("setWorkKey>>PRE KEYS:" + HEX.bytesToHex(keys));
		//在所有加密前 先解密
		if(keys.length==48){
			//工作秘钥 固定48字节  密文 PIK16+MAK16+TDK16
			pik=getKey(Arrays.copyOfRange(keys, 0, 16));
			System.out.println("PIK:" + HEX.bytesToHex(pik));
			mak=getKey(Arrays.copyOfRange(keys, 16, 32));
			System.out.println("MAK:" + HEX.bytesToHex(mak));
			adk=getKey(Arrays.copyOfRange(keys, 32, 48));
			System.out.println("ADK:" + HEX.bytesToHex(adk));
		}
		else{
			//老的 是每20字节1组 
		if(keys.length>=20){
			pik=getKey(Arrays.copyOfRange(keys, 0, 16));//PIK  16
			System.out.println("PIK:" + HEX.bytesToHex(pik));
		}
		if(keys.length>=40){
			mak=getKey(Arrays.copyOfRange(keys, 20, 36));//MAK
			System.out.println("MAK:" + HEX.bytesToHex(mak));
		}
		if(keys.length>=60){
			adk=getKey(Arrays.copyOfRange(keys, 40, 56));//TDK
			System.out.println("ADK:" + HEX.bytesToHex(adk));
		}
		}
	}

	//使用MAK生成MAC值
	public byte[] mac(byte[] data) throws Exception{
		// Same flow as macTongLian, differing only in the Util MAC routine applied with mak.
		System.out.println("MAK:" + HEX.bytesToHex(mak));
		System.out.println("PRE:" + HEX.bytesToHex(data));
		byte[] tmp=Util.yinlianMac(data, mak);
		System.out.println("R  :" + HEX.bytesToHex(tmp));
		return tmp;
	}
	public byte[] macTongLian(byte[] data) throws Exception{
		System.out.println("MAK:" + HEX.bytesToHex(mak));
		System.out.println("PRE:" + HEX.bytesToHex(data));
		byte[] tmp=Util.tongLianMac(data, mak);
		System.out.println("R  :" + HEX.bytesToHex(tmp));
		return tmp;
	}
	
	public byte[] makePin(String value, String cardNo) throws Exception{
		// The PIN is first combined with the card data by Util.pin2pan; the result is then
		// encrypted with pik.
		byte[] pin = Util.pin2pan(value, cardNo);

		return DES.autoEncrypt(pik, pin);
		
	}
	
	public byte[] doMagneticCard(byte[] data) throws Exception{
		System.out.println("磁道KEY:" + HEX.bytesToHex(adk));
		System.out.println("磁道原始Data:" + HEX.bytesToHex(data));
		// Track data is encrypted with adk, the third key from setWorkKey.
		byte[] tmp=DES.autoEncrypt(adk, data);
		System.out.println("磁道加密后数据 :" + HEX.bytesToHex(tmp));
		
		return tmp;
	}
	
}
