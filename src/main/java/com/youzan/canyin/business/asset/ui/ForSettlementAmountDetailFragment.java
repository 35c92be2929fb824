/*
 * Loads one trade's detail by trade number from WalletService and shows one RevenueDetailLayout
 * per trade entry. While drawing, it records the tid of the first entry of type 10 and the detail
 * URL. The see-detail button is shown only when one of them points to an order. A tap opens the
 * order-detail web page through the router, using the order number parsed from the URL, or the
 * recorded tid when that is empty.
 */
package com.youzan.canyin.business.asset.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.PayTradeEntity;
import com.youzan.canyin.business.asset.common.remote.WalletService;
import com.youzan.canyin.business.asset.common.remote.response.ForSettlementAmountDetailResponse;
import com.youzan.canyin.business.asset.component.RevenueDetailLayout;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseDataFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

public class ForSettlementAmountDetailFragment extends BaseDataFragment {

    private final String orderNumberKey = "order_number";
    private WalletService walletService;
    private ViewGroup detailContainer;
    private Button seeDetailButton;
    private String tradeNo = null;
    private String goodsName = null;
    private String detailUrl;
    private String orderId = null;

    /**
     * Arguments are kept in fields rather than a Bundle; onSaveInstanceState and onCreate carry
     * them across recreation.
     */
    public static ForSettlementAmountDetailFragment newInstance(String tradeNo, String goodsName) {
        ForSettlementAmountDetailFragment fragment = new ForSettlementAmountDetailFragment();
        fragment.tradeNo = tradeNo;
        fragment.goodsName = goodsName;
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("state_param_trade_no_key", tradeNo);
        outState.putString("state_param_goods_name_key", goodsName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the values written by onSaveInstanceState; on a first create the fields keep
        // what newInstance set.
        if (savedInstanceState != null) {
            tradeNo = savedInstanceState.getString("state_param_trade_no_key");
            goodsName = savedInstanceState.getString("state_param_goods_name_key");
        }
        walletService = CanyinCarmenServiceFactory.createService(WalletService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_revenue_detail, container, false);
        seeDetailButton = (Button) view.findViewById(R.id.fragment_revenue_detail_see_detail_button);
        detailContainer = (ViewGroup) view.findViewById(R.id.fragment_revenue_detail_container);
        seeDetailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String orderNumber = extractOrderNumber(detailUrl);
                // The URL's order number is used first; when it is empty, orderId is used, which
                // holds the tid of the first type-10 entry.
                String id = TextUtils.isEmpty(orderNumber) ? orderId : orderNumber;
                ZanURLRouter
                        .from(getContext())
                        .setAction("android.intent.action.VIEW")
                        .setUri(ZanRouterUri.scheme("canyin").host("orders").path("order_detail_web").appendQueryParameter("extra_order_id", id))
                        .navigate();
            }
        });
        return view;
    }

    @Override
    protected void loadData() {
        requestDetail();
    }

    private void requestDetail() {
        // The loading dialog covers the whole request: it appears on subscribe and is hidden on
        // terminate, and onError below hides it too.
        walletService
                .getTradeDetail(tradeNo)
                .compose(new RemoteTransformerWrapper(getActivity()))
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
                .filter(new Func1<RemoteResponse<ForSettlementAmountDetailResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ForSettlementAmountDetailResponse> remoteResponse) {
                        // Responses without a body are dropped, so onNext receives only a non-null
                        // detail and nothing is drawn for the others.
                        return remoteResponse != null && remoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ForSettlementAmountDetailResponse>, ForSettlementAmountDetailResponse>() {
                    @Override
                    public ForSettlementAmountDetailResponse call(RemoteResponse<ForSettlementAmountDetailResponse> remoteResponse) {
                        return remoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object t) {
                        handleResponse((ForSettlementAmountDetailResponse) t);
                    }

                    public void handleResponse(ForSettlementAmountDetailResponse t) {
                        List<PayTradeEntity> tradeEntities = t.tradeEntities;
                        // Tracks whether an order was found. Until a type-10 entry appears, each
                        // entry resets orderId to an empty string. The first type-10 entry sets it
                        // to its tid, and later entries leave it unchanged. For example, types 3,
                        // 10, 10 give the tid of the second entry.
                        boolean goodsType = false;
                        for (int i = 0; i < tradeEntities.size(); i++) {
                            // Each entry is added below the ones before it; only the first is
                            // flagged true.
                            detailContainer.addView(new RevenueDetailLayout(ForSettlementAmountDetailFragment.this.activity, tradeEntities.get(i), goodsName, i == 0));
                            if (!goodsType) {
                                goodsType = 10 == tradeEntities.get(i).type;
                                orderId = goodsType ? tradeEntities.get(i).tid : "";
                            }
                        }
                        detailUrl = t.detailUrl;
                        if (!goodsType) {
                            // With no type-10 entry, the button still appears when the detail URL
                            // contains the order_number key.
                            goodsType = detailUrl.contains(orderNumberKey);
                        }
                        seeDetailButton.setVisibility(goodsType ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Returns the text after "order_number" and one separator character, up to the next &, or an
     * empty string. For example, "/detail?order_number=123&x=1" gives "123" and "?order_number=45"
     * gives "45". A key at the very start is not matched, because the index must be above 0.
     */
    private String extractOrderNumber(String detailUrl) {
        String temp = "";
        int index = detailUrl.indexOf(orderNumberKey);
        if (index > 0) {
            temp = detailUrl.substring(index + orderNumberKey.length() + 1);
            if (temp.indexOf("&") > 0) {
                temp = temp.substring(0, temp.indexOf("&"));
            }
        }
        return temp;
    }
}
