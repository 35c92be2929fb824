/*
 * Java side of window.YZAndroidJS: call parses the page's JSON into a JsMethod with Gson, passes
 * it to the dispatcher and returns the dispatcher's answer to the page.
 */
package com.youzan.fringe.entrance;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.youzan.fringe.dispatcher.MethodDispatcher;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.util.Logger;

/**
 * window.YZAndroidJS when addJavascriptInterface is used: call(json) parses the method and dispatches it.
 */
public class CommonInterface {

  private final MethodDispatcher<JsMethod> dispatcher;
  private final Gson gson = new Gson();

  public CommonInterface(MethodDispatcher<JsMethod> dispatcher) {
    this.dispatcher = dispatcher;
  }

  @JavascriptInterface
  public boolean call(String json) {
    try {
      JsMethod method = gson.fromJson(json, JsMethod.class);
      // Unparseable JSON, a null parse or an empty name returns false without dispatching.
      return method != null && !TextUtils.isEmpty(method.name) && dispatcher.dispatch(method);
    } catch (JsonSyntaxException e) {
      Logger.debug("CommonInterface", "failed to parse js method");
      return false;
    }
  }
}
