/*
 * Injected script that defines window.YZAndroidJS once and, for each call, sends the method 'call'
 * through prompt() with the JSON (stringified unless it is a string) as its one String argument.
 */
package com.youzan.fringe.entrance;

/**
 * Defines window.YZAndroidJS.call(json) for prompt() mode; json is the method, {"name": ...}.
 */
public class CommonEntrance implements JsBridgeEntrance {

  @Override
  public String getScriptUrl() {
    return "javascript:(function(){if(window.YZAndroidJS){return;}"
        + "window.YZAndroidJS={call:function(json){"
        + "return prompt(JSON.stringify({method:'call',types:['String'],"
        + "args:[typeof json==='string'?json:JSON.stringify(json)]}));}};"
        + "window.isReadyForYouZanJSBridge=true;})()";
  }
}
