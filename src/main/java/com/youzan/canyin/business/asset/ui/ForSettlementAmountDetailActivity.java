/*
 * Shows the detail of one settlement record. The trade number and goods name from the intent
 * extras go to ForSettlementAmountDetailFragment, which loads and displays the record.
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class ForSettlementAmountDetailActivity extends BackableActivity {

    private ForSettlementAmountDetailFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.detail);
        String tradeNo = getIntent().getStringExtra("for_settlement_amount_detail_trade_no_key");
        String goodsName = getIntent().getStringExtra("for_settlement_amount_detail_goods_name_key");
        // A fresh fragment is made on every onCreate; replace swaps out any instance restored into
        // the container.
        fragment = ForSettlementAmountDetailFragment.newInstance(tradeNo, goodsName);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment_container, fragment).commit();
    }
}
