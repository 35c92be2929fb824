package com.youzan.fringe.internal;

import java.util.List;

/**
 * The message a bridge shim sends through prompt(): {"method": name, "types": ["String"], "args": [json]}.
 */
class JsMethodModel {

  /**
   * In these shims this is "call" for CommonEntrance, or the old method name for CompatEntrance.
   */
  String method;
  List<String> types;
  List<String> args;
}
