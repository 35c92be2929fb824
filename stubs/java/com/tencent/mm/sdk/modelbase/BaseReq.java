// Plain stand-in for the WeChat SDK (not served): a request from WeChat. The app is never
// installed here, so none arrives.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
