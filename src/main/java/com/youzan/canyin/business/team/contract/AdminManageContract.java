/*
 * Defines the view and presenter pair for managing one admin: adding one by mobile and level,
 * loading one by uid, changing a level and removing one. Results come back through the view's
 * matching callbacks, such as onAdminAdded, onLevelSaved and onAdminRemoved, with progress shown
 * around each request.
 */
package com.youzan.canyin.business.team.contract;

import com.youzan.canyin.business.team.entity.AdminEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.Map;

public interface AdminManageContract {
    interface View extends AbsView<Presenter> {

        void onLevelSaved(int level);

        void showAdmin(AdminEntity adminEntity);

        void offerInvitation(String mobile);

        void showCountry(String countryCode, String countryName);

        void onAdminRemoved();

        void onAdminAdded();

        void showProgress();

        void hideProgress();

    }

    interface Presenter extends AbsPresenter {
        void loadCountryName(String countryCode);

        void addAdmin(String mobile, int level, Map<String, String> fields);

        void loadAdmin(String uid);

        void updateAdminLevel(String uid, int level, Map<String, String> fields);

        /**
         * Removes the admin.
         */
        void deleteAdmin(String uid, Map<String, String> fields);

        void verifyAdmin(String mobile, int level, Callback callback);

        void sendInvitation(String mobile, int level);

        /**
         * Receives the outcome of verifyAdmin as a string value and an int operation code, which
         * the caller uses to decide what to do next.
         */
        interface Callback {
            void onResult(String value, int operation);
        }

    }
}
