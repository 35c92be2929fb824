/*
 * Encrypts data with single DES or triple-DES in ECB mode, without cipher padding. Input is first
 * zero-filled to a multiple of eight bytes. encryptAuto chooses between encryptDes and encrypt3Des
 * by key length, and each builds its own key and Cipher per call.
 */
package com.unionpay.cloudpos.impl.hsm;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class Des {
	
    static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();
    
    /**
     * DES加密方法
     * @param aKey8
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] encryptDes(byte[] aKey8,byte[] data) throws Exception{
    	
    	// Only 8-byte keys pass this check. encryptAuto sends every non-null key shorter than 16
    	// bytes here, so a 4-byte key ends in this exception.
    	if(aKey8.length != 8) throw new RuntimeException("key length err:" + aKey8.length);
    	int mod = data.length % 8;
    	if( mod != 0){
    		// Rounds the length up to the next multiple of eight. For 12 bytes, 19 & ~7 gives 16,
    		// and Arrays.copyOf fills the four added bytes with zeros while leaving the caller's
    		// array untouched.
    		int desiredLen = (data.length + 7) & ~7;
    		data = Arrays.copyOf(data, desiredLen);
    	}
    	byte[] tmp = new byte[data.length];
    	// 创建实现对称加密算法的对象
        Cipher cipher;
        SecretKeyFactory keyFactory;
        // 根据原始密钥数据创建一个符合对称加密算法规范的密钥:
        keyFactory = SecretKeyFactory.getInstance("DES");
        
        DESKeySpec keySpec = new DESKeySpec(aKey8);

        SecretKey secretKey = keyFactory.generateSecret(keySpec);

        cipher = Cipher.getInstance("DES/ECB/NOPADDING");
        // 使用根据密钥数据创建的密钥对一个Cipher实例进行初始化:
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        //加密  此处要求 传的byte数一定要是8的倍数
        cipher.doFinal(data, 0, data.length, tmp, 0);
        
        return tmp;
    }
    
    /**
     * 3DES加密方法
     * @param aKey 密钥
     * @param data 明文
     * @return 密文
     * @throws Exception
     */
    public static byte[] encrypt3Des(byte[] aKey,byte[] data) throws Exception{
    	byte[] tmpKey=null;
    	if(aKey.length == 16){
    		tmpKey = Arrays.copyOf(aKey, 24);
    		// A 16-byte key K1K2 becomes K1K2K1 by copying its first eight bytes to offset 16,
    		// giving the 24-byte key DESede takes.
    		System.arraycopy(tmpKey, 0, tmpKey, 16, 8);
    	}else{
    		tmpKey = aKey;
    	}
    	if(tmpKey.length != 24) throw new RuntimeException("key length err:" + tmpKey.length);
    	//补位模式为NOPADDING时 传的byte数一定要是8的倍数  
    	//若原为 12 bytes 则此时补成16
    	int mod = data.length % 8;
    	if( mod != 0){
    		int desiredLen = (data.length + 7) & ~7;
    		data = Arrays.copyOf(data, desiredLen);
    	}
    	byte[] tmp = new byte[data.length];
        SecretKey secretKey = new SecretKeySpec(tmpKey, "DESede");
        Cipher cipher = Cipher.getInstance("DESede/ECB/NOPADDING");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey);
        cipher.doFinal(data, 0, data.length, tmp, 0);
        return tmp;
    }
    
    /**
     *  适应单倍长密钥和双倍长密钥加密方法
     * @param aKey
     * @param data
     * @return
     * @throws Exception
     */
    public static byte[] encryptAuto(byte[] aKey,byte[] data) throws Exception{
    	if(aKey != null && aKey.length>= 16){
			return encrypt3Des (aKey, data);
		}else if(aKey != null){
			return encryptDes (aKey, data);
		}
    	// With a null key the input array itself comes back, neither padded nor encrypted.
    	return data;
    }
    
}
