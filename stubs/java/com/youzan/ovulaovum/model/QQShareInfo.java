// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: a QQ share.
package com.youzan.ovulaovum.model;

public class QQShareInfo extends ShareInfo {
}
