package com.youzan.canyin.business.goods.contract;

import com.youzan.canyin.core.base.mvp.AbsPresenter;

/**
 * Placeholder contract; neither side declares any methods.
 */
public class SelectGoodsContract {
    public interface View {

    }

    public interface Presenter extends AbsPresenter {
    }
}
