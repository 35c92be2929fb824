package com.youzan.canyin.business.waimai.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;

/**
 * Groups the presenter and view for the delivery radius settings screen.
 */
public class DeliveryConfigContract {
    public static abstract class Presenter extends WMPresenter implements AbsPresenter  {
        public abstract void showWebConfig();

        public abstract void openThirdParty();
    }

    /**
     * The view renders the loaded third-party delivery state; progress display comes from WMView.
     */
    public interface View extends WMView<Presenter> {
        void showThirdPartyStatus(int thirdDelivery);

    }
}
