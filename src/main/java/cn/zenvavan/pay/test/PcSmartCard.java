/*
 * Connects to a PC smart-card reader through a native library and sends commands to the card, so
 * card-reading code can use it as an APDU device. A static initializer loads the library and opens
 * one session that every instance shares. connect opens a handle for a named reader within that
 * session, doCmd exchanges one command through that handle, and disconnect releases it. main
 * connects to a fixed reader, sends a few reader and card commands, and then runs a bank-card info
 * read over the same device.
 */
package cn.zenvavan.pay.test;

import cn.zenvavan.nfc.cpu.AAdpuDev;
import cn.zenvavan.nfc.cpu.CpuCard;
import cn.zenvavan.nfc.cpu.CpuCardException;
import cn.zenvavan.nfc.cpu.UnionPayCard;
import cn.zenvavan.pay.PayException;

import java.util.Arrays;

public class PcSmartCard extends AAdpuDev {
	/**
	 * Set once by the static initializer and passed to every connect0 and getPiccNames0 call.
	 */
	private static int session;
	/**
	 * Native reader handle. Zero means not connected, and connect, disconnect and doCmd all rely
	 * on that meaning.
	 */
	private int han;
	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public boolean connect(String name) {
		setName(name);
		return connect();
	}

	/**
	 * Any open handle is released before a new one is opened. setName must have been called first,
	 * because new String(null) throws NullPointerException.
	 */
	public boolean connect() {
		if (han != 0) {
			disconnect();
		}
		char[] name = new String(this.name).toCharArray();
		han = connect0(session, name);
		System.out.println("conn han=" + han);
		return han != 0;
	}

	public boolean disconnect() {
		if (han != 0) {
			disconnect0(han);
			han = 0;
		}
		return true;
	}

	/**
	 * Shared by every doCmd call on this instance and overwritten each time, so results are copied
	 * out of it rather than referenced.
	 */
	private final byte[] rbuf = new byte[512];

	@Override
	public CpuCard.CmdResult doCmd(byte[] cmd) throws CpuCardException {
		// Commands longer than 40 bytes are rejected before they reach native code.
		if (cmd.length > 40) {
			throw new CpuCardException("cmd too long:" + cmd.length);
		}
		int len = doCmd0(han, cmd, rbuf);
		// A response under two bytes cannot hold a status word. A negative native return also ends
		// up here.
		if (len < 2) {
			throw new CpuCardException("send err");
		}
		// the last two bytes of the response are the status word
		int st = 0;
		// For example, a response of AA BB 90 00 gives st = 0x9000 and data AA BB.
		st |= (rbuf[len - 2] & 0xff) << 8;
		st |= (rbuf[len - 1] & 0xff) << 0;
		len -= 2;
		return new CpuCard.CmdResult(st, Arrays.copyOf(rbuf, len));
	}

	private static native int initSession0();

	@SuppressWarnings("unused")
	private static native char[] getPiccNames0(int session);

	private static native int connect0(int session, char[] name);

	private static native void disconnect0(int han2);

	private static native int doCmd0(int han2, byte[] trans2rec, byte[] rbuf);

	public static String[] getPiccNames() {
		// The native side returns all reader names as one newline-separated char array. A null
		// result is passed through as null.
		char[] ns = getPiccNames0(session);
		String str = ns == null ? null : new String(ns);
		return str == null ? null : str.split("\n");
	}

	static {
		System.loadLibrary("SmartCard");
		session = initSession0();
		System.out.println("sessin:" + session);
	}

	static void printStatus(byte[] rec) {
		// Prints only the third byte, and only for a record of at least 9 bytes.
		if (rec == null || rec.length < 9) {
			System.out.println("err info");
			return;
		}
		System.out.println("ERR=" + rec[2]);
	}

	@SuppressWarnings("unused")
	public static void main(String[] args) throws CpuCardException, PayException {
		PcSmartCard card = new PcSmartCard();
		{
			card.connect("ACS ACR122 0");
		}
		{
			CpuCard.CmdResult r = card.doCmd("FF00480000");
			System.out.println("设备固件版本："+r);
			 r = card.doCmd("FF00500000");
			 System.out.println("PICC选项："+r);
		}
		//读ATS
		CpuCard.CmdResult cmdResult = card.doCmd("FFCA000001");
		System.out.println("ATS:"+cmdResult);
		cmdResult = card.doCmd("FF00000002D404");
		System.out.println("Status:"+cmdResult);

		//读取银联信息
		String bankNo="000000000000";
		String pin="77777770";
		String mak="555555555555555";
		String bankCardInfo = UnionPayCard.readBankCardInfo_qPBOC(card, bankNo, pin, mak);
		System.out.println(bankCardInfo);
	}

}
