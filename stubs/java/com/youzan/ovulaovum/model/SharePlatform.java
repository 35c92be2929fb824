// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: where a share goes.
package com.youzan.ovulaovum.model;

public enum SharePlatform {
    WX_SESSION, WX_TIMELINE, WEIBO, QQ, QZONE, SMS, CLIPBOARD
}
