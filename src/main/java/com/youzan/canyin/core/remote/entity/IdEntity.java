/*
 * Gson model for a response carrying a long "id"; @Keep preserves it.
 */
package com.youzan.canyin.core.remote.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class IdEntity {
    @SerializedName("id")
    public long id;
}
