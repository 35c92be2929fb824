/*
 * Defines the view and presenter pair for editing a shop contact's name, hotline and phone number.
 * onBack takes the same three values as submitContactNumber, so the presenter also receives the
 * current field values when the user leaves.
 */
package com.youzan.canyin.business.team.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface ContactNumberContract {
    interface Presenter extends AbsPresenter {
        void loadContactNumber();

        void submitContactNumber(String phoneNumber, String contactName, String hotline);

        void onBack(String phoneNumber, String contactName, String hotline);

    }

    interface View extends AbsView<Presenter> {
        void showContact(String contactName, String hotline, String phoneNumber);

        void showLoadingIndicator();

        void hideLoadingIndicator();

    }
}
