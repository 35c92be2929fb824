/*
 * Shows one income or expense record and builds the whole screen in onCreateView, with no network
 * call. The entity comes in through newInstance, is also put into the arguments, and is saved and
 * restored through instance state under "STATE_INCOME_ITEM". The value of inOut ("1" or anything
 * else) picks both the amount title and its color. A detail button appears only when the record
 * has a target order id, and it routes to the order detail page with that id.
 */
package com.youzan.canyin.business.asset.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.MoneyTradeEntity;
import com.youzan.canyin.common.track.td.TalkingDataManager;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class IncomeDetailFragment extends BaseFragment {

    /**
     * Set by newInstance and replaced from saved state in onCreate. onCreateView reads this field
     * directly.
     */
    private MoneyTradeEntity moneyTrade;

    public static IncomeDetailFragment newInstance(MoneyTradeEntity moneyTrade) {
        IncomeDetailFragment fragment = new IncomeDetailFragment();
        fragment.moneyTrade = moneyTrade;

        Bundle bundle = new Bundle();
        // A copy goes into the arguments under the same key used for saved state.
        bundle.putParcelable("STATE_INCOME_ITEM", moneyTrade);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("STATE_INCOME_ITEM", moneyTrade);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this step, a framework-recreated fragment would have a null moneyTrade when
        // onCreateView runs.
        if (savedInstanceState != null) {
            moneyTrade = savedInstanceState.getParcelable("STATE_INCOME_ITEM");
        }
    }

    @Override
    public String getFragmentName() {
        return IncomeDetailFragment.class.getSimpleName();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_income_detail, container, false);

        TextView waterNumberTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_water_number);
        TextView createdtTimeTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_created_time);
        TextView inOutTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_in_out);
        TextView channelTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_channel);
        TextView fromToTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_from_to);
        TextView orderNoTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_order_no);
        TextView moneyTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_money);
        TextView balanceTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_balance);
        TextView mountTitleTv = (TextView) contentView.findViewById(R.id.wallet_income_detail_money_title);
        Button detailButton = (Button) contentView.findViewById(R.id.wallet_income_detail_detail_page_button);

        waterNumberTv.setText(moneyTrade.waterNo);
        // createTime must be a numeric string; Long.valueOf throws NumberFormatException on
        // anything else.
        createdtTimeTv.setText(DateUtil.formatRelativeDateTime(Long.valueOf(moneyTrade.createTime)));
        inOutTv.setText(moneyTrade.changeTypeName);
        channelTv.setText(moneyTrade.channelName);

        // An empty or null counterparty shows "-".
        if (TextUtils.isEmpty(moneyTrade.fromTo)) {
            fromToTv.setText("-");
        } else {
            fromToTv.setText(moneyTrade.fromTo);
        }

        // A missing target id shows a placeholder text. The detail button below is hidden on the
        // same condition.
        orderNoTv.setText(
                TextUtils.isEmpty(moneyTrade.targetId)
                        ? getString(R.string.wallet_income_detail_order_no_none)
                        : moneyTrade.targetId
        );

        // Only the exact string "1" counts as income. Any other value, null included, gets the
        // outgoing title and, below, the outgoing color.
        mountTitleTv.setText(activity.getString("1".equals(moneyTrade.inOut) ? R.string.wallet_income_detail_in_mount : R.string.wallet_income_detail_out_mount));
        // The money string is parsed as a double, for example "12.5" gives 12.5 before formatting.
        // A null or non-numeric string throws.
        moneyTv.setText(DigitUtil.formatDecimal(Double.parseDouble(moneyTrade.money) * 1.0 ));
        // 收入，输出
        moneyTv.setTextColor(ContextCompat.getColor(getContext(), "1".equals(moneyTrade.inOut) ? R.color.fragment_income_detail_money_in : R.color.fragment_income_detail_money_out));
        // The balance is parsed and formatted the same way as money and has the same rule: it must
        // be numeric.
        balanceTv.setText(DigitUtil.formatDecimal(Double.parseDouble(moneyTrade.balance) * 1.0));

        // The button shows only when targetId is non-empty, so the click handler always has an
        // order id to send.
        detailButton.setVisibility(TextUtils.isEmpty(moneyTrade.targetId)
        ? View.GONE : View.VISIBLE );

        detailButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TalkingDataManager.onEvent(getContext(), "asset.income.detail");
                ZanURLRouter.from(getContext())
                        .setAction(Intent.ACTION_VIEW)
                        .setUri(ZanRouterUri.scheme("canyin").host("orders").path("order_detail_web")
                                .appendQueryParameter("extra_order_id", moneyTrade.targetId))
                        .navigate();
            }
        });

        return contentView;
    }


}
