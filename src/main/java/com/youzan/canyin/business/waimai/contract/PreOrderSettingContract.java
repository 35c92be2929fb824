/*
 * Defines the pre-order settings screen. The presenter toggles pre-ordering, lets the user pick
 * advance days and an interval, applies a loaded config and saves it, and the view shows the state
 * as text and closes after saving.
 */
package com.youzan.canyin.business.waimai.contract;

import android.content.Intent;

import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.core.base.mvp.AbsPresenter;

public class PreOrderSettingContract {

    public interface View extends WMView<Presenter> {

        void showPreOrderState(boolean open, String advanceDayText, String intervalText);

        void finishAfterSave();

    }

    public static abstract class Presenter extends WMPresenter implements AbsPresenter {
        public abstract void chooseAdvanceDay();

        /**
         * Parameters come in the order data, resultCode, requestCode, which is the reverse of
         * WMPresenter.onActivityResult, so callers must map them explicitly.
         */
        public abstract void handleActivityResult(Intent data, int resultCode, int requestCode);

        public abstract void applyConfig(WmConfigEntity config);

        public abstract void setPreOrderEnabled(boolean enable);

        public abstract void chooseInterval();

        public abstract void savePreOrderSetting();
    }
}
