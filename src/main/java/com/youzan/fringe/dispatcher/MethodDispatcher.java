package com.youzan.fringe.dispatcher;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.WebView;

import com.youzan.fringe.method.Method;
import com.youzan.fringe.subscriber.Subscriber;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes methods coming from the web view to subscribers registered by name; at most one
 * subscriber per name.
 */
public class MethodDispatcher<T extends Method> {

  /**
   * the target web view
   */
  protected WebView                    webView;
  /**
   * name -> subscribers
   */
  protected Map<String, Subscriber<T>> subscribers;

  private Handler handler;

  public MethodDispatcher(@NonNull WebView webView) {
    this.webView = webView;
    this.subscribers = new HashMap<>();
    // Handler on the web view context's main looper, so subscribers always run on the UI thread
    // whatever thread dispatch is called from.
    this.handler = new Handler(webView.getContext().getMainLooper());
  }

  /**
   * JS method based on the method name, in order to find and invoke the subscriber which
   * has been registered by JS.
   * @param method the method which will be dispatched.
   */
  public boolean dispatch(@NonNull final T method) {
    final String name = method.getName();
    // A null or empty name can never match a subscriber, so it is rejected before the lookup.
    if (TextUtils.isEmpty(name)) {
      return false;
    }
    final Subscriber subscriber = subscribers.get(name);
    if (subscriber != null) {
      // Handling is posted, not run inline: true means a subscriber was found and queued, not that
      // it has finished.
      handler.post(new Runnable() {
        @Override
        public void run() {
          subscriber.handle(webView, method);
        }
      });
      return true;
    }
    return false;
  }

  /**
   * Register a subscriber to the dispatcher, in order to get URL method information.
   * @param subscriber the subscriber which will be registered.
   */
  public void register(@NonNull Subscriber<T> subscriber) {
    // A second subscriber with the same name throws instead of replacing the first.
    if (subscribers.get(subscriber.getName()) != null) {
      throw new IllegalArgumentException("Subscriber named " + subscriber.getName() +
              "has already existed.");
    }
    subscribers.put(subscriber.getName(), subscriber);
  }
}
