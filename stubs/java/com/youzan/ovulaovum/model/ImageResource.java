// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: where a share's image comes
// from (REMOTE: its image URL is downloaded).
package com.youzan.ovulaovum.model;

public enum ImageResource {
    REMOTE
}
