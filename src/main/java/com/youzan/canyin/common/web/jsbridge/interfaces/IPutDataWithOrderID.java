/*
 * An empty marker interface that declares no methods for implementers to provide.
 */
package com.youzan.canyin.common.web.jsbridge.interfaces;

public interface IPutDataWithOrderID {
}
