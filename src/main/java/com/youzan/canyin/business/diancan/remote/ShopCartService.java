/*
 * Declares no methods, so a service built from it offers no calls.
 */
package com.youzan.canyin.business.diancan.remote;

public interface ShopCartService {
}
