/*
 * Shows the shop's paid reward activity as a list of zero or one item. onCreate creates the
 * service and registers for events. onCreateView builds the list, wires taps and the create
 * button, then loads. Each load fetches the activity, fills the adapter and shows the create
 * button only while the list is empty. After the user confirms an end or delete, the base class
 * sends the request and posts PaidRewardListUpdateEvent on success, which reaches onEvent and
 * loads again.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.adapter.PaidRewardListAdapter;
import com.youzan.canyin.business.plugin.common.event.PaidRewardListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.PaidRewardEntity;
import com.youzan.canyin.business.plugin.common.remote.PaidRewardService;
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
 * The shop's paid reward activity (there is one at most): a tap edits it, its buttons end or
 * delete it; without one, the button below sets one up.
 */
public class PaidRewardListFragment extends PluginListFragment implements
        PaidRewardListAdapter.PaidRewardClickListener, ItemClickSupport.OnItemClickListener {

    private PaidRewardService service;
    private PaidRewardListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, because the first load runs from onCreateView and
        // needs the service.
        service = CanyinCarmenServiceFactory.createService(PaidRewardService.class);
        // Registered for the fragment's whole life and unregistered in onDestroy, so update events
        // arrive even while the view is being rebuilt.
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
        adapter = new PaidRewardListAdapter(this);
        // Must follow super.onCreateView, which is where the list and createButton fields are set.
        setAdapter(adapter, R.string.plugin_activity_empty);
        list.setOnItemClickListener(this);
        // setCreateButton makes the button visible; load hides it again once it finds an activity.
        setCreateButton(R.string.paidreward_set, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonFragmentActivityHandler.newBuilder(PaidRewardEditFragment.class).start(getContext());
            }
        });
        load();
        return view;
    }

    private void load() {
        // The request is composed through the remote wrapper and the fragment's lifecycle binding
        // before subscribing; only onNext is overridden here.
        service.fetchPaidReward()
                .compose(new RemoteTransformerWrapper<RemoteResponse<PaidRewardEntity>>(getContext()))
                .compose(this.<RemoteResponse<PaidRewardEntity>>bindToLifecycle())
                .subscribe(new ToastSubscriber<RemoteResponse<PaidRewardEntity>>(getContext()) {
                    @Override
                    public void onNext(RemoteResponse<PaidRewardEntity> response) {
                        List<PaidRewardEntity> activities = new ArrayList<>();
                        // A shop without the activity gets an answer without its times.
                        if (response.response != null && !TextUtils.isEmpty(response.response.startAt)) {
                            activities.add(response.response);
                        }
                        // For example, a response with a non-empty startAt gives one item and
                        // hides the button; a null response or an empty startAt gives an empty
                        // list, so the adapter shows plugin_activity_empty and the button appears.
                        adapter.setData(activities);
                        // The button only appears when there is no activity, so a second one
                        // cannot be created from this screen.
                        createButton.setVisibility(activities.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaidRewardListUpdateEvent event) {
        // ThreadMode.MAIN matters because load ends by touching the adapter and the button.
        load();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The tapped item goes to the editor as a parcelable; the create button opens the same
        // editor without one.
        CommonFragmentActivityHandler.newBuilder(PaidRewardEditFragment.class)
                .putParcelable(PaidRewardEditFragment.EXTRA_PAID_REWARD, adapter.getItem(position))
                .start(getContext());
    }

    @Override
    public void onFinish() {
        // The request Observable is built here, but confirm subscribes to it only after the user
        // confirms.
        confirm(R.string.plugin_activity_end_confirm, service.endPaidReward(), new PaidRewardListUpdateEvent());
    }

    @Override
    public void onDelete() {
        confirm(R.string.plugin_activity_delete_confirm, service.deletePaidReward(), new PaidRewardListUpdateEvent());
    }
}
