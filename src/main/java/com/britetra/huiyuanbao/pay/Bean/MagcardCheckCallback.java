/*
 * Passes the magnetic-stripe reader's results straight to the caller's
 * PBOCService.CheckMagcardListener. No engine flow is started, so no PBOCHandler is involved.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;
import android.widget.Toast;

import com.landicorp.pbocengine.PBOCEngine;

/**
 * Comment: 检测到磁卡，直接对磁卡进行操作
 */
class MagcardCheckCallback implements PBOCEngine.CheckCardListener {

    PBOCService.CheckMagcardListener listener;

    PBOCBusiness business;

    @Override
    public void a() {

    }

    @Override
    public void a(Bundle cardData) {
        Toast.makeText(business.context, "------------", Toast.LENGTH_SHORT).show();
        // listener must have been set by checkMagcard before the search started, or this throws
        // NullPointerException.
        listener.onCardRead(cardData);
    }

    @Override
    public void b() {

    }

    @Override
    public void c() {
        listener.onCancelled();
    }

    @Override
    public void a(int errorCode, String message) {
        listener.onError(errorCode, message);
    }
}
