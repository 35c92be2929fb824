/*
 * Shows the shop's gift bag as a header with its time and state above its coupons, as the view
 * side of GiftBagsListContract. GiftBagsListPresenter loads, ends and deletes, and answers through
 * showGiftBags, showEmpty, showError or onDeleteResult. The gift bag last shown is kept in a field
 * so the edit button can pass it on, and showEmpty clears it. A GiftBagsListUpdateEvent on the bus
 * reloads, so the fragment is registered from onCreate to onDestroy.
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.adapter.GiftBagsListAdapter;
import com.youzan.canyin.business.plugin.common.contract.GiftBagsListContract;
import com.youzan.canyin.business.plugin.common.event.GiftBagsListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.model.GiftBagsModel;
import com.youzan.canyin.business.plugin.common.presenter.GiftBagsListPresenter;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * The shop's gift bag (there is one at most): its time and state above the coupons it holds, with
 * edit, end and delete; without one, the button below sets one up.
 */
public class GiftBagsListFragment extends PluginListFragment implements GiftBagsListContract.View, View.OnClickListener {

    private GiftBagsListContract.Presenter presenter;
    private GiftBagsListAdapter adapter;
    private View header;
    private TextView timeText;
    private TextView stateText;
    private GiftBagsModel giftBags;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is stored through setPresenter, the contract's hook, before onCreateView
        // calls loadGiftBags.
        setPresenter(new GiftBagsListPresenter(this));
        EventUtils.register(this);
    }

    @Override
    public void onDestroy() {
        EventUtils.unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with the list as parent but not attached, so it gets the list's layout params;
        // the adapter shows it only once showGiftBags sets it.
        header = inflater.inflate(R.layout.plugin_gift_bags_header, list, false);
        timeText = (TextView) header.findViewById(R.id.plugin_gift_bags_time);
        stateText = (TextView) header.findViewById(R.id.plugin_gift_bags_state);
        // The three header buttons and the create button all report to this fragment's onClick,
        // which tells them apart by id.
        header.findViewById(R.id.plugin_gift_bags_edit).setOnClickListener(this);
        header.findViewById(R.id.plugin_gift_bags_end).setOnClickListener(this);
        header.findViewById(R.id.plugin_gift_bags_delete).setOnClickListener(this);
        adapter = new GiftBagsListAdapter();
        setAdapter(adapter, R.string.plugin_activity_empty);
        setCreateButton(R.string.giftbags_set, this);
        // The first load runs only after the header, adapter and create button exist, since
        // showGiftBags and showEmpty use all of them.
        presenter.loadGiftBags();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GiftBagsListUpdateEvent event) {
        presenter.loadGiftBags();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plugin_list_create) {
            // No extra is passed, so the form starts without a gift bag and sets one up.
            CommonFragmentActivityHandler.newBuilder(GiftBagsDetailFragment.class).start(getContext());
        } else if (id == R.id.plugin_gift_bags_edit) {
            // giftBags is the one last shown; the header holding this button is only attached
            // while it is set.
            CommonFragmentActivityHandler.newBuilder(GiftBagsDetailFragment.class)
                    .putParcelable("EXTRA_GIFT_BAGS", giftBags)
                    .start(getContext());
        } else if (id == R.id.plugin_gift_bags_end) {
            // End and delete run only after the user confirms; end's dialog confirms with
            // plugin_confirm, delete's with the delete string.
            DialogUtil.showCancelDialog(getContext(), R.string.plugin_activity_end_confirm, R.string.plugin_confirm, new DialogUtil.OnClickListener() {
                @Override
                public void onClick() {
                    presenter.endGiftBags();
                }
            }, true);
        } else if (id == R.id.plugin_gift_bags_delete) {
            DialogUtil.showCancelDialog(getContext(), R.string.plugin_activity_delete_confirm, R.string.delete, new DialogUtil.OnClickListener() {
                @Override
                public void onClick() {
                    presenter.deleteGiftBags();
                }
            }, true);
        }
    }

    @Override
    public void showGiftBags(GiftBagsModel giftBags) {
        // A shop without a gift bag gets an answer without its times.
        if (TextUtils.isEmpty(giftBags.beginTime)) {
            showEmpty();
            return;
        }
        this.giftBags = giftBags;
        timeText.setText(getString(R.string.marketing_range_time,
                DateUtil.formatToDate(giftBags.beginTime), DateUtil.formatToDate(giftBags.endTime)));
        // Status 0 is not started, 1 is ongoing, and any other value, such as 2, is shown as
        // ended.
        stateText.setText(giftBags.status == 0 ? R.string.activity_future
                : giftBags.status == 1 ? R.string.activity_on : R.string.activity_ended);
        adapter.setHeaderView(header);
        // A null promoCardList becomes an empty list, so the adapter always gets a list here.
        adapter.setData(giftBags.promoCardList == null ? new ArrayList<CouponEntity>() : giftBags.promoCardList);
        createButton.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        // Clears the kept gift bag and the header and shows the create button, so the screen looks
        // as if no gift bag exists.
        giftBags = null;
        adapter.setHeaderView(null);
        adapter.setData(null);
        createButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showError(@Nullable Throwable t) {
        // A null throwable shows nothing.
        if (t != null) {
            ToastUtil.showToastText(getContext(), t.getMessage());
        }
    }

    /**
     * The presenter hands over the server's answer to a delete: true when the gift bag is gone.
     */
    @Override
    public void onDeleteResult(boolean deleted) {
        // On false the current display is kept.
        if (deleted) {
            showEmpty();
        }
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public void setPresenter(GiftBagsListContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
