/*
 * Gson model of a response item whose is_success flag reports whether the operation succeeded.
 */
package com.youzan.benedict.model;

import com.google.gson.annotations.SerializedName;

public class BooleanItem {
    @SerializedName("is_success")
    public boolean success;
}
