package com.youzan.benedict.facade;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.benedict.util.BenedictAccountPref;

/**
 * Writing facade: building one persists the given account fields to preferences and makes it the
 * current instance.
 */
public class ZanAccount {
    private static ZanAccount instance;

    /**
     * Each field is saved only when set. Empty strings, a zero timestamp and a zero type leave the
     * stored value unchanged, so a build cannot clear a value.
     */
    private ZanAccount(Builder builder) {
        Context context = builder.context;
        if (!TextUtils.isEmpty(builder.token)) {
            BenedictAccountPref.saveClientId(context, builder.token);
        }
        if (!TextUtils.isEmpty(builder.phone)) {
            BenedictAccountPref.saveClientSecret(context, builder.phone);
        }
        if (!TextUtils.isEmpty(builder.email)) {
            BenedictAccountPref.saveAppId(context, builder.email);
        }
        if (!TextUtils.isEmpty(builder.countryCode)) {
            BenedictAccountPref.saveAppSecret(context, builder.countryCode);
        }

        if (!TextUtils.isEmpty(builder.password)) {
            BenedictAccountPref.saveDeviceId(context, builder.password);
        }
        if (builder.timestamp != 0) {
            BenedictAccountPref.saveRefreshAccessTokenInterval(context, builder.timestamp);
        }
        if (builder.type != 0) {
            BenedictAccountPref.saveHttpConnectTimeOut(context, builder.type);
        }
        // The last built instance replaces any earlier one. It is published only after all saves
        // have run.
        instance = this;
    }

    public static class Builder {

        /**
         * context must be set before build, since every save uses it.
         */
        Context context;
        String token;
        String phone;
        String email;
        String countryCode;
        long timestamp;
        String password;
        int type;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setToken(String token) {
            this.token = token;
            return this;
        }

        public Builder setPhone(String phone) {
            this.phone = phone;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setTimestamp(long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public Builder setPassword(String password) {
            this.password = password;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public ZanAccount build() {
            return new ZanAccount(this);
        }
    }

}
