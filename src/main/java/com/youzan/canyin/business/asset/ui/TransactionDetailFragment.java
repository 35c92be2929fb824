/*
 * Fetches one trade's detail from WalletService.getPayTrade by trade number and optional status,
 * then appends one TransactionDetailLayout per returned record to a container view. The trade
 * number and status live in plain fields set by newInstance and carried across re-creation by
 * onSaveInstanceState and onCreate, not in fragment arguments. loadData writes into the container
 * that onCreateView finds, so the view must exist before a response arrives. recordView maps a
 * record's fields onto the layout, and time turns second-based timestamps into display text.
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.TransactionRecordEntity;
import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.business.asset.common.remote.response.PayTradeDetailResponse;
import com.youzan.canyin.business.asset.component.TransactionDetailLayout;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseDataFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;

/**
 * One trade (pay.trade) by its number: each record of it in a TransactionDetailLayout.
 */
public class TransactionDetailFragment extends BaseDataFragment {

    /**
     * Set only by newInstance or restored in onCreate; a fragment built by the system without
     * newInstance and with no saved state has both null.
     */
    private String tradeNo;
    private String status;
    private ViewGroup container;

    /**
     * Assigns the fields directly rather than through a Bundle, so the values depend on the save
     * and restore pair below; status may be null.
     */
    public static TransactionDetailFragment newInstance(String tradeNo, String status) {
        TransactionDetailFragment fragment = new TransactionDetailFragment();
        fragment.tradeNo = tradeNo;
        fragment.status = status;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation the bundle is null and the fields from newInstance stay; otherwise
        // they come back under the same keys onSaveInstanceState writes, so the key strings must
        // match in both methods.
        if (savedInstanceState != null) {
            tradeNo = savedInstanceState.getString("state_trade_no");
            status = savedInstanceState.getString("state_status");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_trade_no", tradeNo);
        outState.putString("state_status", status);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.asset_fragment_transaction_detail, parent, false);
        container = (ViewGroup) view.findViewById(R.id.asset_transaction_detail_container);
        return view;
    }

    @Override
    protected void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("trade_no", tradeNo);
        // A null status leaves the key out of the request entirely rather than sending an empty
        // value.
        if (status != null) {
            params.put("status", status);
        }
        // The loading dialog opens on subscribe and closes on termination, which covers both
        // success and error; failures go to ToastSubscriber's own handling.
        CanyinCarmenServiceFactory.createService(WalletService.class).getPayTrade(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<PayTradeDetailResponse>>(getActivity()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .subscribe(new ToastSubscriber<RemoteResponse<PayTradeDetailResponse>>(getActivity()) {
                    @Override
                    public void onNext(RemoteResponse<PayTradeDetailResponse> response) {
                        // An empty response or a trade with no record list adds nothing and leaves
                        // the container as it was.
                        if (response.response == null || response.response.tradeDetal == null) {
                            return;
                        }
                        // Records are appended in server order without clearing the container
                        // first, so each call appends after any views already there.
                        for (TransactionRecordEntity record : response.response.tradeDetal) {
                            container.addView(recordView(record));
                        }
                    }
                });
    }

    private View recordView(TransactionRecordEntity record) {
        // Uses the activity field from BaseDataFragment as the context for both the layout and the
        // colour lookup.
        TransactionDetailLayout layout = new TransactionDetailLayout(activity);
        layout.setMoneyTitleText(record.typeName);
        // in_out 1 is money in, as in the other detail screens.
        layout.setMoneyText((1 == record.inOut ? "+" : "-") + record.money);
        // Any inOut other than 1 counts as money out: inOut 2 with money "12.50" gives "-12.50" in
        // the money-out colour, inOut 1 gives "+12.50" in the money-in colour.
        layout.setMoneyTextColor(ContextCompat.getColor(activity, 1 == record.inOut
                ? R.color.fragment_income_detail_money_in : R.color.fragment_income_detail_money_out));
        // An empty counterparty is shown as "-" rather than a blank cell.
        layout.setTransFromToText(TextUtils.isEmpty(record.fromTo) ? "-" : record.fromTo);
        layout.setTransStatusText(record.stateName);
        layout.setStartTimeText(time(record.createTime));
        layout.setFinishTimeText(time(record.updateTime));
        layout.setPayTypeText(record.tradeChannel);
        // The server's order label wins; only when it is empty does the default order-number label
        // appear.
        layout.setOrderNoTitleText(TextUtils.isEmpty(record.orderName) ? getString(R.string.transaction_detail_order_no) : record.orderName);
        layout.setOrderNoText(record.tid);
        // The item-name row is hidden when the name is empty; its text is still set, to the empty
        // value.
        layout.setItemNameLayoutVisibility(!TextUtils.isEmpty(record.itemName));
        layout.setItemNameText(record.itemName);
        return layout;
    }

    /** Times are numeric strings of epoch seconds. */
    private static String time(String seconds) {
        // Null or empty gives an empty string; otherwise the text must parse as a long, so a
        // non-numeric value throws NumberFormatException from Long.parseLong.
        return StringUtil.isEmpty(seconds) ? "" : DateUtil.formatSecondsToDateTime(Long.parseLong(seconds));
    }
}
