/*
 * Engine callbacks for readCard that answer each step with fixed values. No PIN is entered and b
 * ignores its bundle, so no online request is made. The final callback hands the result bundle to
 * the ReadCardListener on code 9 and reports an error otherwise.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;

import com.landicorp.pbocengine.PBOCEngine;

import java.util.List;

class ReadCardHandler implements PBOCEngine.PBOCHandler {

    PBOCService.ReadCardListener readListener;

    PBOCBusiness business;

    @Override
    public void a() {

    }

    @Override
    public void a(List<String> messages) {
        business.engine.a(1);
    }

    @Override
    public void a(Bundle bundle) {
        business.engine.a(true);
    }

    @Override
    public void a(String remainCount, String tryCount) {
        business.engine.c(1);
    }

    @Override
    public void a(boolean isOnlinePin, int pinMode) {
        // Both branches reply with no PIN data; pinMode is not read.
        if (isOnlinePin) {
            business.engine.a(1, null);
        } else {
            business.engine.a(0, null);
        }
    }

    @Override
    public void b(Bundle arpcResp) {

    }

    @Override
    public void a(int errorCode, Bundle data) {
        // Code 9 passes the whole bundle to onCardRead. Any other code sends its PBOC_ERROR
        // string, null if the key is absent, to onError.
        if (errorCode == 9) {
            readListener.onCardRead(data);
        } else {
            readListener.onError(errorCode, data.getString("PBOC_ERROR"));
        }
    }
}
