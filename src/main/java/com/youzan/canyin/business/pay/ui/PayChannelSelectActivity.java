/*
 * Bottom-anchored chooser for paying one order, either by scanning or by marking it paid. onCreate
 * reads the ids and cents price from the intent and closes on any non-positive value. It tags each
 * button's tracking event with the caller's from value and creates the PayService. Scanning first
 * signs the receipt on the server and, on a true result, opens PayCaptureFragment in a common
 * fragment activity. Marking paid posts markPaid and, on success, builds a PayStateResponse
 * locally for PayResultActivity. A failed or erroring mark-paid call leaves the chooser open.
 */
package com.youzan.canyin.business.pay.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.youzan.canyin.business.pay.PayConstants;
import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.business.pay.remote.PayService;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.HashMap;

import rx.functions.Func1;

public class PayChannelSelectActivity extends BaseActivity {

    /**
     * Caller tag attached to every tracking event here; stays null when the intent has no extras.
     */
    private String from;

    /**
     * The id and price extras are read with getLong, so callers must store longs under these names
     * for the values to pass validation.
     */
    public String diancanIdKey = "extra_diancan_id";
    public String priceKey = "extra_price";
    public String businessOrderIdKey = "extra_business_order_id";
    public String addOrderAndPayKey = "EXTRA_ADD_ORDER_AND_PAY";
    public String fromKey = "from";

    private PayService payService;

    private long diancanId;
    private long businessOrderId;
    /**
     * Amount in cents; it is divided by 100.0 when handed to the result screen.
     */
    private long payPrice;
    private boolean addOrderAndPay = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Slide animation and bottom gravity make the window sit at the bottom of the screen.
        window.setWindowAnimations(R.style.AnimBottom);
        window.setGravity(Gravity.BOTTOM);
        setContentView(R.layout.act_pay_channel_select);
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle intentArgs = getIntent().getExtras();
            diancanId = intentArgs.getLong(diancanIdKey);
            businessOrderId = intentArgs.getLong(businessOrderIdKey);
            payPrice = intentArgs.getLong(priceKey);
            addOrderAndPay = intentArgs.getBoolean(addOrderAndPayKey);
            // The two-argument getString returns "unknown" when no value is stored under the key.
            from = intentArgs.getString(fromKey, "unknown");
        }

        // Missing extras leave the fields at 0, so this also rejects an intent without them.
        if (diancanId <= 0 || businessOrderId <= 0 || payPrice <= 0) {
            ToastUtil.showToast(R.string.error_data);
            finish();
            return;
        }

        // One final map is shared by all three click handlers, so each event carries the same from
        // value.
        final HashMap<String, String> params = new HashMap<>();
        params.put("from", from);
        findViewById(R.id.ic_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.instance().getAppTracker().trackEventWithParams(PayConstants.join("pay.channels", "close"), params);
                finish();
            }
        });
        findViewById(R.id.btn_scan).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.instance().getAppTracker().trackEventWithParams(PayConstants.join("pay.channels", "scan"), params);
                // The click is tracked even if the receipt call then fails.
                verifyReceiptAndScan();
            }
        });
        findViewById(R.id.btn_cash_spay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.instance().getAppTracker().trackEventWithParams(PayConstants.join("pay.channels", "mark"), params);
                showSignReceiptDialog();
            }
        });

        // Created last; clicks are only delivered after onCreate returns, so payService is set
        // before markPaid or verifyReceiptAndScan can run.
        payService = CanyinCarmenServiceFactory.createService(PayService.class);
    }

    /**
     * Confirm posts markPaid. Cancel closes the whole chooser, not just the dialog.
     */
    private void showSignReceiptDialog() {
        DialogUtil.showThreeButtonDialog(
                this,
                R.string.checkout_sign_receipt_dialog_msg,
                R.string.checkout_sign_receipt_dialog_confirm,
                R.string.checkout_sign_receipt_dialog_cancel,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        markPaid();
                    }
                },
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                },
                false);
    }

    private void markPaid() {
        showProgress();
        // The progress shown above is hidden in onPaidResult or onError.
        payService.markPaid(businessOrderId)
                .compose(new RemoteTransformerWrapper<>(this))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        // Replies without a body are dropped, so onPaidResult only sees a non-null
                        // entity.
                        return response != null && response.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ResultEntity>, ResultEntity>() {
                    @Override
                    public ResultEntity call(RemoteResponse<ResultEntity> response) {
                        return response.response;
                    }
                })
                .subscribe(new ToastSubscriber<ResultEntity>(this) {
                    @Override
                    public void onNext(ResultEntity resultEntity) {
                        onPaidResult(resultEntity);
                    }

                    public void onPaidResult(ResultEntity resultEntity) {
                        PayChannelSelectActivity.this.hideProgress();
                        // Only a successful result navigates away; when isSuccess is false the
                        // progress is hidden and the chooser stays open.
                        if (resultEntity != null && resultEntity.isSuccess) {
                            PayStateResponse payStateResponse = new PayStateResponse();
                            payStateResponse.order = new PayStateResponse.OrderStatus();
                            // The pay state is filled in locally with status 2 and the order id as
                            // a string, so the result screen gets one without a pay-state query.
                            payStateResponse.order.status = 2;
                            payStateResponse.order.businessOrderId = String.valueOf(businessOrderId);

                            Intent intent = new Intent(PayChannelSelectActivity.this, PayResultActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.putExtra("extra_pay_state", payStateResponse);
                            // For example, a payPrice of 1250 cents is passed as the formatted
                            // value of 12.5.
                            intent.putExtra("extra_pay_price", DigitUtil.formatDecimal(payPrice / 100.0));
                            intent.putExtra("EXTRA_ADD_ORDER_AND_PAY", addOrderAndPay);
                            startActivity(intent);
                            // Finishing removes the chooser so Back from the result does not
                            // reopen it.
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After an error the progress is hidden but the activity stays open for
                        // another try.
                        PayChannelSelectActivity.this.hideProgress();
                    }
                });
    }

    /**
     * 核销小票
     */
    private void verifyReceiptAndScan() {
        showProgress();
        // The receipt must be signed on the server before the scan screen is allowed to open.
        payService.signReceipt(businessOrderId)
                .compose(new RemoteTransformerWrapper<BooleanCommonResponse>(this))
                .map(new Func1<BooleanCommonResponse, Boolean>() {
                    @Override
                    public Boolean call(BooleanCommonResponse booleanCommonResponse) {
                        // Reduces the reply to its result flag, which decides between opening the
                        // scanner and showing an error.
                        return booleanCommonResponse.response.result;
                    }
                })
                .subscribe(new ToastSubscriber<Boolean>(this) {
                    @Override
                    public void onNext(Boolean aBoolean) {
                        onVerified(aBoolean);
                    }

                    public void onVerified(Boolean result) {
                        if (result) {
                            // 跳转到扫码支付页面
                            Bundle args = new Bundle();
                            // These key_* names are the ones PayCaptureFragment reads in onCreate,
                            // where any non-positive value closes it.
                            args.putLong("key_business_order_id", businessOrderId);
                            args.putLong("key_diancan_id", diancanId);
                            args.putLong("key_pay_price", payPrice);
                            args.putBoolean("EXTRA_ADD_ORDER_AND_PAY",addOrderAndPay);
                            // The capture fragment opens in a generic fragment activity built from
                            // its class and these arguments.
                            CommonFragmentActivityHandler.newBuilder(PayCaptureFragment.class)
                                    .putAllArguments(args)
                                    .start(getContext());
                        } else {
                            // 失败提示
                            ToastUtil.showToast(R.string.error_data);
                        }
                        // The chooser closes whether or not the scan screen was opened.
                        finish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // An error also closes the chooser after the subscriber's own error
                        // handling.
                        finish();
                    }
                });
    }

}
