/*
 * Check-card listener for queryEcBalance. a() and b() start the engine flow with 9 and the
 * EcBalanceHandler, and b() also sets card type 1 and Q. A magnetic read is only logged, with the
 * PAN masked.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.landicorp.pbocengine.PBOCEngine;

/**
 * Comment: 查询磁道信息
 */
class MagcardQueryCallback implements PBOCEngine.CheckCardListener {

    PBOCEngine.PBOCHandler handler;

    PBOCBusiness business;

    @Override
    public void a() {
        Bundle params = new PBOCBusiness.PBOCBuilder().enableEC().build();
        business.engine.a(9, params, handler);
    }

    @Override
    public void a(Bundle cardData) {
        Log.e("test-磁卡", "PAN = " + maskPan(cardData.getString("PAN")));
    }

    /**
     * Keeps only the last four characters: "123456789" becomes "****6789". A value of four
     * characters or fewer becomes "****", so none of it is shown, and null stays null.
     */
    private static String maskPan(String pan) {
        if (pan == null) {
            return null;
        }
        if (pan.length() <= 4) {
            return "****";
        }
        return "****" + pan.substring(pan.length() - 4);
    }

    @Override
    public void b() {
        Toast.makeText(business.context, "请插卡查询", Toast.LENGTH_SHORT).show();
        Bundle params = new PBOCBusiness.PBOCBuilder().setCardType(1).enableEC().enableQ().build();
        business.engine.a(9, params, handler);
    }

    @Override
    public void c() {

    }

    @Override
    public void a(int errorCode, String message) {

    }
}
