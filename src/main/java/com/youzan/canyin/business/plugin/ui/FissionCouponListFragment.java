/*
 * Shows the shop's fission coupon activity as a list of zero or one rows loaded from
 * FissionCouponService. load turns the single server answer into that list and shows the create
 * button only while the list is empty. A FissionCouponListUpdateEvent on the bus reloads, so the
 * fragment is registered from onCreate to onDestroy. End and delete go through the base class's
 * confirm with the matching service call and such an event.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.adapter.FissionCouponListAdapter;
import com.youzan.canyin.business.plugin.common.event.FissionCouponListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.FissionCouponEntity;
import com.youzan.canyin.business.plugin.common.remote.FissionCouponService;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.internal.ItemClickSupport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's fission coupon activity (there is one at most): a tap edits it, its buttons end or
 * delete it; without one, the button below sets one up.
 */
public class FissionCouponListFragment extends PluginListFragment implements
        FissionCouponListAdapter.FissionCouponClickListener, ItemClickSupport.OnItemClickListener {

    private FissionCouponService service;
    private FissionCouponListAdapter adapter;

    public static FissionCouponListFragment newInstance() {
        return new FissionCouponListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment and used by every load, end and delete.
        service = CanyinCarmenServiceFactory.createService(FissionCouponService.class);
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
        // The adapter reports the end and delete buttons to this fragment, while row taps arrive
        // through onItemClick.
        adapter = new FissionCouponListAdapter(this);
        setAdapter(adapter, R.string.plugin_activity_empty);
        list.setOnItemClickListener(this);
        setCreateButton(R.string.fission_coupon_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is passed, so the detail screen starts without an activity and sets one
                // up.
                CommonFragmentActivityHandler.newBuilder(FissionCouponDetailFragment.class).start(getContext());
            }
        });
        load();
        return view;
    }

    private void load() {
        // RemoteTransformerWrapper is applied first, then bindToLifecycle ties the request to this
        // fragment's lifecycle.
        service.fetchFissionCoupon()
                .compose(new RemoteTransformerWrapper<RemoteResponse<FissionCouponEntity>>(getContext()))
                .compose(this.<RemoteResponse<FissionCouponEntity>>bindToLifecycle())
                .subscribe(new ToastSubscriber<RemoteResponse<FissionCouponEntity>>(getContext()) {
                    @Override
                    public void onNext(RemoteResponse<FissionCouponEntity> response) {
                        List<FissionCouponEntity> activities = new ArrayList<>();
                        // A shop without the activity gets an answer without its times.
                        if (response.response != null && !TextUtils.isEmpty(response.response.startTime)) {
                            activities.add(response.response);
                        }
                        adapter.setData(activities);
                        // One activity hides the create button; none shows it.
                        createButton.setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FissionCouponListUpdateEvent event) {
        load();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The tapped row's entity goes to the detail screen under EXTRA_FISSION_COUPON; with one
        // row at most the position is 0.
        CommonFragmentActivityHandler.newBuilder(FissionCouponDetailFragment.class)
                .putParcelable("EXTRA_FISSION_COUPON", adapter.getItem(position))
                .start(getContext());
    }

    @Override
    public void onFinish() {
        // confirm gets the end request and an update event of the type that onEvent here answers
        // by reloading.
        confirm(R.string.plugin_activity_end_confirm, service.endFissionCoupon(), new FissionCouponListUpdateEvent());
    }

    @Override
    public void onDelete() {
        // Delete takes the same path as end, with its own message and service call.
        confirm(R.string.plugin_activity_delete_confirm, service.deleteFissionCoupon(), new FissionCouponListUpdateEvent());
    }
}
