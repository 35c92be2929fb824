/*
 * Passes every WebViewClient callback on to a delegate unchanged, with one exception. On page
 * finish it first runs a script that sets a readiness flag on window, then calls the delegate.
 * With no delegate given, a built-in client is used that sets the same flag and otherwise keeps
 * the default WebViewClient behaviour. Callers wrap their own client in this class to get the flag
 * without changing their own code. Return values from the delegate are handed back as they are, so
 * loading, interception and key handling stay under the delegate's control.
 */
package com.youzan.fringe.internal;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewClientWrapper extends WebViewClient {

  private WebViewClient delegate;

  public WebViewClientWrapper() {
    this.delegate = new WebViewClient() {
      @Override public void onPageFinished(WebView view, String url) {
        view.loadUrl("javascript:window.isReadyForYouZanJSBridge=true;");
      }
    };
  }

  /**
   * The delegate must not be null, because every overridden callback calls it without a check.
   */
  public WebViewClientWrapper(WebViewClient delegate) {
    this.delegate = delegate;
  }

  @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
    return delegate.shouldOverrideUrlLoading(view, url);
  }

  @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
    delegate.onPageStarted(view, url, favicon);
  }

  @Override public void onPageFinished(WebView view, String url) {
    // The flag script is queued before the delegate runs, so the page gets it whatever the
    // delegate does in its own onPageFinished.
    view.loadUrl("javascript:window.isReadyForYouZanJSBridge=true;");
    delegate.onPageFinished(view, url);
  }

  @Override public void onLoadResource(WebView view, String url) {
    delegate.onLoadResource(view, url);
  }

  /**
   * The deprecated overloads are forwarded as well, so delegates that still override the older
   * signatures keep receiving those calls.
   */
  @Deprecated
  @Override public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
    return delegate.shouldInterceptRequest(view, url);
  }

  /**
   * The platform calls this request-based overload only on Lollipop and later, which is why it is
   * marked with TargetApi.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  @Override public WebResourceResponse shouldInterceptRequest(WebView view,
      WebResourceRequest request) {
    return delegate.shouldInterceptRequest(view, request);
  }

  @Deprecated
  @Override public void onTooManyRedirects(WebView view, Message cancelMsg,
      Message continueMsg) {
    delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
  }

  @Override public void onReceivedError(WebView view, int errorCode, String description,
      String failingUrl) {
    delegate.onReceivedError(view, errorCode, description, failingUrl);
  }

  @Override public void onFormResubmission(WebView view, Message dontResend, Message resend) {
    delegate.onFormResubmission(view, dontResend, resend);
  }

  @Override public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    delegate.doUpdateVisitedHistory(view, url, isReload);
  }

  @Override public void onReceivedSslError(WebView view, SslErrorHandler handler,
      SslError error) {
    delegate.onReceivedSslError(view, handler, error);
  }

  @Override public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler,
      String host, String realm) {
    delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
  }

  @Override public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
    return delegate.shouldOverrideKeyEvent(view, event);
  }

  @Deprecated
  @Override public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
    delegate.onUnhandledKeyEvent(view, event);
  }

  @Override public void onScaleChanged(WebView view, float oldScale, float newScale) {
    delegate.onScaleChanged(view, oldScale, newScale);
  }

  @Override public void onReceivedLoginRequest(WebView view, String realm, String account,
      String args) {
    delegate.onReceivedLoginRequest(view, realm, account, args);
  }
}
