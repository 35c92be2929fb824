/*
 * Declares an empty public class with no fields or methods.
 */
package com.youzan.canyin.core.utils;

public class Compress {
}
