/*
 * An empty marker type that declares no methods to implement.
 */
package com.youzan.benedict.facade;

public interface ZanAccountCallback {
}
