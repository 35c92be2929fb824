/*
 * MVP contract for sharing: the presenter shares a chosen HunterItem from an Activity and turns a
 * Weibo SDK BaseResponse into user feedback, while the view only shows or hides progress.
 */
package com.youzan.canyin.common.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.youzan.canyin.common.share.hunterview.HunterItem;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface ShareContract {
    interface View extends AbsView<ShareContract.Presenter> {
        void showProgress();

        void hideProgress();
    }

    interface Presenter extends AbsPresenter {
        void shareHunterItem(Activity activity, HunterItem hunterItem);

        void handleShareResult(BaseResponse resp);
    }
}
