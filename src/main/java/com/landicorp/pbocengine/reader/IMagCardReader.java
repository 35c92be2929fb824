/*
 * Wraps the magnetic stripe reader: startSwipeSearch registers a callback that turns a swipe into
 * a MagCardData built from the three tracks, with PAN, expiry date and service code parsed from
 * track 2 by TrackUtil. A swipe whose track 2 fails TrackUtil.isValid is reported as reason 1
 * instead, as are reader error codes, while 99 and 100 mark service and request failures.
 */
package com.landicorp.pbocengine.reader;

import com.landicorp.android.eptapi.device.MagCardReader;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.pbocengine.data.MagCardData;

public class IMagCardReader {
    private static final IMagCardReader instance = new IMagCardReader();
    private MagCardReader magCardReader;

    private IMagCardReader() {
        magCardReader = MagCardReader.a();
    }

    public static IMagCardReader getInstance() {
        return instance;
    }

    /**
     * 开启刷卡监听器
     *
     * @param listener 刷卡监听器
     */
    public void startSwipeSearch(final OnSwipeListener listener) {
        // A null listener starts nothing, since there would be nowhere to deliver the swipe.
        if (listener == null) {
            return;
        }

        try {
            magCardReader.a(7);

            magCardReader.a(new MagCardReader.OnSearchListener() {

                @Override
                public void a(boolean[] valids, String[] tracks) {
                    // A track flagged invalid is stored as an empty string instead of the reader's
                    // data; for example valids {true, true, false} keeps tracks 1 and 2 and
                    // empties track 3.
                    String track1 = valids[0] ? tracks[0] : "";
                    String track2 = valids[1] ? tracks[1] : "";
                    String track3 = valids[2] ? tracks[2] : "";

                    // Only track 2 is checked because every parsed field below comes from it; an
                    // empty or bad track 1 or 3 does not reject the swipe.
                    if (!TrackUtil.isValid(track2)) {
                        listener.onError(1, "磁道数据非法");
                        return;
                    }

                    MagCardData data = new MagCardData();
                    data.setTrack1(track1);
                    data.setTrack2(track2);
                    data.setTrack3(track3);
                    data.setPan(TrackUtil.getPan(track2));
                    data.setExpiryDate(TrackUtil.getExpiryDate(track2));
                    data.setServiceCode(TrackUtil.getServiceCode(track2));

                    listener.onSwipe(data);
                }

                @Override
                public void a(int ret) {
                    // Reader errors share reason 1 with invalid track data; only the message tells
                    // them apart.
                    listener.onError(1, getErrorMessage(ret));
                }

                @Override
                public void a() {
                    listener.onError(99, "设备服务异常");
                }

                @Override
                public boolean a(int[] trackFlags, String[] tracks) {
                    // Returns true for every call without looking at its arguments.
                    return true;
                }
            });
        } catch (RequestException e) {
            e.printStackTrace();
            listener.onError(100, "设备服务出错");
        }
    }

    /**
     * 停止刷卡监听器
     */
    public void stopSwipeSearch() {
        try {
            // Exceptions are printed and swallowed, so callers such as stopSearch never see a stop
            // failure.
            magCardReader.b();
        } catch (RequestException e) {
            e.printStackTrace();
        }
    }

    private static String getErrorMessage(int code) {
        String message;

        switch (code) {
            // 65281 is 0xFF01 in hex; any code not listed maps to the unknown-error message.
            case 65281:
                message = "磁道或数据校验不过";
                break;
            case 2:
                message = "空卡";
                break;
            case 3:
                message = "需要重试";
                break;
            default:
                message = "未知错误";
                break;
        }

        return message;
    }

    public interface OnSwipeListener {
        void onSwipe(MagCardData data);

        /**
         * 刷卡错误回调。
         *
         * @param reason  错误码
         * @param message 错误消息
         */
        void onError(int reason, String message);
    }

}
