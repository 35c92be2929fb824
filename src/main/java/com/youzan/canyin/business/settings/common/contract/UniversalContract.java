package com.youzan.canyin.business.settings.common.contract;

import android.support.annotation.Nullable;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/** 通用设置 */
public interface UniversalContract {

    interface View extends AbsView<Presenter> {
        /**
         * The "show sales volume" value after a load or a save; the throwable when that failed
         * (the value is then the one shown before).
         */
        void showResult(@Nullable Throwable throwable, boolean checked);
    }

    interface Presenter extends AbsPresenter {
        void loadSetting();

        void saveSetting(boolean checked);
    }
}
