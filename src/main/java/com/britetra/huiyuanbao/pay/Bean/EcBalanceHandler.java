/*
 * Engine callbacks for queryEcBalance that answer each step with fixed values. No PIN is entered
 * and b ignores its bundle, so no online request is sent. At the end, code 9 shows the EC_BALANCE
 * value from the result bundle in a toast, and every code then calls engine.b().
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;
import android.widget.Toast;

import com.landicorp.pbocengine.PBOCEngine;

import java.util.List;

class EcBalanceHandler implements PBOCEngine.PBOCHandler {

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
        // pinMode is not read, and no PIN pad is opened on either branch.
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
    public void a(int errorCode, Bundle balance) {
        if (errorCode == 9) {
            // getString gives null when the key is absent, and the toast then shows the text null.
            String balanceStr = balance.getString("EC_BALANCE");
            Toast.makeText(business.context, "EC余额:" + balanceStr, Toast.LENGTH_SHORT).show();
        }
        business.engine.b();
    }
}
