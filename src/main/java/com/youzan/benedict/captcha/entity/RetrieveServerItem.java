/*
 * Gson model holding the server time in milliseconds. requestCaptcha reads it to compute the SMS
 * token.
 */
package com.youzan.benedict.captcha.entity;

import com.google.gson.annotations.SerializedName;

public class RetrieveServerItem {
    @SerializedName("stamp_millisecond")
    public long stampMillisecond;
}
