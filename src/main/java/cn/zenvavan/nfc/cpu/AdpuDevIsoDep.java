/*
 * Sends one APDU through IsoDep, connecting first when needed, and splits the reply: its last two
 * bytes form the status word and the rest is the data.
 */
package cn.zenvavan.nfc.cpu;

import android.nfc.tech.IsoDep;

import java.io.IOException;
import java.util.Arrays;

/** APDUs to a contactless card through Android's IsoDep; connects on the first command. */
public class AdpuDevIsoDep extends AAdpuDev {
	private final IsoDep isoDep;

	public AdpuDevIsoDep(IsoDep isoDep) {
		this.isoDep = isoDep;
	}

	@Override
	public CpuCard.CmdResult doCmd(byte[] apdu) throws CpuCardException {
		byte[] r;
		try {
			if (!isoDep.isConnected()) {
				isoDep.connect();
			}
			r = isoDep.transceive(apdu);
		} catch (IOException e) {
			throw new CpuCardException("send err:" + e.getMessage());
		}
		if (r == null || r.length < 2) {
			throw new CpuCardException("send err");
		}
		// A reply ending 90 00 gives sw 0x9000, and the data excludes those two bytes.
		int sw = ((r[r.length - 2] & 0xff) << 8) | (r[r.length - 1] & 0xff);
		return new CpuCard.CmdResult(sw, Arrays.copyOf(r, r.length - 2));
	}
}
