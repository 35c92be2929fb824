/*
 * An empty interface that declares no members.
 */
package com.youzan.canyin.common;

public interface BIZ {

}
