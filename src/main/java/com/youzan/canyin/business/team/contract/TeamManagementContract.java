package com.youzan.canyin.business.team.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/**
 * MVP contract of the shop management screen (canyin://team/management).
 */
public interface TeamManagementContract {

    interface Presenter extends AbsPresenter {
        void start();

        void gotoTeamInfo();

        void openTeamUrl();

        void onOrderClick();

        void onCertifyClick();

        void gotoAdminList();
    }

    interface View extends AbsView<Presenter> {
        void showShopInfo(String name, String logo);

        void showOrderStatus(String status);

        void setCertStatusText(String text);

        void setCertHintText(String hint);

        void showLoading();

        void hideLoading();
    }
}
