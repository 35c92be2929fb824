/*
 * Response body for reading the order notice voice setting: success, code, message and a string
 * data value. The two constants give data values.
 */
package com.youzan.canyin.business.settings.entity;

import android.support.annotation.Keep;

@Keep
public class GetOrderVoiceEntity {
    public static final String NOTICE_SYSTEM = "1";        //系统语音
    public static final String NOTICE_VOICE = "trade_human_voice.mp3"; //真人语音

    public boolean success;
    public int code;
    public String data;
    public String message;
}
