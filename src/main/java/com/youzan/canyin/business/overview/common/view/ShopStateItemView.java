/*
 * Renders one row of the shop-state popup: a title, an optional description, an action button and
 * a divider, all taken from the shop_state_item_view layout. The constructor inflates the layout
 * and finds the child views, so bind can be called straight away. bind fills the row from an
 * AppStateEntity and wires the button to a callback, and the caller decides whether the divider
 * shows.
 */
package com.youzan.canyin.business.overview.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.business.overview.common.entity.AppStateEntity;
import com.youzan.canyin.core.utils.ViewUtil;

public class ShopStateItemView extends RelativeLayout{
    private TextView titleView;
    private TextView descView;
    private TextView actionButton;
    private View divider;

    public ShopStateItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * A null entity leaves the row untouched. An empty typeName keeps the layout's title text, and
     * an empty remark hides the description rather than showing it blank.
     */
    public void bind(AppStateEntity entity,
            final OnStateButtonClickListener listener,
            boolean needShowDivider) {
        if (entity == null) {
            return;
        }

        if (!TextUtils.isEmpty(entity.typeName)) {
            titleView.setText(entity.typeName);
        }

        if (TextUtils.isEmpty(entity.remark)) {
            descView.setVisibility(GONE);
        } else {
            descView.setText(entity.remark);
        }

        // appType 0 gets the purchase-order label on a red round background; every other appType
        // gets the settings label on green.
        if (entity.appType == 0) {
            actionButton.setText(R.string.purchase_order);
            actionButton.setBackgroundResource(R.drawable.btn_round_red);
        } else {
            actionButton.setText(R.string.setting);
            actionButton.setBackgroundResource(R.drawable.btn_round_green);
        }
        // With a null listener no click handler is attached.
        if (listener != null) {
            actionButton.setOnClickListener(new OnClickListener() {
                @Override public void onClick(View v) {
                    listener.onButtonClick();
                }
            });
        }

        divider.setVisibility(needShowDivider ? VISIBLE : GONE);
    }

    private void initView() {
        LayoutInflater.from(getContext())
                .inflate(R.layout.shop_state_item_view, this);

        titleView = (TextView) ViewUtil.findViewSafe(this, R.id.shop_state);
        descView = (TextView) ViewUtil.findViewSafe(this, R.id.shop_state_dec);
        actionButton = (TextView) ViewUtil.findViewSafe(this, R.id.shop_state_btn);
        divider = ViewUtil.findViewSafe(this, R.id.divider);
    }

    public interface OnStateButtonClickListener {
        void onButtonClick();
    }
}
