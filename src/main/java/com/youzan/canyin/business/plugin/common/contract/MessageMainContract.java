package com.youzan.canyin.business.plugin.common.contract;

import android.content.Intent;

import com.youzan.canyin.business.plugin.common.model.MessageTypeModel;
import com.youzan.canyin.business.plugin.common.remote.response.MessageMainInfoResponse;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

import java.util.List;

public interface MessageMainContract {
    interface Presenter extends AbsPresenter {

        void loadMessageTypes();

        /**
         * Reads the launching intent, presumably to jump straight to a message or detail.
         */
        void handleIntent(Intent intent);

        void refreshMessages();
    }

    interface View extends AbsView<Presenter> {
        /**
         * The flag decides whether the type list is visible.
         */
        void showMessageTypes(List<MessageTypeModel> types, boolean show);

        void showMessage(String id);

        void showMessageDetail(String id, String status);

        void showMessageType(MessageTypeModel type);

        void showProgress();

        void showMainInfo(MessageMainInfoResponse response);

        void showEmpty();

        void hideProgress();
    }
}
