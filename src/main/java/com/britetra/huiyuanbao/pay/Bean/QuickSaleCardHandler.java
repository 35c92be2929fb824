/*
 * Runs the engine's steps for a contactless quick sale. Each engine callback is answered with
 * fixed values. The online-PIN step rewrites track 2 and collects a PIN block, and both go onto
 * the shared PBOCBusiness. When the engine calls b, the card bundle becomes business.cardData and
 * OnlineQuickSaleThread sends the sale. a(int, Bundle) calls engine.b() for every code.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;
import android.util.Log;

import com.britetra.huiyuanbao.pay.Control.PinpadSample;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.android.eptapi.utils.StringUtil;
import com.landicorp.pbocengine.PBOCEngine;

import java.util.List;

class QuickSaleCardHandler implements PBOCEngine.PBOCHandler {

    PBOCBusiness business;

    @Override
    public void a() {
        // This literal 100 is separate from the 100 that OnlineQuickSaleThread formats into its
        // request, so changing one does not change the other.
        business.engine.b(100);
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
        // pinMode is not read; only isOnlinePin selects the branch.
        if (isOnlinePin) {
            // 获取银行卡号
            String bankCard = business.engine.a("PAN");

            // 获取磁卡2磁道
            String cardTrack2 = business.engine.a("TRACK2");
            int trimSize;
            // For length 37, trimSize is 1 and cut = 20, and characters 20 to 35 are replaced. For
            // length 38, trimSize is 2 and cut is also 20, with two characters kept after the
            // block.
            if (cardTrack2.length() % 2 != 0) {
                trimSize = 1;
            } else {
                trimSize = 2;
            }
            // 由终端对2磁道进行加密
            int cut = cardTrack2.length() - (trimSize + 16);
            String clearPart = cardTrack2.substring(cut, cardTrack2.length() - trimSize).replace("=", "D");
            byte[] encrypt2 = business.pinpad.b(256, 3, BytesUtil.a(clearPart));
            String finalEncryptedString = BytesUtil.a(encrypt2);

            // The head and tail of TRACK2 are kept around the string built from the pinpad output,
            // and the result is later placed in the sale request.
            business.encryptedTrack2 = cardTrack2.substring(0, cardTrack2.length()
                    - (trimSize + 16)) + finalEncryptedString + cardTrack2.substring(
                    cardTrack2.length() - trimSize, cardTrack2.length());

            // 调用密码键盘
            PinpadSample p = new PinpadSample(business.context) {
                @Override
                protected void onMessage(String message) {
                }

                @Override
                protected void onPinInputResult(int pinLen, Boolean cancelled) {
                    Log.e("test-密码个数", pinLen + "");
                }

                @Override
                protected void onPinBlock(byte[] pinBlock, boolean isOnlinePin) {
                    // This is sent whatever isOnlinePin says. It is sent as the bytes of the hex string.
                    business.pinBlock = StringUtil.b(pinBlock);
                    // Within this object the engine is answered only here; a cancel reported
                    // through onPinInputResult is only logged.
                    business.engine.a(1, business.pinBlock.getBytes());
                }
            };

            byte[] MK_A = {0x06};
            p.startPinInput(MK_A, bankCard);
        } else {
            business.engine.a(0, null);
        }
    }

    @Override
    public void b(Bundle arpcResp) {
        // The thread reads PAN, CARD_SN and ARQC_TLV from this bundle, so it must be stored before
        // the start call.
        business.cardData = arpcResp;

        business.new OnlineQuickSaleThread().start();
    }

    @Override
    public void a(int errorCode, Bundle data) {
        business.engine.b();
    }
}
