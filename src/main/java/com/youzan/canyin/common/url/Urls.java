/*
 * Mutable wrapper around a url string. Each with call rewrites the url through UrlUtil and returns
 * the same object, so calls chain and their order sets the parameter order. withParam turns the
 * value into text with String.valueOf.
 */
package com.youzan.canyin.common.url;

public class Urls {

    private String url;

    private Urls(String url) {
        this.url = url;
    }

    public static Urls of(String url) {
        return new Urls(url);
    }

    public Urls withAccessToken() {
        url = UrlUtil.appendOAuthParams(url);
        return this;
    }

    public Urls withKdtId() {
        url = UrlUtil.appendKdtId(url);
        return this;
    }

    public Urls withParam(String key, Object value) {
        url = UrlUtil.appendQueryParam(url, key, String.valueOf(value));
        return this;
    }

    public String build() {
        return url;
    }
}
