package com.youzan.fringe.subscriber;

import android.webkit.WebView;

import com.youzan.fringe.method.JsMethodCompat;

/**
 * Subscriber of the old protocol: the dispatcher finds it by getMethodName() and hands it the call.
 */
@Deprecated
public interface MethodSubscriberCompat extends Subscriber<JsMethodCompat> {

  String getMethodName();

  void handleMethod(WebView webView, JsMethodCompat method);

  /**
   * These defaults map the old names onto Subscriber, so an old subscriber implements only
   * getMethodName and handleMethod.
   */
  @Override
  default String getName() {
    return getMethodName();
  }

  @Override
  default void handle(WebView webView, JsMethodCompat method) {
    handleMethod(webView, method);
  }
}
