/*
 * Lets the user change an order's goods price and post fee, then submits the change. onCreate
 * reads the order number, total payment and post fee from the arguments and derives the goods
 * price as payment minus post fee. onViewCreated fills two inputs with these values and keeps a
 * live total through PriceChangingWatcher. On confirm, an unchanged pair just closes the screen.
 * Otherwise fetchLastUpdate asks the server for the last price change, and updatePrice sends the
 * new price as a difference from that base plus the absolute post fee, then finishes and posts a
 * trade_change_price event.
 */
package com.youzan.canyin.business.orders.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.event.OrderActionNotificationEvent;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.remote.response.PriceLastUpdateResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Func1;

public class ModifyPriceFragment extends BaseFragment {

    private EditText priceInput;
    private EditText postFeeInput;

    private TextView totalPriceText;
    private TextView titleText;
    private TextView okButton;
    private OrderService orderService;

    private String orderId = "";
    /**
     * Total payment of the order, post fee included; originalPrice is derived from it and the
     * title and initial total show it.
     */
    private String paymentPrice = "";
    private String postFee = "";
    /**
     * Goods price without post fee. It prefills the price input and is the unchanged baseline in
     * the confirm check.
     */
    private String originalPrice = "";

    public static ModifyPriceFragment newInstance() {
        return new ModifyPriceFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            orderId = bundle.getString("EXTRA_ORDER_ID", "");
            paymentPrice = bundle.getString("EXTRA_MODIFY_PRICE_PAYMENT", "");
            postFee = bundle.getString("EXTRA_MODIFY_PRICE_POSTFEE", "");
            // Example: if toYuan gives 25 for the payment and 5 for the post fee, originalPrice
            // becomes the formatted 20. It is only computed when arguments exist and otherwise
            // stays empty.
            originalPrice = DigitUtil.formatDecimal(DigitUtil.toYuan(paymentPrice) - DigitUtil.toYuan(postFee));
        }
        // One service instance serves both requests this fragment makes.
        orderService = CanyinCarmenServiceFactory.createService(OrderService.class);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound here because onViewCreated, which runs after this, uses every one of
        // them.
        View view = inflater.inflate(R.layout.fragment_modify_price, container, false);

        priceInput = (EditText) view.findViewById(R.id.fragment_modify_price_price);
        postFeeInput = (EditText) view.findViewById(R.id.trade_changed_post_fee);
        totalPriceText = (TextView) view.findViewById(R.id.trades_changed_total_price);
        titleText = (TextView) view.findViewById(R.id.fragment_modify_price_title);
        okButton = (TextView) view.findViewById(R.id.button_ok);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // The inputs are filled before the watchers are attached further down, so these initial
        // texts trigger no recount. The first total therefore shows the payment from the arguments
        // directly, not the sum of the two inputs.
        priceInput.setText(originalPrice != null ?
                DigitUtil.formatDecimal(DigitUtil.toYuan(originalPrice)) : "0");
        postFeeInput.setText(postFee != null ?
                DigitUtil.formatDecimal(DigitUtil.toYuan(postFee)) : "0");
        totalPriceText.setText(activity.getString(R.string.list_item_yuan)
                + DigitUtil.formatDecimal(DigitUtil.toYuan(paymentPrice)));

        // The title repeats the same payment figure after a fixed label, so the pre-edit amount
        // stays visible while the user edits.
        String tradesChangedPriceTitle = activity.getString(R.string.trades_original_price_contain_post_fee)
                + activity.getString(R.string.list_item_yuan) + DigitUtil.formatDecimal(DigitUtil.toYuan(paymentPrice));
        titleText.setText(tradesChangedPriceTitle);

        priceInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus loss an empty field becomes "0" and any other text is reformatted
                // through toYuan and formatDecimal. Either setText fires the watcher and refreshes
                // the total.
                if (!hasFocus) {
                    if ("".equals(priceInput.getText().toString()) || "".equals(priceInput.getText().toString())) {
                        priceInput.setText("0");
                    } else {
                        double price = DigitUtil.toYuan(priceInput.getText().toString());
                        priceInput.setText(DigitUtil.formatDecimal(price));
                    }
                }
            }
        });

        // The watchers are added after the initial setText calls. One watcher class serves both
        // fields because it reads both inputs rather than the changed text.
        priceInput.addTextChangedListener(new PriceChangingWatcher());
        postFeeInput.addTextChangedListener(new PriceChangingWatcher());
        postFeeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same normalisation as the price field: empty text becomes "0" and any other text
                // is reformatted.
                if (!hasFocus) {
                    if ("".equals(postFeeInput.getText().toString()) || "".equals(postFeeInput.getText().toString())) {
                        postFeeInput.setText("0");
                    } else {
                        double price = DigitUtil.toYuan(postFeeInput.getText().toString());
                        postFeeInput.setText(DigitUtil.formatDecimal(price));
                    }
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus loss refills an empty field with "0", so these dialogs cover a field that
                // was cleared while it still has focus.
                if ("".equals(priceInput.getText().toString())) {
                    DialogUtil.showResMessageDialog(activity,
                            R.string.trades_changed_price_hint_cannot_empty,
                            R.string.know, false);
                    return;
                }

                if ("".equals(postFeeInput.getText().toString())) {
                    DialogUtil.showResMessageDialog(activity,
                            R.string.trades_changed_post_fee_hint_cannot_empty,
                            R.string.know, false);
                    return;
                }

                // The comparison is textual, against originalPrice and the raw post fee extra.
                // Only identical strings count as unchanged; any formatting difference counts as a
                // change and goes on to the server requests.
                if (originalPrice.equals(priceInput.getText().toString()) && postFee.equals(postFeeInput.getText().toString())) {
                    activity.finish();
                } else {
                    fetchLastUpdate();
                }
            }
        });

    }


    /**
     * Asks for the order's last price update so the new price can be sent as a difference from the
     * right base. A null response or body is filtered out; in that case no update is sent and the
     * loading dialog is only shown and hidden.
     */
    @SuppressWarnings("unchecked")
    private void fetchLastUpdate() {

        Map<String, String> params = new HashMap<>();
        params.put("tid", orderId);
        orderService.getPriceLastUpdate(params)
                .compose(new RemoteTransformerWrapper(getActivity()))
                .filter(new Func1<RemoteResponse<PriceLastUpdateResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<PriceLastUpdateResponse> priceLastUpdateResponseRemoteResponse) {
                        return priceLastUpdateResponseRemoteResponse != null
                                && priceLastUpdateResponseRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<PriceLastUpdateResponse>, PriceLastUpdateResponse>() {
                    @Override
                    public PriceLastUpdateResponse call(RemoteResponse<PriceLastUpdateResponse> priceLastUpdateResponseRemoteResponse) {
                        return priceLastUpdateResponseRemoteResponse.response;
                    }
                })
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
                .subscribe(new ToastSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object priceLastUpdateResponse) {
                        handleLastUpdate((PriceLastUpdateResponse) priceLastUpdateResponse);
                    }

                    // Called from onNext with the mapped body. A non-zero operationId uses
                    // originPayment parsed as a double, or 0 when it is null or empty; for
                    // example, originPayment "30" gives a base of 30.
                    public void handleLastUpdate(PriceLastUpdateResponse priceLastUpdateResponse) {
                        // Without a previous modification the base is the original price
                        double lastUpdate = 0L == priceLastUpdateResponse.operationId
                                ? DigitUtil.toYuan(originalPrice)
                                : (priceLastUpdateResponse.originPayment != null && !"".equals(priceLastUpdateResponse.originPayment)
                                ? Double.parseDouble(priceLastUpdateResponse.originPayment) : 0);
                        updatePrice(lastUpdate);

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Lets ToastSubscriber handle the error first, then hides the loading
                        // dialog.
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }

    /**
     * Sends the new goods price as a change relative to lastPaymentPrice, but the post fee as an
     * absolute value. Example: a price input of 18 against a base of 20 gives a price_change of
     * -2, formatted, and a fee input of 5 is sent as the formatted 5. The local postFee shadows
     * the field of the same name.
     */
    private void updatePrice(final double lastPaymentPrice) {
        String priceChange = DigitUtil.formatDecimal(DigitUtil.toYuan(priceInput.getText().toString()) - lastPaymentPrice);
        String postFee = DigitUtil.formatDecimal(DigitUtil.toYuan(postFeeInput.getText().toString()));

        Map<String, String> params = new HashMap<>();
        params.put("tid", orderId);
        params.put("price_change", priceChange);
        params.put("post_fee", postFee);
        params.put("is_allow_preference", "0");
        orderService.updatePrice(params)
                .compose(new RemoteTransformerWrapper(getActivity()))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {
                        // Null responses are dropped so the success path runs only with a
                        // response; the map that follows passes it through unchanged.
                        return baseResponse != null;
                    }
                }).map(new Func1<BaseResponse, BaseResponse>() {
            @Override
            public BaseResponse call(BaseResponse baseResponse) {
                return baseResponse;
            }
        })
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
                .subscribe(new ToastSubscriber(getActivity()) {
                    @Override
                    public void onNext(Object baseResponse) {
                        handleUpdateResult((BaseResponse) baseResponse);
                    }

                    // Shows a success toast, finishes the activity, then posts the event with a
                    // null order. finish only schedules the activity to close, so the post after
                    // it still runs.
                    public void handleUpdateResult(BaseResponse baseResponse) {
                        ToastUtil.showToastWithResId(activity, R.string.trades_list_item_change_price_success);
                        activity.finish();
                        EventUtils.post(new OrderActionNotificationEvent<>(
                                null, "trade_change_price"));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        hideLoadingDialog();
                    }
                });
    }


    /**
     * Recomputes the total shown under the inputs after every edit to either field, treating an
     * empty field as 0. For a price of 18 and a post fee of 5 it shows the currency label followed
     * by 23, formatted; an empty price with a fee of 5 shows 5.
     */
    class PriceChangingWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            double priceInputNumber = !"".equals(priceInput.getText().toString()) && !"".equals(priceInput.getText().toString())
                    ? DigitUtil.toYuan(priceInput.getText().toString()) : 0;
            double postFeeNumber = !"".equals(postFeeInput.getText().toString()) && !"".equals(postFeeInput.getText().toString()) ?
                    DigitUtil.toYuan(postFeeInput.getText().toString()) : 0;
            double total = priceInputNumber + postFeeNumber;
            totalPriceText.setText(activity.getString(R.string.list_item_yuan) + DigitUtil.formatDecimal(total));
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }


}
