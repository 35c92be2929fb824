/*
 * Registers the older bridge subscribers on a web view. Each registerSubscribers call gets a
 * bridge manager from createJsBridgeManager and subscribes five handlers, one per page method
 * name: gotoNative, gotoWebview, putData, getData and doAction. A single shared instance is
 * created on first use.
 */
package com.youzan.canyin.common.web.jsbridge;

import android.support.annotation.NonNull;

import com.youzan.canyin.common.web.jsbridge.subscribers.DoActionSubscriber;
import com.youzan.canyin.common.web.jsbridge.subscribers.GetDataSubscriber;
import com.youzan.canyin.common.web.jsbridge.subscribers.GotoNativeSubscriber;
import com.youzan.canyin.common.web.jsbridge.subscribers.GotoWebViewSubscriber;
import com.youzan.canyin.common.web.jsbridge.subscribers.PutDataSubscriber;
import com.youzan.canyin.core.web.YodaWebView;
import com.youzan.fringe.JsBridgeManager;

/**
 * JSBridge管理类，负责注册JSBridge订阅者
 */
@Deprecated
public class ZanBridgeManager {

    public static ZanBridgeManager instance;


    public static ZanBridgeManager getInstance() {
        // The instance is created on the first call and reused afterwards; the field is public, so
        // callers can also read or replace it directly.
        if (instance == null) {
            instance = new ZanBridgeManager();
        }
        return instance;
    }

    /**
     * 给该webView注册订阅者
     */
    public void registerSubscribers(@NonNull YodaWebView webView) {
        JsBridgeManager manager = webView.createJsBridgeManager();
        manager.subscribeCompat(new GotoNativeSubscriber());
        manager.subscribeCompat(new GotoWebViewSubscriber());
        manager.subscribeCompat(new PutDataSubscriber());
        manager.subscribeCompat(new GetDataSubscriber());
        manager.subscribeCompat(new DoActionSubscriber());
    }

}
