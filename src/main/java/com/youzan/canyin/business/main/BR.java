/*
 * Declares an empty public class with no fields or methods.
 */
package com.youzan.canyin.business.main;

public class BR {
}
