/*
 * Response body for saving the voice setting. It matches the read response, except that data is
 * boolean.
 */
package com.youzan.canyin.business.settings.entity;

import android.support.annotation.Keep;

@Keep
public class SetOrderVoiceEntity {
    public boolean success;
    public int code;
    public boolean data;
    public String message;
}
