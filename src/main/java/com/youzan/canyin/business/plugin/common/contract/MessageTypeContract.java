package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.MessageTypeModel;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface MessageTypeContract {
    interface Presenter extends AbsPresenter {

        void loadMessageType();

        /**
         * Saves whether the type is sent and the first and last hour in which it is sent.
         */
        void saveSettings(boolean open, int startHour, int endHour);

        String getTypeName();
    }

    interface View extends AbsView<Presenter> {
        void onSettingsSaved(MessageTypeModel type);

        void showProgress();

        void showSettings(String name, boolean open, String text, boolean paid, boolean timeSet, int start, int end);

        void showSwitch(boolean open);

        void hideProgress();
    }
}
