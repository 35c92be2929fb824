/*
 * Links a gift-bag list view to its presenter. The presenter loads, ends or deletes the gift bag;
 * the view shows it, an empty state, an error with an optional cause, or whether the deletion
 * worked.
 */
package com.youzan.canyin.business.plugin.common.contract;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.plugin.common.model.GiftBagsModel;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface GiftBagsListContract {
    interface Presenter extends AbsPresenter {
        void loadGiftBags();

        /**
         * Deletes the gift bag; endGiftBags ends it and then loads it again.
         */
        void deleteGiftBags();

        void endGiftBags();
    }

    interface View extends AbsView<Presenter> {

        void showGiftBags(GiftBagsModel giftBags);

        void showEmpty();

        void showError(@Nullable Throwable t);

        void onDeleteResult(boolean deleted);
    }
}
