package com.youzan.fringe.method;

/**
 * A call in the current protocol: the page sends it as JSON, {"name": ...}.
 */
public class JsMethod implements Method {

  /**
   * Filled by Gson; a null or empty name makes CommonInterface return false.
   */
  public String name;

  @Override
  public String getName() {
    return name;
  }
}
