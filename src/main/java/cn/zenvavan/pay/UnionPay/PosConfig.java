package cn.zenvavan.pay.UnionPay;

import java.util.HashMap;

/**
 * A channel's settings from "key = value" lines, e.g. "Channel=HuaShi\nServer = 203.0.113.1:10004\n".
 * Lines are split on the first '='; keys and values are trimmed; lines without a key are skipped.
 */
public class PosConfig {
	private final HashMap<String, String> map = new HashMap<String, String>();

	public PosConfig(String data) {
		// A lone CR is turned into LF, so CRLF, CR and LF all split lines. The empty lines this
		// leaves have no '=' and are skipped.
		for (String line : data.replace('\r', '\n').split("\n")) {
			int i = line.indexOf('=');
			// i > 0 skips lines that start with '='. A later line with the same key replaces an
			// earlier one.
			if (i > 0) {
				map.put(line.substring(0, i).trim(), line.substring(i + 1).trim());
			}
		}
	}

	public String getConfig(String name) {
		return map.get(name);
	}
}
