package com.youzan.fringe.util;

import android.content.Context;
import android.os.Build;

public final class Utils {

  private Utils() {
  }

  /**
   * addJavascriptInterface is unsafe below API 17, so there the page talks through prompt() instead.
   */
  public static boolean isPromptBridgeEnabled() {
    // JELLY_BEAN_MR1 is API 17, so the prompt bridge runs on API 16 and below.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
  }

  public static String getDataDirectory(Context context) {
    return context.getApplicationInfo() == null ? null : context.getApplicationInfo().dataDir;
  }
}
