/*
 * Lists the shop's promotions fetched through PromotionPresenter and reloads them whenever a
 * PromotionListUpdateEvent arrives. onCreate sets up the presenter's meet service before anything
 * is fetched. onCreateView connects a new adapter to the inherited list and starts the first load.
 * A tap opens PromotionEditFragment with that row's entity, and the create button opens it with no
 * entity.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.adapter.PromotionListAdapter;
import com.youzan.canyin.business.plugin.common.event.PromotionListUpdateEvent;
import com.youzan.canyin.business.plugin.common.model.MeetEntity;
import com.youzan.canyin.business.plugin.common.presenter.PromotionPresenter;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.titan.internal.ItemClickSupport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * The shop's promotions (满减送): a tap edits one, the button below creates one.
 */
public class PromotionListFragment extends PluginListFragment implements ItemClickSupport.OnItemClickListener {

    /**
     * Created in onCreate, so it exists before onCreateView's first load uses it.
     */
    private PromotionPresenter presenter;
    private PromotionListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new PromotionPresenter(getContext());
        // Runs once for each fragment, before any fetchMeetList call in load.
        presenter.initMeetService();
        // Paired with unregister in onDestroy, so onEvent gets update events for the fragment's
        // whole lifetime, not only while its view exists.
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
        // A new adapter is made each time the view is created and starts empty, which is why load
        // runs at the end of this method.
        adapter = new PromotionListAdapter();
        setAdapter(adapter, R.string.plugin_activity_empty);
        // list comes from PluginListFragment, and its row clicks go to onItemClick.
        list.setOnItemClickListener(this);
        setCreateButton(R.string.promotion_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike onItemClick, no EXTRA_MEET is put, so the edit screen gets no promotion.
                CommonFragmentActivityHandler.newBuilder(PromotionEditFragment.class).start(getContext());
            }
        });
        load();
        return view;
    }

    /**
     * Replaces the adapter's rows with a fresh fetch, and ToastSubscriber handles errors.
     * bindToLifecycle ties the subscription to this fragment's lifecycle.
     */
    private void load() {
        presenter.fetchMeetList()
                .compose(this.<List<MeetEntity>>bindToLifecycle())
                .subscribe(new ToastSubscriber<List<MeetEntity>>(getContext()) {
                    @Override
                    public void onNext(List<MeetEntity> promotions) {
                        adapter.setData(promotions);
                    }
                });
    }

    /**
     * MAIN thread mode means load, and so the adapter update, runs on the UI thread wherever the
     * event was posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PromotionListUpdateEvent event) {
        load();
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // position indexes the adapter, which holds the last fetched list, and that MeetEntity is
        // passed as a Parcelable.
        CommonFragmentActivityHandler.newBuilder(PromotionEditFragment.class)
                .putParcelable(PromotionEditFragment.EXTRA_MEET, adapter.getItem(position))
                .start(getContext());
    }
}
