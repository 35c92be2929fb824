/*
 * Runs Triple DES in CBC mode without padding; both directions share one helper that widens the
 * key to 24 bytes, so the data must be a multiple of eight bytes.
 */
package cn.zenvavan.nfc.cpu;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** Triple DES in CBC mode without padding, with a 16-byte (K1K2K1) or 24-byte key. */
public final class DES {

	public static byte[] des3encrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
		return run(Cipher.ENCRYPT_MODE, key, iv, data);
	}

	public static byte[] des3decrypt(byte[] key, byte[] iv, byte[] data) throws Exception {
		return run(Cipher.DECRYPT_MODE, key, iv, data);
	}

	private static byte[] run(int mode, byte[] key, byte[] iv, byte[] data) throws Exception {
		// A 16-byte key K1K2 becomes K1K2K1 by copying K1 into bytes 16 to 23; a 24-byte key
		// passes unchanged.
		byte[] k = Arrays.copyOf(key, 24);
		if (key.length == 16) {
			System.arraycopy(key, 0, k, 16, 8);
		}
		Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
		cipher.init(mode, new SecretKeySpec(k, "DESede"), new IvParameterSpec(iv));
		return cipher.doFinal(data);
	}
}
