/*
 * Declares no members, so it holds no constants or methods here.
 */
package com.youzan.canyin.common.print;

public interface PrinterSetState {
}
