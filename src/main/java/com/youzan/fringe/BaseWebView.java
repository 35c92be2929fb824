package com.youzan.fringe;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.fringe.dispatcher.MethodDispatcher;
import com.youzan.fringe.entrance.CommonInterface;
import com.youzan.fringe.entrance.CompatInterface;
import com.youzan.fringe.internal.WebViewClientWrapper;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;
import com.youzan.fringe.util.Utils;

public class BaseWebView extends WebView {

  private JsBridgeManager jsBridgeManager;
  private BaseChromeClient chromeClient;

  public BaseWebView(final Context context) {
    super(context);
    setDefaultClient();
  }

  public BaseWebView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
    setDefaultClient();
  }

  public BaseWebView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setDefaultClient();
  }

  @TargetApi(21)
  public BaseWebView(final Context context, final AttributeSet attrs, final int defStyleAttr,
      final int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setDefaultClient();
  }

  /**
   * Every constructor goes through the overridden setWebViewClient, so this wrapper is wrapped
   * again.
   */
  private void setDefaultClient() {
    setWebViewClient(new WebViewClientWrapper());
  }

  /**
   * Registers the JavaScript interfaces that forward calls to the given dispatchers.
   */
  @SuppressLint({ "AddJavascriptInterface", "SetJavaScriptEnabled" })
  @TargetApi(17)
  void registerInterfaces(final MethodDispatcher<JsMethod> methodDispatcher,
      final MethodDispatcher<JsMethodCompat> compatDispatcher) {

    // Page scripts cannot reach the interfaces below unless JavaScript is enabled.
    getSettings().setJavaScriptEnabled(true);

    // These names are the global objects page scripts call. Renaming them breaks pages that use
    // them.
    addJavascriptInterface(new CommonInterface(methodDispatcher), "YZAndroidJS");
    addJavascriptInterface(new CompatInterface(compatDispatcher), "androidJS");
  }

  @Override
  public void setWebChromeClient(@NonNull WebChromeClient client) {
    // The prompt bridge only works through BaseChromeClient.onJsPrompt, so any other client is
    // rejected. With the bridge off, chromeClient is not updated here.
    if (Utils.isPromptBridgeEnabled()) {
      if (client instanceof BaseChromeClient) {
        chromeClient = (BaseChromeClient) client;
        super.setWebChromeClient(chromeClient);
      } else {
        throw new IllegalArgumentException("WebChromeClient must be instance of BaseChromeClient");
      }
    } else {
      super.setWebChromeClient(client);
    }
  }

  @Nullable
  public BaseChromeClient getChromeClient() {
    return chromeClient;
  }

  @Override
  public void setWebViewClient(@NonNull WebViewClient client) {
    // just wrap it, you can add any necessary methods to be overridden later on.
    super.setWebViewClient(new WebViewClientWrapper(client));
  }

  /**
   * Create the {@link JsBridgeManager} of this webview.
   * Noted that the instance of manager have kept the reference
   * to webview, means maybe we are unable to free the memory
   * by GC, if there is still some other objects referenced to the manager.
   *
   * @return a fresh new manager
   */
  public JsBridgeManager createJsBridgeManager() {
    // Each call replaces the stored manager. A previous manager still holds this view.
    jsBridgeManager = JsBridgeManager.create(this);
    return jsBridgeManager;
  }

  public JsBridgeManager getJsBridgeManager() {
    return jsBridgeManager;
  }
}
