package cn.zenvavan.util.data;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES and triple DES in ECB mode without padding; data whose length is not a multiple of 8 is
 * filled up with zero bytes. An 8-byte key is single DES, a 16-byte key is K1K2K1 and a 24-byte key
 * K1K2K3.
 */
public final class DES {

	/** Single DES with an 8-byte key. */
	public static byte[] encrypt(byte[] key8, byte[] data) throws Exception {
		if (key8.length != 8) {
			// Only single DES here, so a 16- or 24-byte key is refused.
			throw new IllegalArgumentException("key length err:" + key8.length);
		}
		return run(Cipher.ENCRYPT_MODE, key8, data);
	}

	/** Triple DES with a 16- or 24-byte key. */
	public static byte[] des3decrypt(byte[] key, byte[] data) throws Exception {
		// An 8-byte key is refused here, though autoDecrypt would take it as single DES.
		if (key.length != 16 && key.length != 24) {
			throw new IllegalArgumentException("key length err:" + key.length);
		}
		return run(Cipher.DECRYPT_MODE, key, data);
	}

	/** DES or triple DES, by the length of the key. */
	public static byte[] autoEncrypt(byte[] key, byte[] data) throws Exception {
		return run(Cipher.ENCRYPT_MODE, key, data);
	}

	public static byte[] autoDecrypt(byte[] key, byte[] data) throws Exception {
		return run(Cipher.DECRYPT_MODE, key, data);
	}

	private static byte[] run(int mode, byte[] key, byte[] data) throws Exception {
		Cipher cipher;
		if (key.length == 8) {
			cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DES"));
		} else if (key.length == 16 || key.length == 24) {
			byte[] k = Arrays.copyOf(key, 24);
			if (key.length == 16) {
				// A 16-byte key gets K1 copied into the last 8 bytes, making K1K2K1 for DESede.
				System.arraycopy(key, 0, k, 16, 8);
			}
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(k, "DESede"));
		} else {
			throw new IllegalArgumentException("key length err:" + key.length);
		}
		// Rounds the length up to a multiple of 8 with zero bytes, e.g. 13 bytes become 16, while
		// 16 stay 16 and 0 stays 0.
		return cipher.doFinal(Arrays.copyOf(data, (data.length + 7) & ~7));
	}
}
