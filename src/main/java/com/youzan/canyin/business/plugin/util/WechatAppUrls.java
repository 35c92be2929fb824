package com.youzan.canyin.business.plugin.util;

import com.youzan.canyin.common.url.URLHelper;

/**
 * The WeChat mini-app's help pages, from the config server's urls (url.canyin), like the app's
 * other pages; null until the config names them.
 */
public class WechatAppUrls {

    /**
     * Not cached here: each call asks URLHelper again, under the key named in the config server's
     * url list.
     */
    public static String helpUrl() {
        return URLHelper.Canyin.getCanyinUrl("weappHelp");
    }

    public static String howToUploadUrl() {
        return URLHelper.Canyin.getCanyinUrl("weappHowToUpload");
    }
}
