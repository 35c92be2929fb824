/*
 * Check-card listener for queryBalance. Only a() acts: it sends default PBOCBuilder parameters and
 * the BalanceCardHandler to the engine with 7. The other callbacks, including cancels and errors,
 * do nothing.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;

import com.landicorp.pbocengine.PBOCEngine;

class CardCheckCallback implements PBOCEngine.CheckCardListener {

    PBOCEngine.PBOCHandler handler;

    PBOCBusiness business;

    @Override
    public void a(Bundle cardData) {

    }

    @Override
    public void a() {
        Bundle params = new PBOCBusiness.PBOCBuilder().build();
        business.engine.a(7, params, handler);
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {

    }

    @Override
    public void a(int errorCode, String message) {

    }
}
