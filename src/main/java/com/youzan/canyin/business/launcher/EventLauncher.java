/*
 * Public marker interface that declares no methods, so implementing it adds nothing.
 */
package com.youzan.canyin.business.launcher;

public interface EventLauncher {
}
