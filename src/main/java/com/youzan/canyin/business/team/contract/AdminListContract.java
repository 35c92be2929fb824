/*
 * Defines the view and presenter pair for the admin list: the presenter loads or refreshes admins
 * and reports back through the view's progress, level and list callbacks.
 */
package com.youzan.canyin.business.team.contract;

import com.youzan.canyin.business.team.entity.AdminListEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface AdminListContract {
    interface View extends AbsView<Presenter> {
        /**
         * The level of the signed-in admin, as the list answer gives it.
         */
        void saveAdminLevel(int adminLevel);

        /**
         * Shows a single admin, while showAdminList takes the whole list at once.
         */
        void showAdmin(AdminListEntity admin);

        void showAdminList(List<AdminListEntity> list);

        void showProgress();

        void hideProgress();
    }

    interface Presenter extends AbsPresenter {
        void loadAdmins();

        void refresh();
    }
}
