// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: what a share carries.
package com.youzan.ovulaovum.model;

public enum ShareType {
    WEB_PAGE, SINGLE_PIC
}
