/*
 * Reads configuration fields from a MIFARE Ultralight C tag and runs its 3DES mutual
 * authentication over raw commands. Every raw command goes through doCmd, which takes a hex
 * string, logs it and its reply to the console, and returns the reply as hex. Authentication
 * requests the tag's encrypted challenge, reconnects, and requests it again. It then decrypts and
 * rotates the challenge, adds a random RndA, and sends the encrypted pair. Finally it checks that
 * the tag's decrypted answer is RndA rotated.
 */
package cn.zenvavan.nfc.mifare;

import android.nfc.tech.MifareUltralight;

import cn.zenvavan.nfc.cpu.DES;
import com.unionpay.cloudpos.impl.HEX;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * MIFARE Ultralight C
 */
public class MifareUltralightC {
	
	
	/**
	 * Fields are decoded from two 16-byte readPages results, and multi-byte values are assembled
	 * least significant byte first.
	 */
	public  static class MifareUltralightInfo{
		byte[] serialNumbe;
		int otp;
		int counter;
		int authenticationFrom;
		int authenticationMode;
		int lock;
		
		@Override
		public String toString() {
			return "MifareUltralightInfo [serialNumbe="
					+ Arrays.toString(serialNumbe) + ", otp="
					+  Integer.toBinaryString(otp) + ", counter=" + counter
					+ ", authenticationFrom=" + authenticationFrom
					+ ", authenticationMode=" + authenticationMode + ", lock="
					+ lock + "]";
		}

		public MifareUltralightInfo(){
			
		}
		
		/**
		 * Lock bits 0-15 come from the last two bytes of page 2, and bits 16-31 come from the
		 * first two bytes of page 40.
		 */
		public MifareUltralightInfo(MifareUltralight mifare)throws IOException{
			byte[] result=null;
			
			result=mifare.readPages(0);
			
			serialNumbe=Arrays.copyOfRange(result, 0, 8);
			
			serialNumbe=Arrays.copyOfRange(result, 0, 8);
			// OTP is page 3, bytes 12..15 of the first read. For example, bytes 01 00 00 80 give
			// 0x80000001.
			otp=(result[12]&(0xFF)<<0)|((result[13]&0xFF)<<8)|((result[14]&0xFF)<<16)|((result[15]&0xFF)<<24);
			
			lock=(result[10]&(0xFF))<<0|((result[11]&0xFF)<<8);
			
			result=mifare.readPages(40);
			
			// Counter is the first two bytes of page 41, at offset 4 of the second read.
			counter|=(result[4]&0xFF)<<0|((result[5]&0xFF)<<8);
			
			//locks 1 2
			lock|=(result[0]&0xFF)<<16|((result[1]&0xFF)<<24);
			
			// Single bytes from the first bytes of pages 42 and 43.
			authenticationFrom=(result[8]&0xFF);
			authenticationMode=result[12]&0xFF;
		}
	}
	
	
	public static MifareUltralightInfo getMifareUltralightInfo(MifareUltralight mifare) throws IOException {
		return new MifareUltralightInfo(mifare);
	}
	
	public static String doCmd(MifareUltralight mifare,String cmd)throws IOException{
		String rtn=null;
		System.out.println("CMD>>"+cmd);
		byte[] result=mifare.transceive(HEX.hexToBytes(cmd));
		rtn=HEX.bytesToHex(result);
		System.out.println("GET<<"+rtn);
		return rtn;
	}
	
	/**
	 * Needs at least 8 input bytes. For example, {1,2,3,4,5,6,7,8} becomes {2,3,4,5,6,7,8,1}.
	 */
	private static  byte[] rotateLeft(byte[] b){
		byte[] re=new byte[8];
		System.arraycopy(b, 1, re, 0, 7);
		re[7]=b[0];
		return re;
	}
	
	/**
	 * 3DES authentication
	 * @param mifare the connected tag
	 * @param key the 3DES key
	 * @return 认证成功返回true
	 * @throws IOException Exception would be "format error" or be anything what the mifare.transceive(byte[] data) would be like exception
	 */
	public static boolean doAuthenticationByKey(MifareUltralight mifare, byte[] key) throws IOException{
		String cmd="1A00";//在此命令下必须重连
		String result=doCmd(mifare,cmd);
		// The reply must be the AF status byte followed by at least 8 bytes (16 hex chars) of
		// encrypted challenge; otherwise authentication stops with an exception.
		if(result.startsWith("AF") && result.length()>=18){
			
		}else{
			throw new IOException("format error");
		}
		
		// The tag is closed, then reopened after a 10-second pause, before the challenge is
		// requested again.
		mifare.close();
		try {
			Thread.sleep(10000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		mifare.connect();
		
		cmd="1A00";
		result=doCmd(mifare,cmd);
		if(result.startsWith("AF") && result.length()>=18){
			
		}else{
			throw new IOException("format error");
		}
		
		// Hex chars 2..17 hold the 8-byte encrypted RndB. A copy is kept to serve as the IV for
		// encrypting the response.
		byte[] rndBenBytes=HEX.hexToBytes(result.substring(2, 2+16));
		byte[] rndB=null;
		
		byte[] iv=rndBenBytes.clone();
		
		try {
			// The challenge is decrypted with an all-zero IV.
			rndB=DES.des3decrypt(key, new byte[8], rndBenBytes);
		} catch (Exception e) {
			throw new IOException(e);
		}
		
		System.out.println("RndB:"+HEX.bytesToHex(rndB));
		
		rndB=rotateLeft(rndB);
		
		System.out.println("RndB2:"+HEX.bytesToHex(rndB));
		
		// first 8 bytes are a random RndA, last 8 bytes are the rotated RndB
		byte[] rndA=new byte[8];
		new SecureRandom().nextBytes(rndA);
		byte[] eF2=new byte[16];
		System.arraycopy(rndA, 0, eF2, 0, 8);
		System.arraycopy(rndB, 0, eF2, 8, 8);
		
		System.out.println(">>"+HEX.bytesToHex(eF2));
		byte[] encrypt=null;
		
		try {
			encrypt=DES.des3encrypt(key, iv, eF2);
		} catch (Exception e1) {
			throw new IOException(e1);
		}
		
		// The last ciphertext block becomes the IV for decrypting the tag's answer.
		byte[] iv2=Arrays.copyOfRange(encrypt, 8, 16);
		System.out.println("E>>"+HEX.bytesToHex(encrypt));
		
		byte[] encToSend=encrypt;
		
		cmd="AF"+HEX.bytesToHex(encToSend);
		result=doCmd(mifare, cmd);
		System.out.println(result);
		// A valid answer is status 00 plus 8 encrypted bytes.
		if(result.startsWith("00") && result.length()>=18){
			
		}else{
			throw new IOException("format error");
		}
		
		byte[] resultEncrypt=HEX.hexToBytes(result.substring(2, 2+16));
		
		byte[] resultDecrypt=null;
		try {
			resultDecrypt=DES.des3decrypt(key, iv2, resultEncrypt);
			System.out.println(HEX.bytesToHex(resultDecrypt));
		} catch (Exception e) {
			e.printStackTrace();
			// A decryption error reports failed authentication instead of throwing.
			return false;
		}
		
		
		// Succeeds only if the tag returned RndA rotated left by one byte.
		return Arrays.equals(rotateLeft(rndA), resultDecrypt);
	}
	
	
	
	
}
