package com.youzan.canyin.business.plugin.common.contract;

import android.content.Intent;
import android.graphics.Bitmap;

import com.youzan.canyin.business.plugin.common.model.PosterUIModel;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface PosterEditContract {
    interface Presenter extends AbsPresenter {
        void loadPoster();

        /**
         * Takes the activity result from image picking, passing on the request and result codes
         * unchanged.
         */
        void handleImageResult(int requestCode, int resultCode, Intent data);

        void uploadPoster(Bitmap bitmap);

        void setTitle(String title);

        void savePoster();

        void setContent(String content);

        String getContent();
    }

    interface View extends AbsView<Presenter> {

        void showPoster(PosterUIModel posterModel);

        String getPosterTitle();

        void showImage(String qrUrl);

        void showTitle(String title);

        /**
         * Reports a failure with a numeric code and a message.
         */
        void showError(int code, String message);
    }
}
