/*
 * Gson model of the sign-up result, holding the new account's admin_id as a long.
 */
package com.youzan.benedict.signup.entity;

import com.google.gson.annotations.SerializedName;

public class SignUpItem {
    @SerializedName("admin_id")
    public long adminId;
}
