/*
 * Empty nested interfaces, one per share platform: WeChat, Weibo and QQ.
 */
package com.youzan.canyin.common.share.constant;

public interface ShareAppKey {
    //微信
    interface WeChat {
    }

    //微博
    interface WeiBo {
    }

    // QQ
    interface QQ {
    }
}
