/*
 * Coordinates the swipe, insert and tap readers for one card search. startSearch starts each
 * reader chosen by a bit mask (1 swipe, 2 insert, 4 tap), and as soon as one reader reports a card
 * or an error it stops the other two through stopSearch. An inserted card is then powered up and a
 * tapped card activated before the result reaches the caller. checkCard adds a timeout posted on a
 * main-thread Handler: every result callback cancels it first, and if it fires it stops all three
 * readers and calls onTimeout. The pending timeout task is the only mutable state, shared by
 * checkCard, stopCheckCard and the timer itself.
 */
package com.landicorp.pbocengine.reader;

import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.card.RFDriver;
import com.landicorp.pbocengine.data.MagCardData;

/**
 * 刷卡/插卡/挥卡读卡工具类
 */
public class CardReader {
    /**
     * Built eagerly when the class loads, so the three reader singletons are fetched once and
     * shared by every caller.
     */
    private static final CardReader instance = new CardReader();
    private IMagCardReader magReader;
    private IICCardReader icReader;
    private IRFCardReader rfReader;
    /**
     * Bound to the main looper, so the timeout task runs on the main thread whichever thread
     * called checkCard.
     */
    private Handler handler;
    /**
     * Holds the pending timeout, or null when none is pending; cancelTimeout relies on the null to
     * do nothing on a second call.
     */
    private Runnable timeoutTask;

    private CardReader() {
        magReader = IMagCardReader.getInstance();
        icReader = IICCardReader.getInstance();
        rfReader = IRFCardReader.getInstance();
        handler = new Handler(Looper.getMainLooper());
    }

    public static CardReader getInstance() {
        return instance;
    }

    /**
     * 构造搜寻卡片标志
     *
     * @param mag 是否搜磁条卡
     * @param ic  是否搜IC卡
     * @param rf  是否搜挥卡
     * @return 搜卡标志位
     */
    public static int buildSearchFlags(boolean mag, boolean ic, boolean rf) {
        // Bits combine by OR: swipe plus tap gives 1 | 4 = 5, all three give 7, and none gives 0,
        // which makes startSearch start no reader.
        int flags = 0;

        if (mag) {
            flags |= 1;
        }

        if (ic) {
            flags |= 2;
        }

        if (rf) {
            flags |= 4;
        }

        return flags;
    }

    public void checkCard(int flags, int timeout, final OnCheckCardListener listener) {
        // The timer starts first: if a reader reported before the timer existed, its cancelTimeout
        // would find nothing, and the later timer would still stop the readers and call onTimeout.
        startTimeout(timeout, listener);

        startSearch(flags, new OnSearchListenerEx() {
            @Override
            public void onMagCard(MagCardData data) {
                cancelTimeout();
                listener.onMagCard(data);
            }

            @Override
            public void onPowerUp(int ret, byte[] atr) {
                // For an inserted card the timeout is cancelled only here, when the power-up
                // result arrives, not at insertion; the tap path likewise waits for activation.
                cancelTimeout();
                listener.onPowerUp(ret, atr);
            }

            @Override
            public void onActivated(RFDriver driver) {
                cancelTimeout();
                listener.onActivated(driver);
            }

            @Override
            public void onError(int reason, String message) {
                cancelTimeout();
                listener.onError(reason, message);
            }

            @Override
            public void onIcError(int reason, String message) {
                cancelTimeout();
                listener.onIcError(reason, message);
            }

            @Override
            public void onRfError(int reason, String message) {
                cancelTimeout();
                listener.onRfError(reason, message);
            }
        });
    }

    public void stopCheckCard() {
        // Removing the timer first keeps onTimeout from being delivered after the caller has
        // stopped the search.
        cancelTimeout();
        stopAllReaders();
    }

    private void startTimeout(int timeout, final OnCheckCardListener listener) {
        // Any earlier timeout is dropped so only one task is pending; a second checkCard replaces
        // the first call's timer and its listener.
        cancelTimeout();
        timeoutTask = new Runnable() {
            @Override
            public void run() {
                // Readers are stopped before onTimeout, so the listener sees a search that has
                // already ended.
                stopAllReaders();
                listener.onTimeout();
            }
        };
        // The value is in seconds, with zero or a negative value meaning 30: timeout 0 posts after
        // 30000 ms, timeout 5 after 5000 ms.
        int to = timeout <= 0 ? 30 : timeout;
        handler.postDelayed(timeoutTask, to * 1000);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            // Clearing the field makes a repeated cancel a no-op.
            timeoutTask = null;
        }
    }

    /**
     * 根据需要开启指定的读卡器
     *
     * @param flags    搜寻标志位，1为磁条卡，2为IC卡，4为挥卡，及其组合
     * @param listener 搜寻结果回调
     */
    public void startSearch(int flags, final OnSearchListenerEx listener) {
        // Each bit is tested on its own, so bits above 4 are ignored: flags 9 starts only the
        // swipe reader.
        boolean magEnabled = (flags & 1) != 0;
        boolean icEnabled = (flags & 2) != 0;
        boolean rfEnabled = (flags & 4) != 0;

        if (magEnabled) {
            magReader.startSwipeSearch(new IMagCardReader.OnSwipeListener() {
                @Override
                public void onSwipe(MagCardData data) {
                    // 停止IC卡和挥卡搜寻
                    stopSearch(6);
                    listener.onMagCard(data);
                }

                @Override
                public void onError(int reason, String message) {
                    // An error from the swipe reader also ends the search on the other two
                    // readers, with the same mask 6 (2 | 4).
                    stopSearch(6);
                    listener.onError(reason, message);
                }
            });
        }

        if (icEnabled) {
            icReader.startInsertSearch(new IICCardReader.OnInsertListener() {
                @Override
                public void onCardInserted() {
                    // 停止磁条卡和挥卡搜寻
                    stopSearch(5);
                    // Power-up starts only after the other readers are stopped; its failure
                    // reaches the caller as onIcError rather than onError.
                    icReader.powerUp(new IICCardReader.OnPowerUpListener() {
                        @Override
                        public void onPowerUp(int ret, byte[] atr) {
                            listener.onPowerUp(ret, atr);
                        }

                        @Override
                        public void onError(int reason, String message) {
                            listener.onIcError(reason, message);
                        }
                    });
                }

                @Override
                public void onError(int reason, String message) {
                    // 5 is 1 | 4, the swipe and tap bits, so an insert error also ends the whole
                    // search.
                    stopSearch(5);
                    listener.onIcError(reason, message);
                }
            });
        }

        if (rfEnabled) {
            rfReader.startPassSearch(new IRFCardReader.OnPassListener() {
                @Override
                public void onPass(String cardType) {
                    // 停止磁条卡和IC卡搜寻
                    stopSearch(3);
                    // The name from onPass is handed straight to activation; activation errors go
                    // to onRfError just like search errors.
                    rfReader.activateCard(cardType, new IRFCardReader.OnActivateListener() {
                        @Override
                        public void onActivated(RFDriver d) {
                            listener.onActivated(d);
                        }

                        @Override
                        public void onError(int reason, String message) {
                            listener.onRfError(reason, message);
                        }
                    });
                }

                @Override
                public void onError(int reason, String message) {
                    // 3 is 1 | 2, the swipe and insert bits.
                    stopSearch(3);
                    listener.onRfError(reason, message);
                }
            });
        }
    }

    /**
     * 停止指定读卡器搜寻
     *
     * @param flags 搜寻标志位，1为磁条卡，2为IC卡，4为挥卡，及其组合
     */
    public void stopSearch(int flags) {
        boolean magEnabled = (flags & 1) != 0;
        boolean icEnabled = (flags & 2) != 0;
        boolean rfEnabled = (flags & 4) != 0;

        // A reader that startSearch never started is still told to stop when its bit is set.
        if (magEnabled) magReader.stopSwipeSearch();

        if (icEnabled) icReader.stopInsertSearch();

        if (rfEnabled) rfReader.stopPassSearch();
    }

    /**
     * 停止所有读卡器
     */
    public void stopAllReaders() {
        // Stops all three readers whatever startSearch started; both the timeout and stopCheckCard
        // rely on this.
        magReader.stopSwipeSearch();
        icReader.stopInsertSearch();
        rfReader.stopPassSearch();
    }

    /**
     * A callback set keyed on the raw tap event, with its own onTimeout; startSearch and checkCard
     * take the extended set instead.
     */
    public interface OnSearchListener {
        void onMagCard(MagCardData data);

        void onPass(String cardType);

        void onTimeout();

        /**
         * 搜寻错误回调。
         *
         * @param reason  错误码
         * @param message 错误消息
         */
        void onError(int reason, String message);

        void onIcError(int reason, String message);

        void onRfError(int reason, String message);
    }

    /**
     * Result set used by startSearch; the error method tells which reader failed: onError for
     * swipe, onIcError for insert, onRfError for tap.
     */
    public interface OnSearchListenerEx {
        void onMagCard(MagCardData data);

        void onPowerUp(int ret, byte[] atr);

        void onActivated(RFDriver d);

        /**
         * 搜寻错误回调。
         *
         * @param reason  错误码
         * @param message 错误消息
         */
        void onError(int reason, String message);

        void onIcError(int reason, String message);

        void onRfError(int reason, String message);
    }

    /**
     * Adds the timeout result that only checkCard delivers.
     */
    public interface OnCheckCardListener extends OnSearchListenerEx {
        void onTimeout();
    }

    public interface OnActivateListener {
        void onActivated(RFDriver d);

        void onError(int reason, String message);
    }

    /**
     * IC卡上电回调
     */
    public interface OnPowerUpListener {

        /**
         * 上电成功回调
         *
         * @param cardType 卡类型
         * @param atr      复位数据
         */
        void onPowerUp(int cardType, byte[] atr);

        /**
         * 上电失败回调
         *
         * @param reason  错误码
         * @param message 错误消息
         */
        void onError(int reason, String message);
    }
}
