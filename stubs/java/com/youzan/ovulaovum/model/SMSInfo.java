// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: a SMS share.
package com.youzan.ovulaovum.model;

public class SMSInfo extends ShareInfo {
}
