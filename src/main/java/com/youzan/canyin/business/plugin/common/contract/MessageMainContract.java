/*
 * Links the message main screen to its presenter. The presenter loads message types, applies a
 * type returned from the type settings screen and opens top-up. The view shows the type list,
 * message stock, shop name and logo, one updated type and top-up info, with separate calls for
 * hiding loading and for showing and hiding progress.
 */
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
         * Reads the message type that its settings screen saved from the result and shows it.
         */
        void handleTypeResult(Intent intent);

        void openTopUp();
    }

    interface View extends AbsView<Presenter> {
        void showMessageTypes(List<MessageTypeModel> types, boolean show);

        void showStock(String stockNum);

        void showShop(String name, String logo);

        void showMessageType(MessageTypeModel type);

        void showProgress();

        void showTopUp(MessageMainInfoResponse mainInfo);

        void hideLoading();

        void hideProgress();
    }
}
