/*
 * Declares an empty view and presenter pair, so all behavior comes only from the base MVP
 * interfaces.
 */
package com.youzan.canyin.business.team.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface TeamCreateSuccessContract {

    interface View extends AbsView<Presenter> {

    }

    interface Presenter extends AbsPresenter {
    }
}
