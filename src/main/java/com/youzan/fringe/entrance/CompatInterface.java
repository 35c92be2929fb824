/*
 * Java side of window.androidJS: each call wraps the name and the raw params string in a
 * JsMethodCompat, without parsing, and returns the dispatcher's answer to the page.
 */
package com.youzan.fringe.entrance;

import android.webkit.JavascriptInterface;

import com.youzan.fringe.dispatcher.MethodDispatcher;
import com.youzan.fringe.method.JsMethodCompat;

/**
 * window.androidJS when addJavascriptInterface is used: call(method, params) dispatches by name.
 */
@Deprecated
public class CompatInterface {

  private final MethodDispatcher<JsMethodCompat> dispatcher;

  public CompatInterface(MethodDispatcher<JsMethodCompat> dispatcher) {
    this.dispatcher = dispatcher;
  }

  @JavascriptInterface
  public boolean call(String method, String params) {
    return dispatcher.dispatch(new JsMethodCompat(method, params));
  }
}
