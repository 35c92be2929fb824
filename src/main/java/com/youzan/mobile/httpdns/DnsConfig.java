/*
 * Holds the settings used to start the HTTP DNS service, which are filled in through the nested
 * Builder and then read through getters. The constructor copies each Builder field by reference,
 * so a config is fixed once built, except for the host list, which it shares with its Builder. The
 * Builder starts with a constant account id string, the two carmenHosts entries as pre-resolve
 * hosts, and all flags false. Only the local DNS filter and the expired-IP flag can be changed
 * before build().
 */
package com.youzan.mobile.httpdns;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

public class DnsConfig {
    /**
     * The Builder does not read these hosts; its starting pre-resolve list comes from carmenHosts.
     */
    public static final String[] defaultHosts = {
        "api.shop.example",
        "h5.shop.example",
        "open.shop.example",
        "shop.example",
        "chat.example",
        "api.chat.example",
        "wap-im.shop.example",
        "probe.shop.example",
        "maijia.shop.example",
        "detail.shop.example",
        "b-im.shop.example",
        "api.img.shop.example",
        "pfmarket.store.example",
        "pf.store.example",
        "pfmarket.shop.example",
        "pf.shop.example",
        "oa-api.corp.example",
        "carmem.shop.example",
        "trade.shop.example"
    };

    /**
     * Seed for the Builder's pre-resolve list; the Builder copies it into a new ArrayList, so
     * adding hosts to that list leaves this array unchanged.
     */
    public static final String[] carmenHosts = {
        "carmen.shop.example",
        "carmen.store.example"
    };

    private Context context;
    private String accountId;
    private ArrayList<String> preResolveHosts;
    /**
     * Null unless the Builder was given one; ZanDnsManager checks for null before consulting it.
     */
    private LocalDnsFilter localDnsFilter;
    private boolean expiredIpEnabled;
    private boolean httpsEnabled;
    private boolean logEnabled;

    public DnsConfig(Builder builder) {
        this.context = builder.context;
        this.accountId = builder.accountId;
        // Stores the Builder's list instance itself, not a copy.
        this.preResolveHosts = builder.preResolveHosts;
        this.localDnsFilter = builder.localDnsFilter;
        this.expiredIpEnabled = builder.expiredIpEnabled;
        this.httpsEnabled = builder.httpsEnabled;
        this.logEnabled = builder.logEnabled;
    }

    public Context getContext() {
        return context;
    }

    public String getAccountId() {
        return accountId;
    }

    public ArrayList<String> getPreResolveHosts() {
        return preResolveHosts;
    }

    public LocalDnsFilter getLocalDnsFilter() {
        return localDnsFilter;
    }

    public boolean isExpiredIpEnabled() {
        return expiredIpEnabled;
    }

    public boolean isHttpsEnabled() {
        return httpsEnabled;
    }

    public boolean isLogEnabled() {
        return logEnabled;
    }

    public static class Builder {
        private Context context;
        private String accountId;
        private ArrayList<String> preResolveHosts;
        private LocalDnsFilter localDnsFilter;
        private boolean expiredIpEnabled;
        private boolean httpsEnabled;
        private boolean logEnabled;

        /**
         * logEnabled is not assigned here and keeps Java's default of false.
         */
        public Builder(Context context) {
            this.context = context;
            this.accountId = "HTTPDNS_ACCOUNT_ID";
            this.preResolveHosts = new ArrayList<>(Arrays.asList(carmenHosts));
            this.expiredIpEnabled = false;
            this.httpsEnabled = false;
        }

        public Builder setLocalDnsFilter(LocalDnsFilter localDnsFilter) {
            this.localDnsFilter = localDnsFilter;
            return this;
        }

        public Builder setExpiredIpEnabled(boolean expiredIpEnabled) {
            this.expiredIpEnabled = expiredIpEnabled;
            return this;
        }

        /**
         * Each call returns a new DnsConfig, but all of them share this Builder's pre-resolve
         * list.
         */
        public DnsConfig build() {
            return new DnsConfig(this);
        }
    }
}
