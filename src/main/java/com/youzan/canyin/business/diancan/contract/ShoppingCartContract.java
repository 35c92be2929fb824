/*
 * Splits the cart screen into three views, a header, the cart list and a footer, each typed to the
 * same Presenter so one presenter type can drive all of them. The header shows table data from a
 * DiancanResponse that may be null, plus empty and error states. The cart view shows goods detail,
 * the cart itself and payment state. The footer shows the item count and a price string, and
 * switches submission on or off.
 */
package com.youzan.canyin.business.diancan.contract;

import android.support.annotation.Nullable;

import com.youzan.canyin.business.diancan.entity.ShopCartEntity;
import com.youzan.canyin.business.diancan.remote.response.DiancanResponse;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.base.mvp.AbsPresenter;
import com.youzan.canyin.core.base.mvp.AbsView;

/** 购物车 */
public interface ShoppingCartContract {

    interface HeaderView extends AbsView<Presenter> {

        /** 餐桌信息 */
        void showHeaderInfo(@Nullable DiancanResponse response);

        void showLoading();

        void hideLoading();

        void showEmpty();

        void showError();
    }

    interface ShopCartView extends AbsView<Presenter> {

        /** 商品详情 */
        void showGoodsDetail(long goodsId, long skuId, String title, boolean isCheck, String attr);
        /** 获取商品列表 */
        void showShopCart(ShopCartEntity response);
        /** 购物车支付结果 */
        void showPayState(PayStateResponse response);

        void showLoading();

        void hideLoading();
    }

    interface FooterView extends AbsView<Presenter> {

        /** 统计（数量、价格） */
        void showOrderSummary(int num, String price);
        /** 购物车消息 */
        void showFooterInfo(DiancanResponse entity);
        /** 提交 */
        void setSubmitEnabled(boolean enable);

        void showLoading();

        void hideLoading();

        void showEmpty();
    }

    /**
     * Declares no methods of its own, so a presenter here is reached through the AbsView type
     * parameter of the three views.
     */
    interface Presenter extends AbsPresenter {

    }
}
