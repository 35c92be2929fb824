/*
 * Backs the team management screen: start() shows the cached shop name and logo, then fires two
 * independent requests, one for certification status and one for buy or order status. Their
 * results are kept in fields that the click handlers read later. Before a result arrives, a click
 * on the order or certify entry does nothing, and openTeamUrl falls back to the buy-info page.
 */
package com.youzan.canyin.business.team.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamManagementContract;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.business.team.ui.AdminListActivity;
import com.youzan.canyin.business.team.ui.CertifyMainActivity;
import com.youzan.canyin.business.team.ui.CertifyMainResultActivity;
import com.youzan.canyin.business.team.ui.TeamInfoActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.shop.TeamOrderResponse;
import com.youzan.canyin.common.url.UrlUtil;
import com.youzan.canyin.common.url.Urls;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import rx.functions.Action0;
import rx.functions.Func1;

public class TeamManagementPresenter implements TeamManagementContract.Presenter {
    private TeamManagementContract.View view;
    private ShopService shopService;
    /**
     * Last buy or order status; null until loadTeamOrder succeeds.
     */
    private TeamOrderResponse teamOrder;
    /**
     * Copied from teamOrder when it loads; empty or null means no redirect.
     */
    private String redirectUrl;
    /**
     * Last certification info; null until loadCertStatus succeeds, which makes onCertifyClick a
     * no-op.
     */
    private CertificationStatusInfo certStatus;

    public TeamManagementPresenter(TeamManagementContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
    }

    @Override
    public void start() {
        // Shown from locally stored shop data, so it appears before either request returns.
        view.showShopInfo(ShopUtils.getShopName(), ShopUtils.getShopLogo());
        loadCertStatus();
        loadTeamOrder();
    }

    @Override
    public void gotoTeamInfo() {
        Intent intent = new Intent(view.getViewContext(), TeamInfoActivity.class);
        view.getViewContext().startActivity(intent);
    }

    @Override
    public void openTeamUrl() {
        // Only a non-empty redirect gets the access token added through the Urls builder.
        if (TextUtils.isEmpty(redirectUrl)) {
            ActionUtil.openUrl(view.getViewContext(), WapUrls.getBuyInfoUrl());
        } else {
            ActionUtil.openUrl(view.getViewContext(),
                    Urls.of(redirectUrl).withAccessToken().build());
        }
    }

    @Override
    public void onOrderClick() {
        if (teamOrder != null) {
            // The status message is compared with the localized "shop closed" string, so the
            // server text must match the resource exactly.
            if (view.getViewContext().getString(R.string.team_shop_closed).equals(teamOrder.msg)) {
                showShopClosedDialog();
            } else {
                ZanURLRouter.from(view.getViewContext())
                        .setAction(Intent.ACTION_VIEW)
                        .setUri(ZanRouterUri.scheme("canyin").host("team").path("decoration"))
                        .navigate();
            }
        }
    }

    private void showShopClosedDialog() {
        DialogUtil.showThreeButtonDialog(view.getViewContext(),
                R.string.team_error_shop_close,
                R.string.team_go_order,
                R.string.confirm,
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        // The go-to-order button opens the redirect URL with the access token
                        // appended.
                        ActionUtil.openUrl(view.getViewContext(), UrlUtil.appendAccessToken(redirectUrl));
                    }
                }, null, false);
    }

    @Override
    public void onCertifyClick() {
        if (certStatus != null) {
            gotoCertify(certStatus);
        }
    }

    @Override
    public void gotoAdminList() {
        Context context = view.getViewContext();
        // A null context means no screen to start from, so the click is dropped.
        if (context != null) {
            Intent intent = new Intent(context, AdminListActivity.class);
            intent.putExtra("data", ShopUtils.getShopData());
            context.startActivity(intent);
        }
    }

    private void loadTeamOrder() {
        // Only this request toggles the loading indicator; the certification request runs without
        // one.
        shopService.getBuyStatus()
                .compose(new RemoteTransformerWrapper<RemoteResponse<TeamOrderResponse>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<TeamOrderResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<TeamOrderResponse> teamOrderResponseRemoteResponse) {
                        return teamOrderResponseRemoteResponse != null &&
                                teamOrderResponseRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<TeamOrderResponse>, TeamOrderResponse>() {
                    @Override
                    public TeamOrderResponse call(RemoteResponse<TeamOrderResponse> teamOrderResponseRemoteResponse) {
                        return teamOrderResponseRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Loading shows on subscribe and hides on termination; onError hides it
                        // again after the toast.
                        view.showLoading();
                    }
                }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                view.hideLoading();
            }
        })
                .subscribe(new ToastSubscriber<TeamOrderResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(TeamOrderResponse teamOrderResponse) {
                        handleTeamOrder(teamOrderResponse);
                    }

                    private void handleTeamOrder(TeamOrderResponse teamOrderResponse) {
                        // The message is shown before the fields are set; redirectUrl is refreshed
                        // on every successful load.
                        view.showOrderStatus(teamOrderResponse.msg);
                        teamOrder = teamOrderResponse;
                        redirectUrl = teamOrder.redirectUrl;
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.hideLoading();
                    }
                });
    }

    private void loadCertStatus() {
        // Errors go to the ToastSubscriber default handling, and certStatus stays as before.
        shopService.getCertificationInfo()
                .compose(new RemoteTransformerWrapper<RemoteResponse<CertificationStatusInfo>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<CertificationStatusInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertificationStatusInfo> certificationStatusInfoRemoteResponse) {
                        return certificationStatusInfoRemoteResponse != null
                                && certificationStatusInfoRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<CertificationStatusInfo>, CertificationStatusInfo>() {
                    @Override
                    public CertificationStatusInfo call(RemoteResponse<CertificationStatusInfo> certificationStatusInfoRemoteResponse) {
                        return certificationStatusInfoRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<CertificationStatusInfo>(view.getViewContext()) {
                    @Override
                    public void onNext(CertificationStatusInfo certificationStatusInfo) {
                        handleCertStatus(certificationStatusInfo);
                    }

                    private void handleCertStatus(CertificationStatusInfo certificationStatusInfo) {
                        certStatus = certificationStatusInfo;
                        showCertStatus(certificationStatusInfo);
                    }
                });
    }

    private void showCertStatus(CertificationStatusInfo certificationStatusInfo) {
        // Fully qualified because this module's ShopUtils has the same simple name as the imported
        // common one.
        String[] texts = com.youzan.canyin.business.team.utils.ShopUtils.getCertStatusTexts(certificationStatusInfo);
        // Index 0 holds status text and wins when present; otherwise index 1 is shown as a hint,
        // e.g. {"", "tip"} shows "tip" as the hint.
        if (TextUtils.isEmpty(texts[0])) {
            view.setCertHintText(texts[1]);
        } else {
            view.setCertStatusText(texts[0]);
        }
    }

    private void gotoCertify(CertificationStatusInfo info) {
        // Either certification reaching a state accepted by isCertStateFinal sends the user to the
        // result screen instead of the form.
        if (isCertStateFinal(info.subjectCert) || isCertStateFinal(info.qualCert)) {
            CertifyMainResultActivity.start((Activity) view.getViewContext(), info);
        } else {
            CertifyMainActivity.start((Activity) view.getViewContext(), info);
        }
    }

    /**
     * True only for status 2 or 3; a null state or any other status gives false.
     */
    private static boolean isCertStateFinal(CertificationStatusInfo.CertState state) {
        if (state != null) {
            if (3 == state.status
                    || 2 == state.status) {
                return true;
            }
        }
        return false;
    }
}
