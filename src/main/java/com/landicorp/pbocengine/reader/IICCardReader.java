/*
 * Wraps the insert-card reader and its CPU card driver: startInsertSearch registers a callback
 * that reports an insertion or an error, and the caller then calls powerUp to power the inserted
 * card and obtain its ATR. Every failure becomes a numeric reason plus a Chinese message: 2 for
 * search errors, 3 for a failed power-up, 99 from the device-service callback, and 100 when the
 * request itself throws.
 */
package com.landicorp.pbocengine.reader;

import com.landicorp.android.eptapi.card.InsertCpuCardDriver;
import com.landicorp.android.eptapi.device.InsertCardReader;
import com.landicorp.android.eptapi.exception.RequestException;

public class IICCardReader {
    private static final IICCardReader instance = new IICCardReader();
    private InsertCardReader insertCardReader;
    /**
     * Set once in the constructor and used by every powerUp call.
     */
    private InsertCpuCardDriver cpuDriver;

    private IICCardReader() {
        insertCardReader = InsertCardReader.a();
        cpuDriver = ((InsertCpuCardDriver) insertCardReader.a("CPU"));
    }

    public static IICCardReader getInstance() {
        return instance;
    }

    /**
     * 开启插卡监听器
     *
     * @param listener 插卡监听器
     */
    public void startInsertSearch(final OnInsertListener listener) {
        // Unlike the swipe and tap readers, a null listener here is rejected with an exception
        // rather than ignored.
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        try {
            insertCardReader.a(new InsertCardReader.OnSearchListener() {
                @Override
                public void a(int ret) {
                    // The raw code survives only through its message; the listener always receives
                    // reason 2.
                    listener.onError(2, getErrorMessage(ret));
                }

                @Override
                public void a() {
                    listener.onError(99, "设备服务异常");
                }

                @Override
                public void f() {
                    listener.onCardInserted();
                }
            });
        } catch (RequestException e) {
            e.printStackTrace();
            // A failure to start the search goes to the same listener, so the caller has a single
            // error path either way.
            listener.onError(100, "设备服务出错");
        }
    }

    /**
     * 停止插卡监听器
     */
    public void stopInsertSearch() {
        try {
            // Exceptions from stopping are printed and swallowed; the caller is never told whether
            // the stop worked.
            insertCardReader.b();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    /**
     * IC卡上电
     */
    public void powerUp(final OnPowerUpListener listener) {
        try {
            cpuDriver.a(new InsertCpuCardDriver.OnPowerupListener() {
                @Override
                public void a() {
                    listener.onError(99, "设备服务异常");
                }

                @Override
                public void a(int i) {
                    // The failure code is dropped; every power-up failure is reason 3 with the
                    // same message.
                    listener.onError(3, "IC卡上电失败");
                }

                @Override
                public void a(int cardType, byte[] atr) {
                    listener.onPowerUp(cardType, atr);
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
            // Only two codes have their own text; any other code maps to the unknown-error
            // message.
            case 0x8F:
                message = "检测卡失败";
                break;
            case 0x8A:
                message = "检测卡片超时";
                break;
            default:
                message = "未知错误";
                break;
        }

        return message;
    }

    public interface OnInsertListener {
        void onCardInserted();

        /**
         * 插卡错误回调。
         *
         * @param reason  错误码
         * @param message 错误消息
         */
        void onError(int reason, String message);
    }

    public interface OnPowerUpListener {
        void onPowerUp(int ret, byte[] atr);

        /**
         * 上电错误回调。
         *
         * @param reason  错误码
         * @param message 错误消息
         */
        void onError(int reason, String message);
    }

}
