/*
 * Configures the account library by writing settings into BenedictAccountPref. Builder only
 * collects values. build() runs the constructor, which saves each non-empty string and each
 * non-zero number, then records the new object in a static field. Settings left unset keep
 * whatever the preferences already hold, so a later build overwrites only the values it was given.
 * The context is passed straight to every save call, and build does not check that it was set.
 */
package com.youzan.benedict.facade;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.benedict.util.BenedictAccountPref;

public class ZanAccount {
    /**
     * Holds the most recently built instance, and each build replaces it.
     */
    private static ZanAccount instance;

    private ZanAccount(Builder builder) {
        Context context = builder.context;
        if (!TextUtils.isEmpty(builder.clientId)) {
            BenedictAccountPref.saveClientId(context, builder.clientId);
        }
        if (!TextUtils.isEmpty(builder.clientSecret)) {
            BenedictAccountPref.saveClientSecret(context, builder.clientSecret);
        }
        if (!TextUtils.isEmpty(builder.appId)) {
            BenedictAccountPref.saveAppId(context, builder.appId);
        }
        if (!TextUtils.isEmpty(builder.appSecret)) {
            BenedictAccountPref.saveAppSecret(context, builder.appSecret);
        }

        if (!TextUtils.isEmpty(builder.deviceId)) {
            BenedictAccountPref.saveDeviceId(context, builder.deviceId);
        }
        // Zero counts as unset because numeric builder fields default to 0. A zero interval or
        // timeout therefore cannot be stored through this builder.
        if (builder.refreshAccessTokenInterval != 0) {
            BenedictAccountPref.saveRefreshAccessTokenInterval(context, builder.refreshAccessTokenInterval);
        }
        if (builder.httpConnectTimeOut != 0) {
            BenedictAccountPref.saveHttpConnectTimeOut(context, builder.httpConnectTimeOut);
        }
        instance = this;
    }

    /**
     * Setters only record values and return the builder for chaining. Nothing is validated or
     * saved until build.
     */
    public static class Builder {

        Context context;
        String clientId;
        String clientSecret;
        String appId;
        String appSecret;
        long refreshAccessTokenInterval;
        String deviceId;
        int httpConnectTimeOut;

        public Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder setClientSecret(String clientSecret) {
            this.clientSecret = clientSecret;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setRefreshAccessTokenInterval(long refreshAccessTokenInterval) {
            this.refreshAccessTokenInterval = refreshAccessTokenInterval;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setHttpConnectTimeOut(int httpConnectTimeOut) {
            this.httpConnectTimeOut = httpConnectTimeOut;
            return this;
        }

        /**
         * Each call creates a new ZanAccount, re-saving the current values and replacing the
         * static instance.
         */
        public ZanAccount build() {
            return new ZanAccount(this);
        }
    }

}
