/*
 * Gson shape of the JSON in a tool's parameter string: titles and web view flags for opening a
 * page, a message for an alert, and the alert's confirm and cancel buttons. The cancel button is
 * read from the key "cancle".
 */
package com.youzan.canyin.common.action;

import com.google.gson.annotations.SerializedName;

public class ServerActionParameter {
    @SerializedName("title")
    public String title;
    @SerializedName("webview_title")
    public String webviewTitle;
    @SerializedName("has_title")
    public boolean hasTitle;
    @SerializedName("has_share")
    public boolean hasShare;
    @SerializedName("detail_url")
    public String detailUrl;
    @SerializedName("message")
    public String message;

    @SerializedName("confirm")
    public Confirm confirm;
    @SerializedName("cancle")
    public Cancel cancel;

    public static final class Confirm {
        @SerializedName("name")
        public String name;
        /**
         * ServerActions passes this value as the action name to onAlertConfirm when confirm is
         * tapped.
         */
        @SerializedName("click")
        public String click;

        public static final class Params {

        }
    }

    public static final class Cancel {
        @SerializedName("name")
        public String name;
    }
}
