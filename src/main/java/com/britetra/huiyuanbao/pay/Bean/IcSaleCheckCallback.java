/*
 * Check-card listener shared by sale and quickSale. The handler field, set by PBOCBusiness,
 * decides whether SaleCardHandler or QuickSaleCardHandler runs and therefore which online thread
 * follows. a() and b() both start an engine flow with 1. a(Bundle) only shows a toast, and errors
 * are only logged.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.landicorp.pbocengine.PBOCEngine;

class IcSaleCheckCallback implements PBOCEngine.CheckCardListener {

    PBOCEngine.PBOCHandler handler;

    PBOCBusiness business;

    @Override
    public void a(Bundle cardData) {
        Toast.makeText(business.context, "检测到磁卡", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void a() {
        Toast.makeText(business.context, "检测到IC卡", Toast.LENGTH_SHORT).show();
        Bundle params = new PBOCBusiness.PBOCBuilder().enableEC().build();
        business.engine.a(1, params, handler);
    }

    @Override
    public void b() {
        // b() differs from a() by setting card type 1 and enabling Q on top of EC.
        Bundle params = new PBOCBusiness.PBOCBuilder().setCardType(1).enableEC().enableQ().build();
        business.engine.a(1, params, handler);
    }

    @Override
    public void c() {

    }

    @Override
    public void a(int errorCode, String message) {
        Log.e("test-error", message + "  error:" + errorCode);
    }
}
