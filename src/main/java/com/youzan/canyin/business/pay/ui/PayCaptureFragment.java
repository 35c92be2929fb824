/*
 * Camera scan screen for collecting one order's payment, which also shows a payment QR code inside
 * a ScrollFinderView. onCreate validates businessOrderId, diancanId and the cents price from the
 * arguments, then builds the progress handler, the ScanPayPresenter and the finder texts.
 * onViewCreated wires the finder and the decode callback, then loads the QR code and starts
 * polling. A decoded code opens a 60-second countdown dialog and goes to presenter.onCodeScanned;
 * a timeout or a failed payment closes the dialog and offers a rescan. showPayResult opens
 * PayResultActivity, and onDetach stops polling and tears the handler down.
 */
package com.youzan.canyin.business.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.youzan.canyin.business.pay.R;
import com.youzan.canyin.business.pay.anim.ScrollFinderView;
import com.youzan.canyin.business.pay.anim.ScrollInfo;
import com.youzan.canyin.business.pay.contract.ScanPayContract;
import com.youzan.canyin.business.pay.presenter.ScanPayPresenter;
import com.youzan.canyin.common.entity.PayStateResponse;
import com.youzan.canyin.core.base.activity.BaseActivity;
import com.youzan.canyin.core.base.fragment.BaseCaptureFragment;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.scan.OnDecodedListener;

public class PayCaptureFragment extends BaseCaptureFragment implements ScanPayContract.View {

    private ScanPayContract.Presenter presenter;

    /**
     * Title, formatted price and hint texts prepared in onCreate and pushed into the finder view
     * in onViewCreated.
     */
    private ScrollInfo scrollInfo;
    private ScrollFinderView finderView;
    /**
     * Owns the countdown dialog shown while a scanned code is being charged; it is null before
     * onCreate validation passes and after onDetach.
     */
    private PayProgressHandler progressHandler;

    private long businessOrderId;
    private long diancanId;
    /**
     * Amount in cents; for display it is divided by 100.0, so 1250 becomes 12.5 before DigitUtil
     * formats it.
     */
    private long payPrice;

    /**
     * Set only when the host activity implements the listener; the finder's show/hide changes are
     * forwarded to it.
     */
    private ScrollFinderView.OnStateChangeListener stateListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ScrollFinderView.OnStateChangeListener) {
            this.stateListener = (ScrollFinderView.OnStateChangeListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Polling and the countdown are stopped when the fragment leaves its activity, so neither
        // reaches a detached view.
        if (presenter != null) {
            presenter.stopPolling();
        }
        if (progressHandler != null) {
            progressHandler.stopProgress();
            // Queued handler messages are dropped and the reference cleared, so later callbacks
            // skip the handler through their null checks.
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            businessOrderId = arguments.getLong("key_business_order_id");
            diancanId = arguments.getLong("key_diancan_id");
            payPrice = arguments.getLong("key_pay_price");
        }

        // A missing key reads as 0, so absent and non-positive values both fail here. Returning
        // before the presenter is built is what the null check in onViewCreated relies on.
        if (businessOrderId <= 0 || diancanId <= 0 || payPrice <= 0) {
            ToastUtil.showToast(R.string.error_data);
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        // Uses a 60000 ms limit. When it expires the user is told the request timed out, the
        // dialog is closed and scanning restarts.
        progressHandler = new PayProgressHandler(getActivity(), new PayProgressHandler.CheckPayProgressListener() {
            @Override
            public void onTimeout() {
                ToastUtil.showToast(R.string.request_time_out);
                if (progressHandler != null) {
                    progressHandler.stopProgress();
                }
                restartScan(true);
            }
        }, 60000);

        presenter = new ScanPayPresenter(this, diancanId, businessOrderId);
        // The subtitle is the yuan symbol followed by the cents price converted to yuan; the two
        // hints are shown in the finder.
        scrollInfo = new ScrollInfo(
                Res.getString(R.string.title_pay),
                Res.getString(R.string.yuan_symbol) + DigitUtil.formatDecimal(payPrice / 100.0),
                new String[]{Res.getString(R.string.hint_scan), Res.getString(R.string.hint_qrcode_show)}
        );

        // This layout must provide the ScrollFinderView that onViewCreated casts getFinderView()
        // to.
        setCaptureLayout(R.layout.frag_pay_capture);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onCreate exited early on bad arguments and the activity is finishing.
        if (presenter == null || scrollInfo == null) {
            return;
        }
        // The cast assumes frag_pay_capture's finder is a ScrollFinderView.
        finderView = (ScrollFinderView) getFinderView();
        // The finder is shifted by 20 dp, converted to pixels, on its second axis.
        finderView.setFinderOffset(0, Res.dpToPx(20.0));
        finderView.setTitle(scrollInfo.title);
        finderView.setSubTitle(scrollInfo.subTitle);
        finderView.setHint(scrollInfo.hints);
        finderView.setOnStateChangeListener(new ScrollFinderView.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean show) {
                // The listener is optional, so state changes are simply dropped when the host did
                // not implement it.
                if (stateListener != null) {
                    stateListener.onStateChanged(show);
                }
            }
        });
        if (getActivity() != null) {
            getActivity().setTitle(R.string.title_pay_bill);
        }
        //为扫描相机设置用户扫码二维码之后的回调
        setOnDecodedListener(new OnDecodedListener() {
            @Override
            public void onDecoded(String pdt) {
                // The countdown dialog is shown before the code is handed over, so it covers the
                // whole charge request until stopProgress or the timeout.
                progressHandler.startProgress();
                presenter.onCodeScanned(pdt);
            }
        });
        //加载支付二维码
        presenter.loadQrcode();
        //开始轮询这笔交易的状态
        presenter.startPolling();
    }

    @Override
    public void setPresenter(ScanPayContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void showLoading() {
        Activity activity = getActivity();
        // Hosts that are not a BaseActivity show no loading indicator at all.
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showProgress();
        }
    }

    @Override
    public void hideLoading() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).hideProgress();
        }
    }

    @Override
    public void showQrcode(@Nullable Bitmap bitmap) {
        // A null bitmap means the presenter produced no QR code, which is treated like bad data
        // and closes the screen.
        if (bitmap != null) {
            finderView.setQrBitmap(bitmap);
        } else {
            //退出
            exitOnDataError();
        }
    }

    @Override
    public void showQrcodeError() {
        //退出
        exitOnDataError();
    }

    @Override
    public void showPayFailed() {
        // The countdown is closed first so the failure dialog is not hidden behind it.
        if (progressHandler != null) {
            progressHandler.stopProgress();
        }
        // Cancelling abandons the payment and closes the screen; rescanning reopens the camera for
        // another code.
        AlertDialog dialog = DialogUtil.createBuilder(getActivity()).setMessage(R.string.valid_pay_auth_code)
                .setNegativeButton(R.string.btn_cancel_pay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishActivity();
                    }
                })
                .setPositiveButton(R.string.btn_rescan, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartScan(true);
                    }
                }).create();
        DialogUtil.applyDialogTheme(getActivity(), dialog, 2);
        dialog.show();
    }

    @Override
    public void showPaySuccess() {

    }

    @Override
    public void showPayResult(PayStateResponse payStateResponse) {
        Bundle args = getArguments();
        // The add-order flag comes from this fragment's arguments and is false when they or the
        // key are missing.
        boolean addOrderAndPay = args != null && args.getBoolean("EXTRA_ADD_ORDER_AND_PAY");
        Intent intent = new Intent(getActivity(), PayResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("extra_pay_state", payStateResponse);
        // The result screen gets the price already converted from cents to a formatted yuan
        // string.
        intent.putExtra("extra_pay_price", DigitUtil.formatDecimal(payPrice / 100.0));
        intent.putExtra("EXTRA_ADD_ORDER_AND_PAY",addOrderAndPay);
        getActivity().startActivity(intent);
        //退出
        finishActivity();
    }

    /**
     * Shared exit for an unusable QR response: tell the user the data is wrong, then close.
     */
    private void exitOnDataError() {
        ToastUtil.showToast(R.string.error_data);
        finishActivity();
    }
}
