/*
 * Debug and error logging that writes nothing while enabled is false and drops null or empty
 * messages. The one-argument overloads use a fixed default tag.
 */
package com.youzan.fringe.util;

import android.text.TextUtils;
import android.util.Log;

public final class Logger {

  private static boolean enabled = false;

  static boolean isEnabled() {
    return enabled;
  }

  public static void debug(String tag, String msg) {
    if (!isEnabled()) {
      return;
    }

    if (!TextUtils.isEmpty(msg)) {
      Log.d(tag, msg);
    }
  }

  public static void debug(String msg) {
    debug("FringeJsBridge", msg);
  }

  public static void error(String tag, String msg) {
    if (!isEnabled()) {
      return;
    }

    if (!TextUtils.isEmpty(msg)) {
      Log.e(tag, msg);
    }
  }

  public static void error(String msg) {
    error("FringeJsBridge", msg);
  }

}
