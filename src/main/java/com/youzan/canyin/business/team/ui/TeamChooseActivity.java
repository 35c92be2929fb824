package com.youzan.canyin.business.team.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamChooseContract;
import com.youzan.canyin.business.team.presenter.TeamChoosePresenter;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.shop.ShopListItemEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shops of the account (canyin://team/choose): a tap switches to that shop and opens the main
 * screen; the button creates a new one.
 */
public class TeamChooseActivity extends BackableActivity implements TeamChooseContract.View {

    private TeamChooseContract.Presenter presenter;
    private RecyclerView listView;
    private TextView emptyView;
    private final List<ShopListItemEntity> shops = new ArrayList<>();
    private final ShopAdapter adapter = new ShopAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_choose);
        setToolbarTitle(getString(R.string.team_choose_title));
        listView = (RecyclerView) findViewById(R.id.team_choose_list);
        emptyView = (TextView) findViewById(R.id.team_choose_empty);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        findViewById(R.id.team_choose_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.createShop();
            }
        });

        new TeamChoosePresenter(this, ShopUtils.hasKdtId() ? String.valueOf(ShopUtils.getKdtId()) : null);
        presenter.loadShops();
    }

    @Override
    public void onBackPressed() {
        presenter.onBack();
    }

    @Override
    public void setPresenter(TeamChooseContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showShopList(List<ShopListItemEntity> shopList) {
        shops.clear();
        shops.addAll(shopList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Called while a request runs: the list waits under the progress.
     */
    @Override
    public void showRequestProgress() {
        showProgress();
    }

    /**
     * Called when a request ends: the progress goes, and the empty text shows when no shop came.
     */
    @Override
    public void showListOrEmpty() {
        hideProgress();
        emptyView.setVisibility(shops.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(shops.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private class ShopAdapter extends RecyclerView.Adapter<ShopHolder> {
        @Override
        public ShopHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ShopHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_choose, parent, false));
        }

        @Override
        public void onBindViewHolder(ShopHolder holder, int position) {
            final ShopListItemEntity shop = shops.get(position);
            holder.name.setText(shop.title);
            if (!TextUtils.isEmpty(shop.logo)) {
                holder.logo.loadUrl(shop.logo);
            }
            holder.state.setText(shop.isLock == 1 ? getString(R.string.team_choose_locked) : "");
            holder.selected.setVisibility(TextUtils.equals(shop.kdtId, presenter.getCurrentShopId()) ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.selectShop(shop.kdtId);
                }
            });
        }

        @Override
        public int getItemCount() {
            return shops.size();
        }
    }

    private static class ShopHolder extends RecyclerView.ViewHolder {
        final YzImgView logo;
        final TextView name;
        final TextView state;
        final View selected;

        ShopHolder(View itemView) {
            super(itemView);
            logo = (YzImgView) itemView.findViewById(R.id.team_choose_logo);
            name = (TextView) itemView.findViewById(R.id.team_choose_name);
            state = (TextView) itemView.findViewById(R.id.team_choose_state);
            selected = itemView.findViewById(R.id.team_choose_selected);
        }
    }
}
