/*
 * Host callback that DoActionSubscriber invokes to cancel a diancan for a table.
 */
package com.youzan.canyin.common.web.jsbridge.interfaces;

import android.content.Context;

/**
 * <p>
 * 撤销点餐
 */

public interface ICancelDiancan {

    void cancelDiancan(Context context, long tableId, String diancanId);
}
