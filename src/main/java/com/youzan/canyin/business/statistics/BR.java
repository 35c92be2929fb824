/*
 * Empty class with no fields or methods.
 */
package com.youzan.canyin.business.statistics;

public class BR {
}
