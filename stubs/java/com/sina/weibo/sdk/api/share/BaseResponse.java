// Plain stand-in for the Weibo SDK (not served): Weibo's answer to a share (0 ok, 1 cancel, 2 fail).
package com.sina.weibo.sdk.api.share;

public abstract class BaseResponse {
    public int errCode;
}
