package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;

/**
 * The parameters of a PBOC flow, in the keys of PBOCBusiness.PBOCBuilder: the card type (0 IC slot,
 * 1 contactless), the terminal, the merchant and its name; enableQ() takes qPBOC,
 * setQpbocForceOnline(boolean) forces a qPBOC transaction online; build() builds.
 */
public class PBOCBuilder {
    private final int cardType;
    private final String terminalId;
    private final String merchantId;
    private final String merchantName;
    /**
     * Both default to false: qPBOC is off unless enableQ() is called.
     */
    private boolean supportQ;
    private boolean qpbocForceOnline;

    /**
     * cardType should be 0 for the IC slot or 1 for contactless; it is passed on unchecked.
     */
    public PBOCBuilder(int cardType, String terminalId, String merchantId, String merchantName) {
        this.cardType = cardType;
        this.terminalId = terminalId;
        this.merchantId = merchantId;
        this.merchantName = merchantName;
    }

    public PBOCBuilder enableQ() {
        supportQ = true;
        return this;
    }

    public PBOCBuilder setQpbocForceOnline(boolean forceOnline) {
        qpbocForceOnline = forceOnline;
        return this;
    }

    public Bundle build() {
        Bundle params = new Bundle();
        params.putInt("cardType", cardType);
        // Fixed for every flow: no authorised amount, and electronic cash, PBOC-first and SM stay
        // off. Only the card type, the qPBOC flags and the merchant data vary.
        params.putInt("authAmount", 0);
        params.putBoolean("isSupportEC", false);
        params.putBoolean("isSupportQ", supportQ);
        params.putBoolean("isSupportPBOCFirst", false);
        params.putBoolean("isSupportSM", false);
        params.putBoolean("isQPBOCForceOnline", qpbocForceOnline);
        params.putString("merchantName", merchantName);
        params.putString("merchantId", merchantId);
        params.putString("terminalId", terminalId);
        return params;
    }
}
