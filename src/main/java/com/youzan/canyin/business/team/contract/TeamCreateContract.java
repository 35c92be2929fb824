package com.youzan.canyin.business.team.contract;

import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

/**
 * MVP contract of the shop creation form: logo, name, business type, address, service time and
 * phone.
 */
public interface TeamCreateContract {

    interface Presenter extends AbsPresenter {
        void start();

        void pickLogo();

        void editTeamName();

        void showBusinessTypePicker();

        void gotoSelectAddress();

        void gotoServiceTime();

        /**
         * Validates the form, uploads the logo when needed and creates the shop; with
         * toDistribution the delivery settings open next instead of the success page.
         */
        void submit(String teamFrom, boolean toDistribution);

        void openForumThreadTwo();

        void openForumThreadThree();

        void onBack();

        List<String> getBusinessTypeNames();
    }

    interface View extends AbsView<Presenter> {
        String getLogoPath();

        String getLogoUrl();

        void setLogoUrl(String url);

        String getTeamName();

        String getBusinessName();

        void setBusinessType(String name);

        AddressInfo getAddressInfo();

        TeamServiceTimeEntity getServiceTime();

        String getServiceTimeText();

        String getPhone();

        void showLoading();

        void hideLoading();
    }

    /**
     * The address picked on the map page.
     */
    class AddressInfo {
        public String province;
        public String city;
        public String countyId;
        public String area;
        public String address;
        public String lat;
        public String lng;
    }
}
