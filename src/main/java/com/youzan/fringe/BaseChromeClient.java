/*
 * Runs the prompt-based JavaScript bridge for a WebView. While the Utils bridge flag is on, it
 * injects the registered entrance scripts as a page loads and answers JavaScript prompts by
 * parsing each message and passing it to one of two dispatchers. Progress callbacks decide when to
 * inject, using entrancesLoaded and the last injected URL. With the flag off, no bridge state is
 * created and both callbacks fall through to WebChromeClient.
 */
package com.youzan.fringe;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.youzan.fringe.dispatcher.MethodDispatcher;
import com.youzan.fringe.entrance.JsBridgeEntrance;
import com.youzan.fringe.internal.JsMethodParser;
import com.youzan.fringe.method.JsMethod;
import com.youzan.fringe.method.JsMethodCompat;
import com.youzan.fringe.util.Logger;
import com.youzan.fringe.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class BaseChromeClient extends WebChromeClient {

  private MethodDispatcher<JsMethod> methodDispatcher;
  @Deprecated
  private MethodDispatcher<JsMethodCompat> compatDispatcher;

  /**
   * A list of entrances we need to inject before we can receive any messages.
   */
  private List<JsBridgeEntrance> entrances;

  /**
   * Denotes whether we have successfully injected entrances ahead of time yet.
   */
  private boolean entrancesLoaded = false;
  private JsMethodParser methodParser;
  private String lastUrl;

  /**
   * Dispatchers, entrance list and parser are created only when the prompt bridge is enabled;
   * otherwise they stay null and the getters return null.
   */
  public BaseChromeClient(@NonNull final WebView webView) {
    if (Utils.isPromptBridgeEnabled()) {
      methodDispatcher = new MethodDispatcher<>(webView);
      compatDispatcher = new MethodDispatcher<>(webView);
      entrances = new ArrayList<>();
      methodParser = new JsMethodParser();
    }
  }

  @Nullable
  MethodDispatcher<JsMethod> getMethodDispatcher() {
    return methodDispatcher;
  }

  @Deprecated
  @Nullable
  MethodDispatcher<JsMethodCompat> getCompatDispatcher() {
    return compatDispatcher;
  }

  void addEntrance(@NonNull final JsBridgeEntrance entrance) {
    entrances.add(entrance);
  }

  @Override
  public void onProgressChanged(final WebView view, final int newProgress) {
    if (Utils.isPromptBridgeEnabled()) {
      // At 25 percent or less the page counts as starting, so the flag is cleared to allow a new
      // injection. Above that, a URL different from lastUrl injects early, for example at 30
      // percent on a new page.
      if (newProgress <= 25) {
        this.entrancesLoaded = false;
      } else if (!entrancesLoaded && !TextUtils.equals(lastUrl, view.getUrl())) {
        // Check if the user is on a new page. If we are, then inject the entrances.
        injectEntrances(view);
      }

      // Past 75 percent, entrances are injected even when the URL matches lastUrl, as on a reload
      // of the same page.
      if (newProgress > 75 && !entrancesLoaded) {
        // If we haven't loaded the entrances yet, then inject it now.
        injectEntrances(view);
      }
    }
    super.onProgressChanged(view, newProgress);
  }

  private void injectEntrances(@NonNull final WebView view) {
    // The flag and URL are recorded before loading, so later progress callbacks on this page do
    // not inject again.
    entrancesLoaded = true;
    lastUrl = view.getUrl();

    for (final JsBridgeEntrance entrance : entrances) {
      view.loadUrl(entrance.getScriptUrl());
    }
  }

  @Override
  public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
    boolean ret;
    if (Utils.isPromptBridgeEnabled()) {
      // A handled message is confirmed with a fixed success body and true is returned, so the
      // default prompt handling is skipped.
      if (this.dispatch(message)) {
        final String success = "{\"code\": 200, \"result\":\"\"}";
        result.confirm(success);
        ret = true;
      } else {
        ret = super.onJsPrompt(view, url, message, defaultValue, result);
      }
    } else {
      ret = super.onJsPrompt(view, url, message, defaultValue, result);
    }
    return ret;
  }

  private boolean dispatch(String message) {
    // The newer JsMethod format is tried first and the compat format second; the result is true
    // only when one parses and its dispatcher accepts it.
    final JsMethod method = methodParser.parseJsMethod(message);
    boolean ret;

    if (method != null) {
      Logger.debug("Dispatching method " + method.getName());
      ret = methodDispatcher.dispatch(method);
    } else {
      final JsMethodCompat methodCompat = methodParser.parseJsMethodCompat(message);
      if (methodCompat != null) {
        Logger.debug("Dispatching compat method " + methodCompat.getName());
        ret = compatDispatcher.dispatch(methodCompat);
      } else {
        ret = false;
      }
    }
    return ret;
  }

}
