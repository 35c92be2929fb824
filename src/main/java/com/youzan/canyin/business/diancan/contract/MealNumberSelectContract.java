/*
 * Pairs a meal-number picker view with its presenter: the presenter receives the chosen number
 * through selectMealNumber, and the view offers number display, loading-dialog and open-ordering
 * hooks.
 */
package com.youzan.canyin.business.diancan.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface MealNumberSelectContract {

    interface View extends AbsView<Presenter> {

        void showMealNumbers();

        void showLoadingDialog();

        void hideLoadingDialog();

        void openOrdering();

    }

    interface Presenter extends AbsPresenter {

        void selectMealNumber(int num);

    }
}
