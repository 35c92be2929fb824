package com.youzan.fringe.subscriber;

import android.webkit.WebView;

import com.youzan.fringe.method.Method;

/**
 * Handles the methods of one name; registered on a MethodDispatcher, which calls it on the UI thread.
 */
public interface Subscriber<T extends Method> {

  /**
   * Must equal the Method name this subscriber is to receive.
   */
  String getName();

  void handle(WebView webView, T method);
}
