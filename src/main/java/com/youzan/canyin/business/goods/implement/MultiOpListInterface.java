/*
 * Callbacks a list receives in multi-operation mode: mode toggles, bottom bar button clicks by id,
 * select-all, bar attachment and edit finish.
 */
package com.youzan.canyin.business.goods.implement;

import android.support.annotation.Keep;

import com.youzan.canyin.business.goods.view.MultiOpBottomView;

@Keep
public interface MultiOpListInterface {
    void onMultiOpModeChanged(boolean isMultiMode);

    void onMultiBarBtnClicked(int id);

    void onMultiEditFinish();

    void onMultiBarAllCheckedBtnClicked(boolean jumpToSKUList);

    void onMultiBarAdded(MultiOpBottomView bar);
}
