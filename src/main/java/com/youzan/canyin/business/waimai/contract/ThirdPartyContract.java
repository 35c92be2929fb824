package com.youzan.canyin.business.waimai.contract;

import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;

import java.util.List;

/**
 * Contract for third-party delivery channel settings.
 */
public interface ThirdPartyContract {

    interface View extends WMView<Presenter> {

        /**
         * The two lists and the plan id are passed together so the view can match channels against
         * their status.
         */
        void showChannels(List<WmConfigEntity.SupportChannel> channelList,
                List<WmConfigEntity.DeliveryChannelStatus> deliveryChannelStatusList, int shopPlanId);

        void setChannelEnabled(boolean isChecked);

        /**
         * isDps tells the view which kind of save produced the result.
         */
        void showSaveResult(boolean isOk, boolean isDps, String message);

    }

    abstract class Presenter extends WMPresenter implements AbsPresenter {
        public abstract void loadChannels();

        /**
         * Bundles every field of the channel form into one save call.
         */
        public abstract void saveChannelConfig(boolean channelEnabled, boolean isThrird,
                                               String channelConfig, boolean isAutoCreateOrder, int delayTime);

        public abstract void onSubmitClick();
    }
}
