/*
 * Empty interface with no members, so implementing it requires nothing.
 */
package com.youzan.canyin.common.push;

public interface Action {
}
