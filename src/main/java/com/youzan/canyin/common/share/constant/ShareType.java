/*
 * Declares an empty public class with no fields or methods.
 */
package com.youzan.canyin.common.share.constant;

public class ShareType {
}
