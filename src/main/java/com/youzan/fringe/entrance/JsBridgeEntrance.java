package com.youzan.fringe.entrance;

/**
 * A bridge object injected into each page as a javascript: URL before the page can call in.
 */
public interface JsBridgeEntrance {

  /**
   * Returns a javascript: URL that defines the bridge object and sets isReadyForYouZanJSBridge.
   */
  String getScriptUrl();
}
