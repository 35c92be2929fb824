/*
 * Wraps the contactless reader in two steps: startPassSearch reports a detected card as a driver
 * name, "PRO" or "TYPEB", and activateCard takes that name, maps "TYPEB" to "CPU", and delivers
 * the activated RFDriver. Search errors use reason 4, activation failures reason 5, the service
 * callback 99 and thrown request errors 100.
 */
package com.landicorp.pbocengine.reader;

import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.android.eptapi.device.RFCardReader;
import com.landicorp.android.eptapi.exception.RequestException;

public class IRFCardReader {
    private static final IRFCardReader instance = new IRFCardReader();
    /**
     * Assigned on each activateCard call; the driver handed to the listener comes from the
     * activation callback, not from this field.
     */
    private RFDriver rfDriver;
    private RFCardReader rfCardReader;

    private IRFCardReader() {
        rfCardReader = RFCardReader.a();
    }

    public static IRFCardReader getInstance() {
        return instance;
    }

    /**
     * 开启挥卡监听器
     *
     * @param listener 挥卡监听器
     */
    public void startPassSearch(final OnPassListener listener) {
        // A null listener starts nothing and reports nothing.
        if (listener == null) {
            return;
        }

        try {
            rfCardReader.a(new RFCardReader.OnSearchListener() {
                @Override
                public void a(int typ) {
                    String rfDriver;

                    // Types 2, 3 and 4 and any unlisted type all give "PRO"; only type 5 gives
                    // "TYPEB", so type 7 yields "PRO".
                    if (typ == 2 || typ == 3 || typ == 4) {
                        rfDriver = "PRO";
                    } else if (typ == 5) {
                        rfDriver = "TYPEB";
                    } else {
                        rfDriver = "PRO";
                    }

                    listener.onPass(rfDriver);
                }

                @Override
                public void b(int ret) {
                    // The raw code survives only in the message text from getErrorMessage.
                    listener.onError(4, getErrorMessage(ret));
                }

                @Override
                public void a() {
                    listener.onError(99, "设备服务异常");
                }
            });
        } catch (RequestException e) {
            e.printStackTrace();
            listener.onError(100, "设备服务出错");
        }
    }

    /**
     * 停止挥卡监听器
     */
    public void stopPassSearch() {
        try {
            // Exceptions are printed and swallowed; the caller never learns whether the stop
            // worked.
            rfCardReader.b();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * 激活卡片
     *
     * @param cardType 卡片类型
     */
    public void activateCard(String cardType, final OnActivateListener listener) {
        try {
            // The search reports "TYPEB" but activation uses the name "CPU"; "PRO" passes
            // unchanged. cardType must not be null, since equals is called on it and only
            // RequestException is caught.
            if (cardType.equals("TYPEB")) {
                cardType = "CPU";
            }

            rfDriver = rfCardReader.a(cardType);

            rfCardReader.a(cardType, new RFCardReader.OnActiveListener() {
                @Override
                public void a(RFDriver rfDriver) {
                    // The parameter shadows the field of the same name, so the field keeps the
                    // value assigned above.
                    listener.onActivated(rfDriver);
                }

                @Override
                public void a(int ret) {
                    // Both failure callbacks use reason 5; the code or error text they receive is
                    // discarded in favour of a fixed message.
                    listener.onError(5, "卡片激活失败");
                }

                @Override
                public void a(String error) {
                    listener.onError(5, "卡片不支持");
                }

                @Override
                public void a() {
                    listener.onError(99, "设备服务异常");
                }
            });
        } catch (RequestException e) {
            e.printStackTrace();
            listener.onError(100, "设备服务出错");
        }
    }

    private static String getErrorMessage(int code) {
        String message;

        switch (code) {
            // Five codes have their own text; any other maps to the unknown-error message.
            case 0xA3:
                message = "卡片返回数据不符合规范要求";
                break;
            case 0xB3:
                message = "Pro卡或者TypeB卡未激活";
                break;
            case 0xA4:
                message = "感应区内多卡存在";
                break;
            case 0xA2:
                message = "通信错误";
                break;
            case 0xA7:
                message = "超时无响应";
                break;
            default:
                message = "未知错误";
                break;
        }

        return message;
    }

    public interface OnPassListener {
        void onPass(String cardType);

        /**
         * 挥卡错误回调。
         *
         * @param reason  错误码
         * @param message 错误消息
         */
        void onError(int reason, String message);
    }

    public interface OnActivateListener {
        void onActivated(RFDriver d);

        void onError(int reason, String message);
    }

}
