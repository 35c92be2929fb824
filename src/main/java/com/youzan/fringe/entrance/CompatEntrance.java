/*
 * Injected script that defines window.androidJS once, sends the method name and params
 * (stringified unless already a string) through prompt(), and marks the bridge ready.
 */
package com.youzan.fringe.entrance;

/**
 * Defines window.androidJS.call(method, params) for prompt() mode (the old protocol).
 */
@Deprecated
public class CompatEntrance implements JsBridgeEntrance {

  @Override
  public String getScriptUrl() {
    return "javascript:(function(){if(window.androidJS){return;}"
        + "window.androidJS={call:function(method,params){"
        + "return prompt(JSON.stringify({method:method,types:['String'],"
        + "args:[typeof params==='string'?params:JSON.stringify(params)]}));}};"
        + "window.isReadyForYouZanJSBridge=true;})()";
  }
}
