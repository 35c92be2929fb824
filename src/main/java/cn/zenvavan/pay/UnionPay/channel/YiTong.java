package cn.zenvavan.pay.UnionPay.channel;

import android.nfc.tech.IsoDep;

import cn.zenvavan.nfc.cpu.AdpuDevIsoDep;
import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.util.data.DES;

import com.unionpay.cloudpos.impl.HEX;

import java.util.Arrays;

/**
 * The YiTong acquirer: the header of TongLian, the ECB MAC of Util.yiTongMac, and track 2 sent
 * with its 16 digits before the last ones encrypted with the ADK (as YiTongPos does it).
 */
public class YiTong extends AChannel {

	public YiTong(IPos pos) {
		super(pos);
	}

	@Override
	protected void writeHead(PayOutputStream os) throws PayException {
		os.writeBCD_c(getTPDU());
		// Reuses TongLian.HEAD, so the two headers, and headLength below, change together.
		os.writeBCD_c(TongLian.HEAD);
	}

	@Override
	protected int headLength() {
		return 5 + TongLian.HEAD.length() / 2;
	}

	@Override
	protected boolean trackEncrypted() {
		return true;
	}

	/** TMK下载 for the key card with the number, for the terminal and merchant with the numbers. */
	public TradingItem downTMKByCardId(String cardNo, String merchantNo, String terminalNo) throws PayException {
		// Kept in pos before the download and left there whether or not it succeeds.
		pos.setParam("MerchantNo", merchantNo);
		pos.setParam("TerminalNo", terminalNo);
		return doDownloadTMK(null, cardNo);
	}

	/**
	 * 同步密钥: takes the master key when the key card holds the same one, which the card shows by
	 * encrypting eight zero bytes with its key 1 as the key does. An error is kept in the result's
	 * AdditionalResponseData.
	 */
	public TradingItem setupTMK(IsoDep card, String key) {
		TradingItem ti = new TradingItem(TradingItem.TYPE_TmkDownload);
		try {
			// The card encrypts eight zero bytes under its key 1. Encrypting the same block with
			// the given key must give the same bytes.
			byte[] onCard = new AdpuDevIsoDep(card).desEncrypt(1, new byte[8]);
			// isOK only says the card answered. MainKey is replaced only on a match, so a wrong
			// key keeps the earlier one.
			ti.isOK = true;
			ti.isSuccess = Arrays.equals(DES.autoEncrypt(HEX.hexToBytes(key), new byte[8]), onCard);
			if (ti.isSuccess) {
				pos.setParam("MainKey", key);
			}
		} catch (Exception e) {
			e.printStackTrace();
			ti.putResult(TradingItem.I_AdditionalResponseData, e.getMessage());
		}
		return ti;
	}
}
