/*
 * Shows the trades still waiting for settlement as a paged list built on
 * CommonRevenueListFragment. loadPage asks walletService for trades with status "doing" at the
 * current page and page size, unwraps the response and appends its payTrades to the adapter. The
 * page counter and the adapter's more-pages flag only move on when a full page arrives. Each row
 * shows the trade name, creation time and amount, and a tap opens
 * ForSettlementAmountDetailActivity with that trade's number and item name. The fragment shares
 * params, page, pageSize, hasMore, adapter and refreshLayout with its base class.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.SettleAmountEntity;
import com.youzan.canyin.business.asset.common.remote.response.ForSettlementAmountResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

public class ForSettlementAmountFragment extends CommonRevenueListFragment<SettleAmountEntity> {

    /**
     * Android rebuilds fragments through a public no-argument constructor, so this one must stay.
     */
    public ForSettlementAmountFragment() {
        //substitute the default ctor
    }

    public static ForSettlementAmountFragment newInstance() {
        return new ForSettlementAmountFragment();
    }

    @Override
    protected void loadPage() {
        // The map is reused across pages, so entries already in it are kept; each call overwrites
        // only status, page_size and page.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("status", "doing");
        params.put("page_size", pageSize + "");
        params.put("page", page + "");
        // The spinner turns on at subscribe time only while the list is empty, so loading a
        // further page does not show the pull-to-refresh indicator. doOnTerminate turns it off on
        // success or error.
        walletService.getUndoneTrades(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<ForSettlementAmountResponse>>(getActivity()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The adapter is null-checked before its data, so a request made before
                        // the adapter exists does not throw.
                        if ( adapter==null||adapter.getData() == null || adapter.getData().size() == 0) {
                            refreshLayout.setRefreshing(true);
                        }
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .filter(new Func1<RemoteResponse<ForSettlementAmountResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ForSettlementAmountResponse> forSettlementAmountResponseRemoteResponse) {
                        // A null envelope or body is dropped here, so onNext never sees null. In
                        // that case no rows are added and the page counter stays the same.
                        return forSettlementAmountResponseRemoteResponse != null
                                && forSettlementAmountResponseRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ForSettlementAmountResponse>, ForSettlementAmountResponse>() {
                    @Override
                    public ForSettlementAmountResponse call(
                            RemoteResponse<ForSettlementAmountResponse> forSettlementAmountResponseRemoteResponse) {
                        return forSettlementAmountResponseRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<ForSettlementAmountResponse>(getActivity()) {
                    @Override
                    public void onNext(ForSettlementAmountResponse forSettlementAmountResponse) {
                        handleResponse(forSettlementAmountResponse);
                    }

                    public void handleResponse(final ForSettlementAmountResponse response) {
                        List<SettleAmountEntity> temp = response.payTrades;
                        // A page counts as the last one unless it is exactly full. With pageSize
                        // 20, 20 rows move page on and keep hasMore true, while 13 rows stop
                        // paging. If the last page holds exactly 20 rows, one more request still
                        // returns an empty list.
                        if (temp == null || temp.size() <= 0 || pageSize != temp.size()) {
                            adapter.setHasMore(false);
                        } else {
                            page++;
                            adapter.setHasMore(true);
                        }
                        // hasMore works as a one-shot reset. When it is set, the old rows are
                        // cleared only once the new page has arrived, so a refresh replaces the
                        // list and the previous rows stay visible while it loads.
                        if (hasMore) {
                            hasMore = false;
                            adapter.getData().clear();
                        }
                        // A null list is treated as empty, so notifyDataSetChanged still runs and
                        // the view stays in step with the data.
                        adapter.getData().addAll(temp == null ? new ArrayList<SettleAmountEntity>() : temp);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base subscriber handles the error first. Paging then stops, so the
                        // list does not keep asking for more after a failure.
                        super.onError(e);
                        adapter.setHasMore(false);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void bindItem(AutoViewHolder holder, int position, SettleAmountEntity item) {
        // The amount is formatted as it arrives, with no toYuan conversion, unlike the freeze
        // list.
        holder.b(R.id.fragment_revenue_list_item_title)
                .setText(item.name);
        holder.b(R.id.fragment_revenue_list_item_time)
                .setText(item.createTime);
        holder.b(R.id.fragment_revenue_list_item_price)
                .setText(activity.getString(R.string.list_item_yuan)+ DigitUtil.formatDecimal(item.money));
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position, long id) {
        SettleAmountEntity item = adapter.getItem(position);
        Intent intent = new Intent(activity, ForSettlementAmountDetailActivity.class);
        // These two extras are the only data the detail screen gets from here. It receives the
        // trade number and item name, not the whole entity.
        intent.putExtra("for_settlement_amount_detail_trade_no_key", item.tradeNo);
        intent.putExtra("for_settlement_amount_detail_goods_name_key", item.itemName);
        // REORDER_TO_FRONT brings an existing instance of the detail activity to the front instead
        // of stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
