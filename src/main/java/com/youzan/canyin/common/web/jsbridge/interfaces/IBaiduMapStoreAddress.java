package com.youzan.canyin.common.web.jsbridge.interfaces;

/**
 * <p>
 * 通过百度地图获取店铺地址 Activity 的 interface
 */

public interface IBaiduMapStoreAddress {

    /**
     * Asks the host to start picking a store address on the map.
     */
    void requestStoreAddress();

    /**
     * Receives the raw params string of the putData call as it came from the page.
     */
    void setStoreAddress(String donate);
}
