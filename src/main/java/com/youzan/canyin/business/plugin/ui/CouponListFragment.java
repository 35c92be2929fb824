/*
 * Lists the coupons of one state, given as a string through newInstance, with CouponPresenter
 * loading and sharing them. The first load starts once the view and adapter exist, and bus events
 * reload the list or drop rows, so the fragment is registered on the event bus from onCreate to
 * onDestroy. A tap opens CouponDetailFragment with that coupon as its argument.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.adapter.CouponListAdapter;
import com.youzan.canyin.business.plugin.common.event.CouponListDeleteItemEvent;
import com.youzan.canyin.business.plugin.common.event.CouponListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.CouponEntity;
import com.youzan.canyin.business.plugin.common.presenter.CouponPresenter;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.EventUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The coupons of one state ("future", "on" or "end"); a tap edits one, its button shares it.
 */
public class CouponListFragment extends PluginListFragment implements CouponListAdapter.OnCouponClickListener {

    private static final String EXTRA_STATUS = "EXTRA_STATUS";

    private CouponPresenter presenter;
    private CouponListAdapter adapter;

    /**
     * Instances must come from here, because load reads the status from the arguments without a
     * null check.
     */
    public static CouponListFragment newInstance(String status) {
        CouponListFragment fragment = new CouponListFragment();
        Bundle arguments = new Bundle();
        arguments.putString(EXTRA_STATUS, status);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CouponPresenter(getContext());
        // initService runs right after construction, before load first uses the presenter.
        presenter.initService();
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
        // The adapter must exist before load runs, since its onNext writes into it.
        adapter = new CouponListAdapter(this);
        setAdapter(adapter, R.string.coupon_list_empty);
        load();
        return view;
    }

    private void load() {
        // bindToLifecycle ties the request to this fragment's lifecycle; only onNext is
        // overridden, the rest is left to ToastSubscriber.
        presenter.getCoupons(getArguments().getString(EXTRA_STATUS))
                .compose(this.<List<CouponEntity>>bindToLifecycle())
                .subscribe(new ToastSubscriber<List<CouponEntity>>(getContext()) {
                    @Override
                    public void onNext(List<CouponEntity> coupons) {
                        adapter.setData(coupons);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponListUpdateEvent event) {
        load();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CouponListDeleteItemEvent event) {
        // A copy is walked because adapter.remove changes the adapter's list; every coupon whose
        // couponGroupId matches the event's is removed, duplicates included.
        for (CouponEntity coupon : new ArrayList<>(adapter.getData())) {
            if (coupon.couponGroupId == event.couponGroupId) {
                adapter.remove(coupon);
            }
        }
    }

    @Override
    public void onCouponClick(CouponEntity coupon) {
        // The coupon goes under EXTRA_COUPON, which CouponDetailFragment.onCreate reads back into
        // its form.
        CommonFragmentActivityHandler.newBuilder(CouponDetailFragment.class)
                .putParcelable(CouponDetailFragment.EXTRA_COUPON, coupon)
                .start(getContext());
    }

    @Override
    public void onCouponShare(CouponEntity coupon) {
        presenter.shareCoupon(coupon, false, "coupon_list");
    }
}
