/*
 * Check-card listener for readCard. Each detection is reported to the caller's ReadCardListener,
 * and the engine flow is then started with 12 and the ReadCardHandler. Cancel and errors go
 * straight to the listener.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;

import com.landicorp.pbocengine.PBOCEngine;

/**
 * Comment: 接收内核的回调，分别对IC卡和磁卡进行操作
 */
class ReadCardCheckCallback implements PBOCEngine.CheckCardListener {

    PBOCService.ReadCardListener readListener;

    PBOCEngine.PBOCHandler handler;

    PBOCBusiness business;

    @Override
    public void a() {
        readListener.onIcCardDetected();
        Bundle params = new PBOCBusiness.PBOCBuilder().build();
        business.engine.a(12, params, handler);
    }

    @Override
    public void a(Bundle cardData) {

    }

    @Override
    public void b() {
        // The listener is told onMagCardDetected here, and the flow starts with card type 1
        // instead of the default 0.
        readListener.onMagCardDetected();
        Bundle params = new PBOCBusiness.PBOCBuilder().setCardType(1).build();
        business.engine.a(12, params, handler);
    }

    @Override
    public void c() {
        readListener.onCancelled();
    }

    @Override
    public void a(int errorCode, String message) {
        readListener.onError(errorCode, message);
    }
}
