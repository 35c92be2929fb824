/*
 * Shows frozen amounts as a paged list built on CommonRevenueListFragment. loadPage asks
 * walletService for the current page, unwraps the response and appends its list to the adapter.
 * The page counter moves on only when a full page arrives. Each row shows the freeze type name,
 * creation time and amount in yuan. A tap records an analytics event and opens
 * FreezeDetailActivity with the whole entity. The fragment shares params, page, pageSize, hasMore,
 * adapter and refreshLayout with its base class.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.FreezeEntity;
import com.youzan.canyin.business.asset.common.remote.response.FreezeListResponse;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

public class FreezeListFragment extends CommonRevenueListFragment<FreezeEntity> {

    /**
     * Android rebuilds fragments through a public no-argument constructor, so this one must stay.
     */
    public FreezeListFragment() {
        //substitute the default ctor
    }

    public static FreezeListFragment newInstance() {
        return new FreezeListFragment();
    }

    @Override
    protected void loadPage() {
        // Unlike the settlement list, no status is sent. Only page_size and page are overwritten
        // in the reused map.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("page_size", pageSize + "");
        params.put("page", page + "");

        walletService.getFreezeList(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<FreezeListResponse>>(getActivity()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // An empty list shows the spinner. Otherwise the adapter is marked as
                        // having more before the request, so handleResponse only ever has to turn
                        // it off.
                        if (adapter == null || adapter.getData() == null || adapter.getData().size() == 0) {
                            refreshLayout.setRefreshing(true);
                        } else {
                            adapter.setHasMore(true);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .filter(new Func1<RemoteResponse<FreezeListResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<FreezeListResponse> response) {
                        // A null envelope or body is dropped here, so the page is neither advanced
                        // nor appended.
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<FreezeListResponse>, FreezeListResponse>() {
                    @Override
                    public FreezeListResponse call(RemoteResponse<FreezeListResponse> response) {
                        return response.response;
                    }
                })
                .subscribe(new ToastSubscriber<FreezeListResponse>(getActivity()) {
                    @Override
                    public void onNext(FreezeListResponse freezeListResponse) {
                        handleResponse(freezeListResponse);
                    }

                    public void handleResponse(final FreezeListResponse response) {
                        List<FreezeEntity> temp = response.list;

                        // Only an exactly full page moves page on. With pageSize 20, 20 rows load
                        // page 2 next, while 7 rows or an empty or null list end paging.
                        if (temp != null && temp.size() > 0 && pageSize == temp.size()) {
                            page++;
                        } else {
                            adapter.setHasMore(false);
                        }

                        // hasMore acts as a one-shot reset. The old rows are cleared only when the
                        // new page arrives, so a refresh replaces the list rather than adding to
                        // it.
                        if (hasMore) {
                            hasMore = false;
                            adapter.getData().clear();
                        }
                        // A null list is treated as empty, so the adapter is still notified.
                        adapter.getData().addAll(temp == null ? new ArrayList<FreezeEntity>() : temp);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Paging stops after a failure, so the list does not keep asking for
                        // further pages.
                        adapter.setHasMore(false);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void bindItem(AutoViewHolder holder, int position, FreezeEntity item) {
        holder.b(R.id.fragment_revenue_list_item_title)
                .setText(item.freezeTypeName);
        holder.b(R.id.fragment_revenue_list_item_time)
                .setText(DateUtil.formatSecondsToDateTime(item.createTime));
        holder.b(R.id.fragment_revenue_list_item_price)
                .setText(activity.getString(R.string.list_item_yuan) + DigitUtil.formatDecimal(DigitUtil.toYuan(item.getFreeze())));
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The event is logged before navigation, once for each tap.
        TalkingDataManager.onEvent(getContext(), "asset.freeze.item");
        Intent intent = new Intent(activity, FreezeDetailActivity.class);
        // The whole entity is parcelled under the key that FreezeDetailActivity reads.
        intent.putExtra("freeze_detail_item_key", adapter.getItem(position));
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
