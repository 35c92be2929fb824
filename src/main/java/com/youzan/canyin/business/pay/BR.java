/*
 * An empty public class with no fields or methods.
 */
package com.youzan.canyin.business.pay;

public class BR {
}
