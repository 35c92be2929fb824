/*
 * Concrete tile that fills in the navigation hooks. Choosing a diner count opens
 * ConfirmCustomerNumberFragment and the cart opens DianCanWebFragment; both get the table's id and
 * number in a bundle under key_table_id and key_table_no.
 */
package com.youzan.canyin.business.diancan.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.youzan.canyin.business.diancan.entity.TableEntity;
import com.youzan.canyin.business.diancan.ui.ConfirmCustomerNumberFragment;
import com.youzan.canyin.business.diancan.ui.DianCanWebFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;

@Keep
public class EatInTableView extends AbsEatInTableView {

    public EatInTableView(Context context) {
        super(context);
    }

    @Override
    protected void gotoSelectMealNumber(long tableId, String tableNo) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_table_id", tableId);
        bundle.putString("key_table_no", tableNo);
        CommonFragmentActivityHandler.newBuilder(ConfirmCustomerNumberFragment.class).putAllArguments(bundle).start(getContext());
    }

    @Override
    public void gotoShoppingCart(long tableId, String tableNo) {
        Bundle bundle = new Bundle();
        bundle.putLong("key_table_id", tableId);
        bundle.putString("key_table_no", tableNo);
        CommonFragmentActivityHandler.newBuilder(DianCanWebFragment.class).putAllArguments(bundle).start(getContext());
    }

    /**
     * 正在点餐中の餐桌点击事件
     * @param entity 餐桌
     */
    @Override
    protected void onClickWhenOrdering(TableEntity entity){
        // diancanStatus 1 opens the cart and 2 opens the order detail; any other value makes the
        // tap do nothing.
        if (1 == entity.diancanStatus) {//跳转到购物车
            gotoShoppingCart(entity.tableId, entity.tableNo);
        } else if (2 == entity.diancanStatus) {//跳转到点餐详情
            gotoDiancanDetail(entity);
        }
    }
}
