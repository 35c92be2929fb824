// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: a QZone share.
package com.youzan.ovulaovum.model;

public class QZoneShareInfo extends ShareInfo {
}
