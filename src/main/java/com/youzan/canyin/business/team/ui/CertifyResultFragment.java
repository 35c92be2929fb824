/*
 * Shows the outcome of a certification review: an image, a title, an optional reason line, and a
 * button that leads back into the certification flow. The state comes from newInstance or, when
 * none is given, from a server request started in onViewCreated; both paths end in showCertState.
 * Whether the host activity is a CertifyMainResultActivity decides which certificate of the
 * fetched info is used and which page the button opens. openCertifyPage reads the full status info
 * from the fragment arguments under "extra_certification_status_key", which the request path
 * writes after each response.
 */
package com.youzan.canyin.business.team.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.base.fragment.BaseFragment;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Action0;
import rx.functions.Func1;

public class CertifyResultFragment extends BaseFragment {
    private ImageView statusImage;
    private TextView statusText;
    private TextView reasonText;
    private Button toCertifyButton;
    private ShopService shopService;
    /**
     * Null until newInstance sets it or the response fills it; showCertState reads status and
     * reason from it, so it must only run when this is non-null.
     */
    private CertificationStatusInfo.CertState certState;
    /**
     * Only changes the title shown for a failed status; when false, or when the no-argument
     * newInstance is used, the generic failed title appears.
     */
    private boolean foodCertify = false;

    /**
     * 创建实例方法
     *
     * @param certState 认证数据
     * @param food      是否餐饮认证
     * @return CertifyResultFragment
     */
    public static CertifyResultFragment newInstance(@Nullable CertificationStatusInfo.CertState certState, boolean food) {
        // The fields are set directly rather than through arguments, so when the system recreates
        // the fragment certState is null again and onViewCreated falls back to the request.
        CertifyResultFragment fragment = new CertifyResultFragment();
        fragment.certState = certState;
        fragment.foodCertify = food;
        return fragment;
    }

    public static CertifyResultFragment newInstance() {
        return new CertifyResultFragment();
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.team_certify_result_fragment, container, false);
        statusImage = ViewUtil.findViewSafe(v, R.id.status_img);
        statusText = ViewUtil.findViewSafe(v, R.id.status_text);
        reasonText = ViewUtil.findViewSafe(v, R.id.reason);
        toCertifyButton = ViewUtil.findViewSafe(v, R.id.to_certify);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //如果没有上级传认证数据,重新拉取一次
        if (certState == null) {
            // The service is created only on this path, because only requestCertState uses it.
            shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
            requestCertState();
        } else {
            showCertState();
        }
    }


    private void showCertState() {
        // Status 3 gets the failed image, button text and title, and status 2 gets the waiting
        // image and tip; any other value leaves these views as the layout inflated them, while the
        // reason line and click listener below still apply.
        if (3 == certState.status) {
            statusImage.setImageResource(R.drawable.ic_failed);
            toCertifyButton.setText(R.string.team_certify_edit_certify_info_again);
            statusText.setText(foodCertify ? R.string.title_food_certify_failed : R.string.title_certify_failed);

        } else if (2 == certState.status) {
            statusImage.setImageResource(R.drawable.ic_certify_wait);
            toCertifyButton.setText(R.string.team_certify_review_certify_info);
            statusText.setText(R.string.team_certify_team_company_time_tip);
        }

        // 如果认证失败并有原因
        if (3 == certState.status && !TextUtils.isEmpty(certState.reason)) {
            reasonText.setText(getString(R.string.team_certify_reason, certState.reason));
            reasonText.setVisibility(View.VISIBLE);
        } else {
            reasonText.setVisibility(View.GONE);
        }
        toCertifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCertifyPage();
            }
        });
    }

    /**
     * 打开下一步的认证页面
     */
    private void openCertifyPage() {
        // getArguments must be non-null and hold the info here: on the request path onNext has put
        // it there, and on the newInstance path the caller must supply it.
        CertificationStatusInfo statusInfo = getArguments().getParcelable("extra_certification_status_key");
        // Uses the same host check as onNext, so a main-result host goes to CertifyMainActivity
        // and any other host to CertifyQualifyActivity; the current activity is then finished.
        if (getActivity() instanceof CertifyMainResultActivity) {
            CertifyMainActivity.start(getActivity(), statusInfo);
        } else {
            CertifyQualifyActivity.start(getActivity(), statusInfo);
        }
        getActivity().finish();
    }

    /**
     * 网络请求认证数据
     */
    private void requestCertState() {
        // The filter drops responses with no inner body, so the map never returns null; the
        // loading dialog opens on subscribe and closes on terminate.
        shopService.getCertificationInfo()
                .compose(new RemoteTransformerWrapper<RemoteResponse<CertificationStatusInfo>>(getActivity()))
                .filter(new Func1<RemoteResponse<CertificationStatusInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertificationStatusInfo> shopServiceResponse) {
                        return shopServiceResponse != null && shopServiceResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<CertificationStatusInfo>, CertificationStatusInfo>() {
                    @Override
                    public CertificationStatusInfo call(RemoteResponse<CertificationStatusInfo> shopServiceResponse) {
                        return shopServiceResponse.response;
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
                .subscribe(new ToastSubscriber<CertificationStatusInfo>(getActivity()) {
                    @Override
                    public void onNext(CertificationStatusInfo certificationStatusInfo) {
                        // A main-result host reads subjectCert and any other host reads qualCert;
                        // if that certificate is null, nothing is drawn and the button gets no
                        // click listener.
                        if (getActivity() instanceof CertifyMainResultActivity) {
                            certState = certificationStatusInfo.subjectCert;
                        } else {
                            certState = certificationStatusInfo.qualCert;
                        }
                        if (certState != null) {
                            showCertState();
                        }
                        // Stored after the views are updated, even when the chosen certificate is
                        // null; openCertifyPage reads it back when the button is pressed.
                        getArguments().putParcelable("extra_certification_status_key", certificationStatusInfo);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // super.onError is called first so the base subscriber's error handling
                        // still runs, and then the dialog is hidden as well.
                        super.onError(throwable);
                        hideLoadingDialog();
                    }
                });
    }
}
