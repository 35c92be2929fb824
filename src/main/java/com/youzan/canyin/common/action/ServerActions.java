package com.youzan.canyin.common.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

/**
 * 服务器Action处理类
 */
public class ServerActions {

    private Context context;
    private ServerActionModel model;

    private ServerActions(Context context) {
        this.context = context;
    }

    public interface ActionCallback {

        /**
         * action的目标为原生时回调
         *
         * @param actionName 目标对应名称
         * @param params     "parameter"字段中的内容
         */
        void onNativeAction(String actionName, Object params);

        /**
         * action的目标为Webview时回调.无论Webview是否成功打开或关闭都会调用
         *
         * @param actionName 目标对应名称
         * @param params     "parameter"字段中的内容
         */
        void onWebViewAction(String actionName, Object params);

        /**
         * action的目标为提示框时回调，仅confirm时回调
         *
         * @param actionName 目标对应名称
         * @param params     "parameter"字段中的内容
         */
        void onAlertConfirm(String actionName, Object params);
    }

    /**
     * No-op adapter, so a caller can override only the callbacks it needs.
     */
    public static class ActionCallbackImp implements ActionCallback {

        @Override
        public void onNativeAction(String actionName, Object params) {

        }

        @Override
        public void onWebViewAction(String actionName, Object params) {

        }

        @Override
        public void onAlertConfirm(String actionName, Object params) {

        }
    }

    public static ServerActions create(Context context) {
        return new ServerActions(context);
    }

    public ServerActions setModel(ServerActionModel model) {
        this.model = model;
        return this;
    }

    public ServerActions setParameter(String parameter) {
        // Each setter creates an empty model on first use, so the calls chain in any order; a
        // later setModel replaces whatever they set.
        if (model == null) {
            model = new ServerActionModel();
        }
        model.setParameterStr(parameter);
        return this;
    }

    public ServerActions setActionType(String actionType) {
        if (model == null) {
            model = new ServerActionModel();
        }
        model.setActionType(actionType);
        return this;
    }

    public ServerActions setActionName(String actionName) {
        if (model == null) {
            model = new ServerActionModel();
        }
        model.setActionName(actionName);
        return this;
    }

    /**
     * 业务逻辑可能不方便通过{@link ServerActionModel}设置{@link #setActionType(String)}和{@link #setActionName(String)}时，
     * 可以调用此接口设置为WebView
     *
     * @return ServerActions
     */
    public ServerActions setWebViewAction() {
        if (model == null) {
            model = new ServerActionModel();
        }
        model.setActionType(ServerActionModel.ACTION_GOTO_WEBVIEW);
        return this;
    }

    public void execute() {
        // With a null callback the action still runs but nothing is reported, so a native action
        // does nothing at all.
        executeWithCallback((ActionCallback) null);
    }

    public void executeWithCallback(ActionCallback callback) {
        // model must be non-null here; with no action type, or one matching none of the three
        // constants, nothing happens.
        if (model.hasAction()) {
            if (model.isNativeAction()) {
                handleNative(callback);
            } else if (model.isWebViewAction()) {
                handleWebView(callback);
            } else if (model.isAlertAction()) {
                showAlert(model.getParameter(), callback);
            }
        }
    }

    private void handleNative(ActionCallback callback) {
        if (callback != null) {
            // Native actions always pass null params, even when a parameter string exists.
            callback.onNativeAction(model.getActionName(), null);
        }
    }

    private void handleWebView(ActionCallback callback) {
        ServerActionParameter param = model.getParameter();
        // Without parameter JSON the page is not opened and the callback is not called.
        if (param != null) {
            // The detail URL is percent-encoded into the url query parameter so its own ? and & do
            // not split the route URI.
            ZanURLRouter.from(context).setAction(Intent.ACTION_VIEW)
                    .putExtra("title", param.webviewTitle)
                    .putExtra("hasShare", param.hasShare)
                    .putExtra("hasTitle", param.hasTitle)
                    .setUri(ZanRouterUri.scheme("canyin").host("webview").appendQueryParameter("url", Uri.encode(getDetailUrl(param)))).navigate();

            // Called right after navigate() is issued, with the parsed parameter as params.
            if (callback != null) {
                callback.onWebViewAction(model.getActionName(), param);
            }
        }
    }

    private String getDetailUrl(ServerActionParameter param) {
        return param.detailUrl;
    }

    private void showAlert(final ServerActionParameter param, final ActionCallback callback) {
        // Check content
        if (param == null) {
            return;
        }
        // The message falls back to the title; e.g. an empty message with title "Notice" shows
        // "Notice" as heading and body. With neither, no dialog is shown.
        String msg = TextUtils.isEmpty(param.message) ? param.title : param.message;
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // A missing confirm or cancel object passes null, while one present without a name passes
        // "", so the two cases reach DialogUtil differently.
        String okName = param.confirm != null ? StringUtil.nullToEmpty(param.confirm.name) : null;
        String canName = param.cancel != null ? StringUtil.nullToEmpty(param.cancel.name) : null;

        // Only the confirm button has a listener; the cancel listener is null, so cancelling
        // reports nothing.
        DialogUtil.showConfirmDialog(context, param.title, msg, okName, canName, new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                if (callback != null) {
                    // The confirm's click value, not the model's action name, is passed as
                    // actionName, and it is null without a confirm object.
                    callback.onAlertConfirm(param.confirm != null ? param.confirm.click : null, param);
                }
            }
        }, null, false);
    }
}
