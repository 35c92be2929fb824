/*
 * Empty utility class with no members, state or behaviour.
 */
package com.youzan.canyin.common.utils;

public class AnimUtils {
}
