package com.youzan.canyin.business.plugin.common.contract;

import com.youzan.canyin.business.plugin.common.model.MessageTypeModel;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

public interface MessageTypeContract {
    interface Presenter extends AbsPresenter {

        void loadMessageType();

        /**
         * Time and status are the integer codes later echoed back through showSettings.
         */
        void saveSettings(boolean sms, int time, int status);

        String getTypeName();
    }

    interface View extends AbsView<Presenter> {
        void showMessageType(MessageTypeModel type);

        void showProgress();

        void showSettings(String timeDetail, boolean sms, String messageTypeDetail, boolean showSwitch, boolean open, int time, int status);

        void showSwitch(boolean open);

        void hideProgress();
    }
}
