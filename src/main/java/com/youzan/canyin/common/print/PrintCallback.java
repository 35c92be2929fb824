package com.youzan.canyin.common.print;

/**
 * 打印结果回调。
 */
public interface PrintCallback {

    /**
     * 打印成功。
     */
    void onSuccess();

    /**
     * 打印失败时调用。
     */
    void onFailure();
}
