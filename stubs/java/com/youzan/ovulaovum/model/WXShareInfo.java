// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: a WeChat share.
package com.youzan.ovulaovum.model;

public class WXShareInfo extends ShareInfo {
}
