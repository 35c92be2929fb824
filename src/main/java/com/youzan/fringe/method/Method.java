package com.youzan.fringe.method;

/**
 * A call from the page, dispatched to the subscriber registered under its name.
 */
public interface Method {

  /**
   * The dispatch key, matched against a subscriber's getName().
   */
  String getName();
}
