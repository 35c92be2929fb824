/*
 * Defines the third-party delivery screen. The presenter loads the current settings and pushes
 * them to the view as flags, the list of supported channels with their statuses, and the selected
 * channel. The user's edits return through saveChannelConfig.
 */
package com.youzan.canyin.business.waimai.contract;

import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;

import java.util.List;

public interface ThirdPartyContract {

    interface View extends WMView<Presenter> {

        /**
         * The two lists and the selected channel are passed together so the view can match channels
         * against their status.
         */
        void showChannels(List<WmConfigEntity.SupportChannel> channelList,
                List<WmConfigEntity.DeliveryChannelStatus> deliveryChannelStatusList, int selectedChannel);

        void setClauseChecked(boolean checked);

        void showDeliverySettings(boolean thirdDelivery, boolean autoCall, String autoCallDelayTime);

    }

    abstract class Presenter extends WMPresenter implements AbsPresenter {
        public abstract void openServiceClause();

        /**
         * The first three arguments mirror showDeliverySettings, followed by whether the service
         * agreement was accepted and the chosen channel id.
         */
        public abstract void saveChannelConfig(boolean isThirdDelivery, boolean isAutoCall,
                                               String autoCallDelayTime, boolean agreeServiceAgreement, int deliveryChannel);

        public abstract void loadDeliverySettings();
    }
}
