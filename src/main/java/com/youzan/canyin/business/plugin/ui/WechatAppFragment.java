/*
 * Runs a three-panel setup flow in which only the panel at index step is visible. onViewCreated
 * loads the saved configuration and picks the panel from it. The save button posts the four
 * account fields and moves to the upload panel. The send button posts the e-mail address and moves
 * to the done panel. Every call goes through request, which adds the remote transformer, lifecycle
 * binding and a loading dialog. showStep invalidates the activity's options menu, and isInfoStep,
 * isUploadStep, isDoneStep and shouldFinishOnBack let other code read or act on the current step.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.model.WeAppEntity;
import com.youzan.canyin.business.plugin.common.remote.WechatAppService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.response.BooleanResponse;
import com.youzan.canyin.core.remote.response.StringResponse;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zui.item.ItemEditTextView;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Action0;

/**
 * Creates the shop's WeChat mini-app (WechatAppDetailActivity) in three steps: the mini-app's
 * WeChat account (app id, secret, merchant number and key), saved to the server; the e-mail
 * address that the mini-app's package is sent to, for the merchant to upload it to WeChat; done.
 * The step follows the saved configuration: no app id, the account; no e-mail address, the upload.
 */
@SuppressWarnings("deprecation")
public class WechatAppFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These values index the steps array, so their order must match the panels' order in
     * onCreateView.
     */
    private static final int STEP_INFO = 0;
    private static final int STEP_UPLOAD = 1;
    private static final int STEP_DONE = 2;

    private WechatAppService service;
    /**
     * Stays at the account step until the saved configuration says otherwise.
     */
    private int step = STEP_INFO;
    private View[] steps;
    private ItemEditTextView appIdInput;
    private ItemEditTextView appSecretInput;
    private ItemEditTextView partnerInput;
    private ItemEditTextView partnerKeyInput;
    private ItemEditTextView emailInput;
    private TextView doneText;

    public static WechatAppFragment newInstance() {
        return new WechatAppFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built once for each fragment and reused by all three requests.
        service = CanyinCarmenServiceFactory.createService(WechatAppService.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.plugin_wechat_app, container, false);
        // Listed in the order of the STEP_ constants, so showStep can make index step the visible
        // panel.
        steps = new View[]{view.findViewById(R.id.plugin_wechat_app_info), view.findViewById(R.id.plugin_wechat_app_upload),
                view.findViewById(R.id.plugin_wechat_app_done)};
        appIdInput = (ItemEditTextView) view.findViewById(R.id.plugin_wechat_app_id);
        appSecretInput = (ItemEditTextView) view.findViewById(R.id.plugin_wechat_app_secret);
        partnerInput = (ItemEditTextView) view.findViewById(R.id.plugin_wechat_app_partner);
        partnerKeyInput = (ItemEditTextView) view.findViewById(R.id.plugin_wechat_app_partner_key);
        emailInput = (ItemEditTextView) view.findViewById(R.id.plugin_wechat_app_email);
        // The done panel is itself a TextView, and showStep fills it with the e-mail address.
        doneText = (TextView) steps[STEP_DONE];
        view.findViewById(R.id.plugin_wechat_app_save).setOnClickListener(this);
        view.findViewById(R.id.plugin_wechat_app_send).setOnClickListener(this);
        // The account panel shows until the configuration request answers.
        showStep(STEP_INFO);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetched after the view exists, because onNext writes into the inputs.
        request(service.fetchWeAppConfig(), new ToastSubscriber<RemoteResponse<WeAppEntity>>(getContext()) {
            @Override
            public void onNext(RemoteResponse<WeAppEntity> response) {
                WeAppEntity config = response.response;
                // With no saved configuration the form stays empty on the account step.
                if (config == null) {
                    return;
                }
                // TextUtils.isEmpty is true for null, so missing fields become "" in the inputs.
                appIdInput.setText(TextUtils.isEmpty(config.appId) ? "" : config.appId);
                appSecretInput.setText(TextUtils.isEmpty(config.appSecret) ? "" : config.appSecret);
                partnerInput.setText(TextUtils.isEmpty(config.partner) ? "" : config.partner);
                partnerKeyInput.setText(TextUtils.isEmpty(config.partnerKey) ? "" : config.partnerKey);
                emailInput.setText(TextUtils.isEmpty(config.email) ? "" : config.email);
                // Example: appId "wx1" with an empty email gives STEP_UPLOAD, and both set gives
                // STEP_DONE. An empty appId gives STEP_INFO whatever the e-mail is.
                showStep(TextUtils.isEmpty(config.appId) ? STEP_INFO : TextUtils.isEmpty(config.email) ? STEP_UPLOAD : STEP_DONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.plugin_wechat_app_save) {
            // The four account fields are sent under the server's parameter names, with whatever
            // the inputs hold, empty values included.
            Map<String, String> params = new HashMap<>();
            params.put("app_id", appIdInput.getText());
            params.put("app_secret", appSecretInput.getText());
            params.put("partner", partnerInput.getText());
            params.put("partner_key", partnerKeyInput.getText());
            request(service.setWeAppConfig(params), new ToastSubscriber<StringResponse>(getContext()) {
                @Override
                public void onNext(StringResponse response) {
                    // Only a successful save moves on; on error ToastSubscriber reports it and the
                    // step stays.
                    showStep(STEP_UPLOAD);
                }
            });
        } else if (v.getId() == R.id.plugin_wechat_app_send) {
            Map<String, String> params = new HashMap<>();
            // Only the address is sent; the account fields were saved in the earlier step.
            params.put("emailAddress", emailInput.getText());
            request(service.sendWeAppEmail(params), new ToastSubscriber<BooleanResponse>(getContext()) {
                @Override
                public void onNext(BooleanResponse response) {
                    // showStep rebuilds the done text from the address still in the input.
                    showStep(STEP_DONE);
                }
            });
        }
    }

    /**
     * Generic over the response type so all three calls share one pipeline. By its types,
     * RemoteTransformerWrapper turns Observable<Response<T>> into Observable<T> before lifecycle
     * binding and the subscriber.
     */
    private <T extends com.youzan.mobile.remote.response.BaseResponse> void request(Observable<Response<T>> request, ToastSubscriber<T> subscriber) {
        request.compose(new RemoteTransformerWrapper<T>(getContext()))
                .compose(this.<T>bindToLifecycle())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // The dialog opens when the request is subscribed and closes in
                        // doOnTerminate, on completion or error.
                        showLoadingDialog();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        hideLoadingDialog();
                    }
                })
                .subscribe(subscriber);
    }

    private void showStep(int step) {
        // Stored so that isInfoStep, isUploadStep, isDoneStep and shouldFinishOnBack see the step
        // being shown.
        this.step = step;
        for (int i = 0; i < steps.length; i++) {
            steps[i].setVisibility(i == step ? View.VISIBLE : View.GONE);
        }
        // Refreshed on every step change, so the done text names the e-mail currently in the
        // input.
        doneText.setText(getString(R.string.plugin_wechat_app_done, emailInput.getText()));
        // The menu of the step: help, or how to upload.
        getActivity().invalidateOptionsMenu();
    }

    public boolean isInfoStep() {
        return step == STEP_INFO;
    }

    public boolean isUploadStep() {
        return step == STEP_UPLOAD;
    }

    public boolean isDoneStep() {
        return step == STEP_DONE;
    }

    /**
     * Back from the upload step goes back to the account; from the others it leaves.
     */
    public boolean shouldFinishOnBack() {
        if (step == STEP_UPLOAD) {
            // The flow steps back in place, and false tells the caller not to finish.
            showStep(STEP_INFO);
            return false;
        }
        return true;
    }
}
