package cn.zenvavan.nfc.cpu;

import cn.zenvavan.pay.Util;

import com.unionpay.cloudpos.impl.HEX;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a UnionPay (PBOC) bank card for an online transaction: selects the UnionPay application
 * (through the PPSE, else by its AIDs), gets the processing options with the terminal's data for
 * the card's PDOL, reads the records of the AFL and, for a full PBOC read, asks for an ARQC with
 * GENERATE AC; qPBOC cards give their cryptogram in the GPO answer. The result is flat TLV in hex
 * (track 2 equivalent, PAN, expiry, card sequence number, AID and the field-55 tags), the form
 * that CardInfo.setIcCardData reads.
 */
public class UnionPayCard {
	/**
	 * These AIDs are tried in this order when the PPSE names no application.
	 */
	private static final String[] AIDS = {"A000000333010101", "A000000333010102", "A000000333010103"};
	/**
	 * The output order. Each tag is taken from the card, else from the terminal's data, and left
	 * out when neither has it.
	 */
	private static final String[] OUT_TAGS = {"57", "5A", "5F24", "5F34", "4F", "9F26", "9F27", "9F10", "9F37",
			"9F36", "95", "9A", "9C", "9F02", "5F2A", "82", "9F1A", "9F03", "9F33", "9F34", "9F35", "9F1E", "84",
			"9F09", "9F41", "9B"};

	/** Contact-style PBOC: GPO, the records, then GENERATE AC for an ARQC. */
	public static String readBankCardInfo_PBOC(AAdpuDev dev, String amount, String terminalNo, String merchantNo)
			throws CpuCardException {
		return read(dev, amount, terminalNo, merchantNo, false);
	}

	/** qPBOC: the cryptogram comes with the GPO answer. */
	public static String readBankCardInfo_qPBOC(AAdpuDev dev, String amount, String terminalNo, String merchantNo)
			throws CpuCardException {
		return read(dev, amount, terminalNo, merchantNo, true);
	}

	private static String read(AAdpuDev dev, String amount, String terminalNo, String merchantNo, boolean quick)
			throws CpuCardException {
		Map<String, byte[]> term = terminalData(amount, terminalNo, merchantNo, quick);
		Map<String, byte[]> card = new LinkedHashMap<String, byte[]>();
		byte[] fci = selectApplication(dev);
		parse(fci, 0, fci.length, card);
		// The AID output as 4F is the DF name (84) from the selected application's FCI.
		card.put("4F", card.get("84"));
		// The PDOL (9F38) lists the terminal data the card wants with GPO; a card without one gets
		// empty data.
		byte[] pdol = dolData(card.get("9F38"), term);
		// GPO data is template 83 around the PDOL values, so Lc is their length plus 2. E.g. 10
		// bytes of values give Lc 0C and "830A...".
		CpuCard.CmdResult rs = doCmd(dev, "80A80000" + HEX.toBeHex(pdol.length + 2, 1) + "83"
				+ HEX.toBeHex(pdol.length, 1) + HEX.bytesToHex(pdol) + "00");
		rs.check(0x9000);
		// A format-1 answer (tag 80) holds a bare 2-byte AIP followed by the AFL, with no inner
		// tags. Any other answer is parsed as TLV.
		if ((rs.rdata[0] & 0xff) == 0x80) {
			card.put("82", Arrays.copyOfRange(rs.rdata, 2, 4));
			card.put("94", Arrays.copyOfRange(rs.rdata, 4, rs.rdata.length));
		} else {
			parse(rs.rdata, 0, rs.rdata.length, card);
		}
		byte[] afl = card.get("94");
		// Each AFL entry is 4 bytes: the SFI in the top five bits of byte 0, then the first and
		// last record. E.g. 08 01 03 00 reads records 1 to 3 of SFI 1.
		for (int i = 0; afl != null && i + 3 < afl.length; i += 4) {
			for (int rec = afl[i + 1] & 0xff; rec <= (afl[i + 2] & 0xff); rec++) {
				byte[] data = dev.readRecorde_unipay(afl[i] & 0xf8, rec);
				parse(data, 0, data.length, card);
			}
		}
		// Only the full PBOC read asks for a cryptogram. P1 80 requests an ARQC, with the values
		// for CDOL1 (8C).
		if (!quick) {
			byte[] cdol = dolData(card.get("8C"), term);
			rs = doCmd(dev, "80AE8000" + HEX.toBeHex(cdol.length, 1) + HEX.bytesToHex(cdol) + "00");
			rs.check(0x9000);
			if ((rs.rdata[0] & 0xff) == 0x80) {
				// The format-1 layout is CID (1 byte), ATC (2), AC (8), and the rest is issuer
				// application data.
				card.put("9F27", Arrays.copyOfRange(rs.rdata, 2, 3));
				card.put("9F36", Arrays.copyOfRange(rs.rdata, 3, 5));
				card.put("9F26", Arrays.copyOfRange(rs.rdata, 5, 13));
				card.put("9F10", Arrays.copyOfRange(rs.rdata, 13, rs.rdata.length));
			} else {
				parse(rs.rdata, 0, rs.rdata.length, card);
			}
		}
		// Without track 2 equivalent data or a PAN there is no card number for the host.
		if (card.get("57") == null && card.get("5A") == null) {
			throw new CpuCardException("no card number on the card");
		}
		StringBuilder out = new StringBuilder();
		for (String tag : OUT_TAGS) {
			// containsKey rather than get: a card tag stored as null, such as 4F without 84, still
			// hides the terminal's value.
			byte[] v = card.containsKey(tag) ? card.get(tag) : term.get(tag);
			if (v != null) {
				out.append(tag).append(HEX.toBeHex(v.length, 1)).append(HEX.bytesToHex(v));
			}
		}
		return out.toString();
	}

	private static CpuCard.CmdResult doCmd(AAdpuDev dev, String apdu) throws CpuCardException {
		return dev.doCmd(apdu);
	}

	/** The FCI of the UnionPay application. */
	private static byte[] selectApplication(AAdpuDev dev) throws CpuCardException {
		// A missing PPSE, or one without 4F, is not fatal; the known AIDs are tried next.
		try {
			byte[] ppse = dev.selectFile("2PAY.SYS.DDF01");
			Map<String, byte[]> dir = new LinkedHashMap<String, byte[]>();
			parse(ppse, 0, ppse.length, dir);
			if (dir.get("4F") != null) {
				// parse keeps the last value of a repeated tag, so with several directory entries
				// the last 4F is selected.
				return dev.selectFile(dir.get("4F"));
			}
		} catch (CpuCardException e) {
			System.out.println("no PPSE: " + e.getMessage());
		}
		// The first AID that selects wins. Each failure is logged before the next is tried.
		for (String aid : AIDS) {
			try {
				return dev.selectFile(HEX.hexToBytes(aid));
			} catch (CpuCardException e) {
				System.out.println("no " + aid + ": " + e.getMessage());
			}
		}
		throw new CpuCardException("no UnionPay application on the card");
	}

	private static Map<String, byte[]> terminalData(String amount, String terminalNo, String merchantNo, boolean quick) {
		Map<String, byte[]> t = new LinkedHashMap<String, byte[]>();
		byte[] unpredictable = new byte[4];
		// The unpredictable number is four fresh random bytes on every read.
		new SecureRandom().nextBytes(unpredictable);
		Date now = new Date();
		// The terminal transaction qualifiers differ between the qPBOC read and the full read.
		t.put("9F66", HEX.hexToBytes(quick ? "26000080" : "46000080"));
		t.put("9F02", Util.toBCD(Util.checkAmount12(amount)));
		t.put("9F03", new byte[6]);
		t.put("9F1A", HEX.hexToBytes("0156"));
		t.put("5F2A", HEX.hexToBytes("0156"));
		t.put("95", new byte[5]);
		// Six digits (yyMMdd, HHmmss) packed by hexToBytes into three bytes each.
		t.put("9A", HEX.hexToBytes(new SimpleDateFormat("yyMMdd").format(now)));
		t.put("9F21", HEX.hexToBytes(new SimpleDateFormat("HHmmss").format(now)));
		t.put("9C", new byte[1]);
		t.put("9F37", unpredictable);
		t.put("9F35", HEX.hexToBytes("22"));
		t.put("9F33", HEX.hexToBytes("E0E1C8"));
		t.put("9F34", HEX.hexToBytes("420300"));
		t.put("9F09", HEX.hexToBytes("0020"));
		// Space-padded or cut to exactly 8 or 15 characters.
		t.put("9F1C", String.format("%-8.8s", terminalNo).getBytes());
		t.put("9F1E", String.format("%-8.8s", terminalNo).getBytes());
		t.put("9F16", String.format("%-15.15s", merchantNo).getBytes());
		t.put("9F7A", new byte[1]);
		return t;
	}

	/** The terminal's values for a data object list, zeros for tags it does not know. */
	private static byte[] dolData(byte[] dol, Map<String, byte[]> term) {
		if (dol == null) {
			return new byte[0];
		}
		StringBuilder out = new StringBuilder();
		int i = 0;
		while (i < dol.length) {
			int start = i;
			// A first tag byte with the low five bits set is followed by more tag bytes, each with
			// bit 8 set except the last; e.g. 9F 37 is one tag.
			if ((dol[i++] & 0x1f) == 0x1f) {
				while ((dol[i++] & 0x80) != 0) {
				}
			}
			String tag = HEX.bytesToHex(Arrays.copyOfRange(dol, start, i));
			int len = dol[i++] & 0xff;
			byte[] v = term.get(tag);
			byte[] value = new byte[len];
			if (v != null) {
				// Values are right-aligned. A longer value keeps its last len bytes; a shorter one
				// is zero-filled on the left, e.g. 2 bytes in a 4-byte entry give 00 00 xx yy.
				System.arraycopy(v, Math.max(0, v.length - len), value, Math.max(0, len - v.length), Math.min(len, v.length));
			}
			out.append(HEX.bytesToHex(value));
		}
		return HEX.hexToBytes(out.toString());
	}

	/** BER-TLV into the map, descending into constructed objects; padding bytes 00 and FF are skipped. */
	static void parse(byte[] data, int off, int end, Map<String, byte[]> out) {
		while (off < end) {
			// 00 and FF between objects are padding.
			if (data[off] == 0 || data[off] == (byte) 0xff) {
				off++;
				continue;
			}
			int start = off;
			// Bit 6 of the first tag byte marks a constructed object. Its content is parsed in
			// place, so only primitive tags reach the map, and a repeated tag keeps the last
			// value.
			boolean constructed = (data[off] & 0x20) != 0;
			if ((data[off++] & 0x1f) == 0x1f) {
				while (off < end && (data[off++] & 0x80) != 0) {
				}
			}
			String tag = HEX.bytesToHex(Arrays.copyOfRange(data, start, off));
			// A tag with no room left for its length ends the parse.
			if (off >= end) {
				return;
			}
			int len = data[off++] & 0xff;
			// Long form: 81 nn or 82 nn nn; e.g. 81 B4 gives 180.
			if (len > 0x80) {
				int n = len - 0x80;
				len = 0;
				for (int i = 0; i < n && off < end; i++) {
					len = (len << 8) | (data[off++] & 0xff);
				}
			}
			// A length running past end is clipped to the data at hand.
			int valueEnd = Math.min(end, off + len);
			if (constructed) {
				parse(data, off, valueEnd, out);
			} else {
				out.put(tag, Arrays.copyOfRange(data, off, valueEnd));
			}
			off = valueEnd;
		}
	}
}
