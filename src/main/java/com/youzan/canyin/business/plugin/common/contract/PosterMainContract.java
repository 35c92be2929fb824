package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface PosterMainContract {
    interface Presenter extends AbsPresenter {

        void openThemePoster();

        void openLargePoster();

        void loadPosters();
    }

    interface View extends AbsView<Presenter> {

        /**
         * Called with the theme poster's picture and theme text, then the large poster's picture.
         */
        void showPoster(String themeImageUrl, String themeText, String largeImageUrl);

        void showProgress();

        void hideProgress();
    }
}
