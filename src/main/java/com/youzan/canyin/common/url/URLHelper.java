/*
 * Reads addresses from the config center's "url" group on every call, returning the string value,
 * or null when the entry is absent. The top-level getters use a single key. Canyin and Youzan look
 * one level deeper, under the "canyin" and "youzan" entries.
 */
package com.youzan.canyin.common.url;

import com.google.gson.JsonPrimitive;
import com.youzan.canyin.common.configcenter.ZanConfigCenter;

public class URLHelper {

    /**
     * Key "bbs" reads url → bbs. A missing entry yields null rather than an empty string.
     */
    public static String getUrl(String key) {
        JsonPrimitive value = ZanConfigCenter.getInstance().getConfigValue("url", key);
        return value != null ? value.getAsString() : null;
    }

    public static String getOfficialWebUrl() {
        return getUrl("officialWeb");
    }

    public static String getBbsUrl() {
        return getUrl("bbs");
    }

    public static String getJoinUrl() {
        return getUrl("join");
    }

    public static final class Canyin {
        public static String getHost() {
            return getCanyinUrl("host");
        }

        public static String getUpdateAppAddress() {
            return getCanyinUrl("updateAppAddress");
        }

        public static String getShareUrl() {
            return getCanyinUrl("share");
        }

        public static String getShowDeliveryPageUrl() {
            return getCanyinUrl("showDeliveryPage");
        }


        /**
         * Same lookup one level down; for example, key "host" reads url → canyin → host.
         */
        public static String getCanyinUrl(String key) {
            JsonPrimitive value = ZanConfigCenter.getInstance().getConfigValue("url", "canyin", key);
            return value != null ? value.getAsString() : null;
        }
    }

    public static final class Youzan {
        public static String getH5Url() {
            return getYouzanUrl("h5");
        }

        public static String getWapUrl() {
            return getYouzanUrl("wap");
        }

        public static String getHelpUrl() {
            return getYouzanUrl("help");
        }

        /**
         * Lookup under url → youzan; for example, key "wap" reads url → youzan → wap.
         */
        public static String getYouzanUrl(String key) {
            JsonPrimitive value = ZanConfigCenter.getInstance().getConfigValue("url", "youzan", key);
            return value != null ? value.getAsString() : null;
        }
    }
}
