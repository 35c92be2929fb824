/*
 * Loads the trade list a page at a time from the wallet service, using the params, page, pageSize
 * and hasMore fields it inherits, and appends each page to the adapter. The spinner shows only
 * while the list is empty. Each row shows a signed amount, and a click opens one of two detail
 * screens chosen by the entry's type name.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.MoneyTradeEntity;
import com.youzan.canyin.business.asset.common.remote.response.MoneyTradeResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.HashMap;
import java.util.List;

import rx.functions.Action0;

/**
 * Income and expenditure (收支明细), paged from cy.money trades. A withdrawal opens its trade in
 * TransactionDetailActivity (its state and arrival time are the trade's); any other entry opens
 * IncomeDetailActivity.
 */
public class IncomeListFragment extends CommonRevenueListFragment<MoneyTradeEntity> {

    public static IncomeListFragment newInstance() {
        return new IncomeListFragment();
    }

    @Override
    protected void loadPage() {
        // Params are created on the first load and reused after that, so any other keys already in
        // the map stay while page and page_size are overwritten each time.
        params = params == null ? new HashMap<String, String>() : params;
        params.put("page_size", pageSize + "");
        params.put("page", page + "");
        walletService.getMoneyTrades(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<MoneyTradeResponse>>(getActivity()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Only an empty list shows the spinner at the start; loading a further
                        // page keeps the rows visible with no spinner.
                        if (adapter.getData().isEmpty()) {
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
                .subscribe(new ToastSubscriber<RemoteResponse<MoneyTradeResponse>>(getActivity()) {
                    @Override
                    public void onNext(RemoteResponse<MoneyTradeResponse> response) {
                        // A response with no body gives null trades, which counts as a short page:
                        // paging stops and no rows are added.
                        List<MoneyTradeEntity> trades = response.response == null ? null : response.response.list;
                        // A full page means another may follow; the page number moves on only then.
                        if (trades != null && trades.size() == pageSize) {
                            // For example, with pageSize 20 a page of 20 rows moves page on by one
                            // and keeps hasMore on the adapter, while a page of 7 rows ends
                            // paging.
                            page++;
                            adapter.setHasMore(true);
                        } else {
                            adapter.setHasMore(false);
                        }
                        // A refresh clears the old rows once its first page has arrived.
                        if (hasMore) {
                            hasMore = false;
                            adapter.getData().clear();
                        }
                        if (trades != null) {
                            adapter.getData().addAll(trades);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // After the base subscriber reports the error, the list stops offering
                        // more pages and the spinner is turned off.
                        super.onError(e);
                        adapter.setHasMore(false);
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    @Override
    protected void bindItem(AutoViewHolder holder, int position, MoneyTradeEntity item) {
        holder.b(R.id.fragment_revenue_list_item_title).setText(item.changeTypeName);
        holder.b(R.id.fragment_revenue_list_item_time).setText(DateUtil.formatSecondsToDateTime(item.createTime));
        // "1" is income, anything else expenditure (as in the detail).
        holder.b(R.id.fragment_revenue_list_item_price)
                .setText(("1".equals(item.inOut) ? "+" : "-") + DigitUtil.formatDecimal(item.money));
    }

    @Override
    protected void onItemClick(RecyclerView parent, View view, int position, long id) {
        MoneyTradeEntity item = adapter.getItem(position);
        Intent intent;
        // The match is on the type name string, so an entry whose name differs from
        // TYPE_NAME_WITHDRAW opens as an ordinary entry.
        if (MoneyTradeEntity.TYPE_NAME_WITHDRAW.equals(item.changeTypeName)) {
            intent = new Intent(activity, TransactionDetailActivity.class);
            // The withdrawal screen gets only the waterNo, while the income screen gets the whole
            // entry, so MoneyTradeEntity must stay Serializable or Parcelable for putExtra.
            intent.putExtra("trade_no", item.waterNo);
        } else {
            intent = new Intent(activity, IncomeDetailActivity.class);
            intent.putExtra("income_item", item);
        }
        // REORDER_TO_FRONT brings an already running detail screen of that class to the front
        // instead of starting another one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}
