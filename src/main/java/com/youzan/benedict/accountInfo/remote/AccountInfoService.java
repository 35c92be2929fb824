/*
 * Declares a public interface with no request methods.
 */
package com.youzan.benedict.accountInfo.remote;

public interface AccountInfoService {
}
