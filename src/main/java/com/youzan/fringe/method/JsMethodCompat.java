package com.youzan.fringe.method;

/**
 * A call in the old protocol: the method name and its params as the page sent them (a JSON string).
 */
@Deprecated
public class JsMethodCompat implements Method {

  private final String method;
  private final String params;

  /**
   * params stays unparsed JSON text; subscribers read it through getParams.
   */
  public JsMethodCompat(String method, String params) {
    this.method = method;
    this.params = params;
  }

  @Override
  public String getName() {
    return method;
  }

  public String getParams() {
    return params;
  }
}
