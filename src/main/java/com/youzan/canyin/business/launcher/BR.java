/*
 * Public class with no fields, methods or nested types.
 */
package com.youzan.canyin.business.launcher;

public class BR {
}
