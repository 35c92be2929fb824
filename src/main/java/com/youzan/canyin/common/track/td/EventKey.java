/*
 * Declares no members; it is only a type that other code can implement or reference.
 */
package com.youzan.canyin.common.track.td;

public interface EventKey {
}
