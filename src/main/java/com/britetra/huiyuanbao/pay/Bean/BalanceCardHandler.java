/*
 * Runs the engine's chip-card steps for an online balance query and leads to a network request.
 * The engine calls these methods and each one replies to business.engine with fixed arguments. On
 * the online-PIN step it also rewrites track 2 and opens the PIN pad, storing the results on the
 * PBOCBusiness that queryBalance puts in business. The network is reached only when the engine
 * calls b, which stores the card bundle and starts OnlineBalanceThread. a(int, Bundle) calls
 * engine.b() whatever the code.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.os.Bundle;

import com.britetra.huiyuanbao.pay.Control.PinpadSample;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.android.eptapi.utils.StringUtil;
import com.landicorp.pbocengine.PBOCEngine;

import java.util.List;

class BalanceCardHandler implements PBOCEngine.PBOCHandler {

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
        if (isOnlinePin) {
            // 获取银行卡号
            String bankCard = business.engine.a("PAN");

            // 获取磁卡2磁道
            String cardTrack2 = business.engine.a("TRACK2");
            int trimSize;
            // trimSize keeps the last one or two characters out of the replaced block. For length
            // 37 (odd), trimSize is 1 and cut = 37 - 17 = 20, so characters 20 to 35 form the
            // 16-character block and one character is left after it. For length 38, trimSize is 2
            // and cut is again 20, with two characters left after it.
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

            // The head before cut and the trimmed tail are kept, and the string built from the
            // pinpad output goes between them; OnlineBalanceThread puts this value into its
            // request.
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
                }

                @Override
                protected void onPinBlock(byte[] pinBlock, boolean isOnlinePin) {
                    // The PIN block is sent whatever isOnlinePin says. It is sent as
                    // hex-string bytes, not as raw bytes.
                    business.pinBlock = StringUtil.b(pinBlock);
                    // The stored string is also read later by OnlineBalanceThread when it builds
                    // the request.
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
        // cardData must be set before the thread starts, because the thread reads PAN, CARD_SN and
        // ARQC_TLV from it.
        business.cardData = arpcResp;

        // 发送联机数据
        business.new OnlineBalanceThread().start();
    }

    @Override
    public void a(int errorCode, Bundle data) {
        business.engine.b();
    }
}
