// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: a clipboard share.
package com.youzan.ovulaovum.model;

public class CopyInfo extends ShareInfo {
}
