package com.youzan.canyin.business.orders.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.adapter.RetreatAdapter;
import com.youzan.canyin.business.orders.common.component.ImageProgressView;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsInfo;
import com.youzan.canyin.business.orders.common.entity.RecordItem;
import com.youzan.canyin.business.orders.contract.RetreatFootContract;
import com.youzan.canyin.business.orders.presenter.RetreatFoodPresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.titan.TitanRecyclerView;

/**
 * Returns dishes of an eat-in order: one minus tap takes one portion of a record back
 * (RetreatFoodPresenter), the confirm button ends the retreat and closes the screen.
 */
public class RetreatFoodActivity extends BackableActivity implements RetreatFootContract.View {

    private RetreatFootContract.Presenter presenter;
    private RetreatAdapter adapter;

    public static void start(Context context, EatinOrderDetailGoodsInfo goodsInfo, String tableId) {
        Intent intent = new Intent(context, RetreatFoodActivity.class);
        intent.putExtra("EXTRA_GOODS_INFO", JsonUtil.toJson(goodsInfo));
        intent.putExtra("EXTRA_TABLE_ID", tableId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diancan_retreat_food_activity);
        setToolbarTitle(getString(R.string.orders_action_button_retreat_food));

        adapter = new RetreatAdapter();
        adapter.setOnMinusListener(new RetreatAdapter.OnMinusListener() {
            @Override
            public void onMinus(ImageProgressView imageProgressView, RecordItem recordItem) {
                imageProgressView.showProgress();
                presenter.retreatItem(recordItem);
            }
        });
        TitanRecyclerView list = (TitanRecyclerView) findViewById(R.id.retreat_food_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        findViewById(R.id.retreat_food_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.submitRetreat();
            }
        });

        new RetreatFoodPresenter(this, getIntent().getStringExtra("EXTRA_GOODS_INFO"),
                getIntent().getStringExtra("EXTRA_TABLE_ID"));
        presenter.loadOrder();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void setPresenter(RetreatFootContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showGoodsInfo(EatinOrderDetailGoodsInfo goodsInfo) {
        adapter.setGoodsInfo(goodsInfo);
    }

    @Override
    public void showRetreatItem(RecordItem recordItem) {
        adapter.notifyDataSetChanged();
    }
}
