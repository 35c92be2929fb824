/*
 * Progress view contract that QiNiuService drives around an upload.
 */
package com.youzan.canyin.core.module.qiniu;

public interface QiniuProgress {

    void prepare();

    void setTimeout(int timeout);

    void setCancelable(boolean cancel);

    void reset();

    void dismiss();

    boolean isShowing();

    void show();

}
