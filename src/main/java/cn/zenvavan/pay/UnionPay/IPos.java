package cn.zenvavan.pay.UnionPay;

import cn.zenvavan.pay.PayException;

import java.util.HashMap;

/**
 * What a channel needs from the terminal it runs on: its numbers and parameters, its keys (the
 * working keys "PIK", "MAK" and "ADK" that sign-in hands over, decrypted with the master key), its
 * files and its line to the host.
 */
public interface IPos {
	/** Takes the encrypted working keys by name ("PIK", "MAK", "ADK") and keeps them decrypted. */
	void setWorkKey(HashMap<String, byte[]> keys) throws PayException;

	byte[] encrypt(byte[] data, String keyName) throws PayException;

	byte[] decrypt(byte[] data, String keyName) throws PayException;

	/** False when the file could not be written. */
	boolean writeFile(String name, byte[] data);

	/** Null when the file is missing. */
	byte[] readFile(String name);

	/** Sends one request to the host and returns its answer (null or an exception when none came). */
	byte[] sendData(byte[] data);

	/** The MAC of the data with the MAK, in the channel's algorithm. */
	byte[] mac(byte[] data) throws PayException;

	PosConfig getConfig();

	String getTerminalNo();

	void setParam(HashMap<String, String> params);

	void setParam(String key, String value);

	String getMerchantNo();

	String getBatchNo();

	/** The next system trace number, six digits. */
	String getNumber();

	/** A copy of the card whose PIN (and track, where the channel wants it) is encrypted. */
	CardInfo encrypt(CardInfo card);
}
