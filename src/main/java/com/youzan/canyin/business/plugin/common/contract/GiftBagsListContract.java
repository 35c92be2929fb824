package com.youzan.canyin.business.plugin.common.contract;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.plugin.common.model.GiftBagsModel;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface GiftBagsListContract {
    interface Presenter extends AbsPresenter {
        void loadGiftBags();

        /**
         * Paged loading; refresh restarts from the first page.
         */
        void loadMoreGiftBags();

        void refreshGiftBags();
    }

    interface View extends AbsView<Presenter> {

        void showGiftBags(GiftBagsModel giftBags);

        void showEmpty();

        /**
         * The throwable may be null when there is no exception to report.
         */
        void showError(@Nullable Throwable t);

        void setLoading(boolean loading);
    }
}
