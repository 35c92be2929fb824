/*
 * Sets up the JavaScript bridge for a BaseWebView in one of two modes chosen by
 * Utils.isPromptBridgeEnabled. In prompt mode it enables JavaScript and storage settings, removes
 * three named JavaScript interfaces, and installs a BaseChromeClient carrying the compat and
 * common entrances, adopting that client's dispatchers. Otherwise it creates its own two
 * dispatchers and registers them as JavaScript interfaces on the view. Subscribers passed to
 * subscribeCompat go to whichever compat dispatcher was set up.
 */
package com.youzan.fringe;

import android.annotation.SuppressLint;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.youzan.fringe.dispatcher.MethodDispatcher;
import com.youzan.fringe.entrance.CommonEntrance;
import com.youzan.fringe.entrance.CompatEntrance;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;
import com.youzan.fringe.subscriber.MethodSubscriberCompat;
import com.youzan.fringe.util.Utils;

import java.io.File;

public final class JsBridgeManager {

  public static JsBridgeManager create(@NonNull final BaseWebView bridgeWebView) {
    return new JsBridgeManager(bridgeWebView);
  }

  private final BaseWebView webView;
  private MethodDispatcher<JsMethod> methodDispatcher;
  @Deprecated
  private MethodDispatcher<JsMethodCompat> compatDispatcher;

  private JsBridgeManager(final BaseWebView webView) {
    this.webView = webView;
    init();
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void init() {
    if (Utils.isPromptBridgeEnabled()) {
      final WebSettings webSettings = webView.getSettings();
      webSettings.setJavaScriptEnabled(true);
      webSettings.setDomStorageEnabled(true);
      webSettings.setDatabaseEnabled(true);

      // Below KitKat the database path is set explicitly, to a "databases/" folder under the app
      // data directory; when that directory is null the setting is left as is.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        final String databasePath = Utils.getDataDirectory(webView.getContext());
        if (databasePath != null) {
          webSettings.setDatabasePath(new File(databasePath, "databases/").getAbsolutePath());
        }
      }

      removeUnsafeInterfaces(webView);
      setupChromeClient();
    } else {
      methodDispatcher = new MethodDispatcher<>(webView);
      compatDispatcher = new MethodDispatcher<>(webView);

      // register js interfaces onto webview
      webView.registerInterfaces(methodDispatcher, compatDispatcher);
    }
  }

  private void setupChromeClient() {
    // A client already set on the view is reused so its dispatchers are kept. Entrances are added
    // compat first, then common, which is the order they are injected.
    BaseChromeClient chromeClient = webView.getChromeClient();
    if (chromeClient == null) {
      chromeClient = new BaseChromeClient(webView);
    }

    chromeClient.addEntrance(new CompatEntrance());
    chromeClient.addEntrance(new CommonEntrance());

    webView.setWebChromeClient(chromeClient);

    methodDispatcher = chromeClient.getMethodDispatcher();
    compatDispatcher = chromeClient.getCompatDispatcher();
  }

  private void removeUnsafeInterfaces(@NonNull final WebView webView) {
    webView.removeJavascriptInterface("searchBoxJavaBridge_");
    webView.removeJavascriptInterface("accessibility");
    webView.removeJavascriptInterface("accessibilityTraversal");
  }

  @Deprecated
  public void subscribeCompat(@NonNull final MethodSubscriberCompat methodSubscriber) {
    compatDispatcher.register(methodSubscriber);
  }
}
