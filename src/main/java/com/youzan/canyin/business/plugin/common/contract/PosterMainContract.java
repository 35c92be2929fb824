package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface PosterMainContract {
    interface Presenter extends AbsPresenter {

        void loadPosters();

        void refreshPosters();

        void loadMorePosters();
    }

    interface View extends AbsView<Presenter> {

        /**
         * Called once for each poster to show.
         */
        void showPoster(String id, String imageUrl, String posterName);

        void showEmpty();

        void hideProgress();
    }
}
