package com.youzan.canyin.common;

/**
 * 所有的远程接口调用Service
 */
public interface RemoteCalls {
}
