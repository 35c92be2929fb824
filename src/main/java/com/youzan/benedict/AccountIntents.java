/*
 * An empty interface that declares no constants or methods.
 */
package com.youzan.benedict;

public interface AccountIntents {
}
