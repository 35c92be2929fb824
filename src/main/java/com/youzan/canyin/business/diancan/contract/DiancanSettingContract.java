/*
 * Pairs a settings view with a presenter that declares no methods of its own. The view shows a
 * numeric value and a toggle's text, and shows or hides a loading state.
 */
package com.youzan.canyin.business.diancan.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/** 点餐设置 */
public interface DiancanSettingContract {

    interface View extends AbsView<Presenter> {
        /** 显示设置数值 */
        void showSettingValue(int value);
        /** 显示设置开关的文本内容 */
        void showSettingText(String text);

        void showLoading();

        void hideLoading();
    }

    interface Presenter extends AbsPresenter {
    }
}
