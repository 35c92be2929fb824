/*
 * An empty public class with no fields or methods.
 */
package com.youzan.mobile.zui.recyclerview;

public class Lists {
}
