/*
 * Runs the shop preview in the shared web view screen and adds two features on top of it. A share
 * item appears in the menu only while the web fragment reports the starting URL unchanged, and
 * picking it shares the shop through several channels. On create, the screen fetches the
 * certification state from WmService and, for some states, shows a dialog that can route to the
 * certification screens. Touches on the masked container show a toast instead of reaching the
 * page.
 */
package com.youzan.canyin.business.waimai.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.WaiMaiConstants;
import com.youzan.canyin.business.waimai.entity.CertificationStatusInfo;
import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.share.model.ShareData;
import com.youzan.canyin.common.share.util.ShareChain;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.canyin.core.view.MaskingLayout;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import rx.functions.Func1;

public class WmPreviewActivity extends WebViewActivity {

    private WmService wmService;
    /**
     * Set only by the certification subscriber, just before showCertificationTip reads it, and the
     * filter upstream keeps it non-null there.
     */
    private CertificationStatusInfo certificationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupMaskingLayout();
        this.wmService = CanyinCarmenServiceFactory.createService(WmService.class);
        // The status is fetched only here, once per onCreate, and not again on resume.
        this.loadCertificationStatus();
    }

    /**
     * Starts false, so no share item appears until the first page finishes loading with its URL
     * unchanged.
     */
    private boolean shareEnabled;

    @Override
    protected void onPageStarted() {
        super.onPageStarted();

        // The share item shares the shop, so it shows only on the shop's own page, the one the
        // screen opened. The share item is cleared when a page starts that cannot be shared. onPageFinished turns
        // it back on only if the finished page can be shared.
        if (!webViewFragment.isUrlUnchanged()) {
            shareEnabled = false;
            invalidateOptionsMenu();
        }
    }

    @Override
    protected void onPageFinished() {
        super.onPageFinished();

        if (webViewFragment.isUrlUnchanged()) {
            shareEnabled = true;
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // The item is removed first on every pass, so repeated invalidateOptionsMenu calls never
        // stack copies of the share menu; removeItem does nothing when the item is absent.
        menu.removeItem(R.id.action_share);
        if (shareEnabled) {
            getMenuInflater().inflate(R.menu.share, menu);
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The share sheet is opened, and the item is still passed to super, whose return value is
        // what this method returns.
        if (R.id.action_share == item.getItemId()) {
            BaseApplication.instance().getAppTracker().trackEvent(WaiMaiConstants.joinWithDot("waimai.preview", "share"));
            loadExtras();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 分享店铺
     */
    private void loadExtras() {
        // The share content comes from the shop settings and the showcase URL, so the shared link
        // does not depend on the page the web view is showing.
        String title = ShopUtils.getShopName();
        String thumb = ShopUtils.getShopLogo();
        String content = getString(R.string.share_shop_desc);
        String url = WapUrls.getShopShowcaseUrl();

        ShareData data = new ShareData(title, content, url, thumb);
        new ShareChain.Builder().shareData(data)
                .from("waimai_preview")
                .build(this)
                .addWeChat().addWeChatMoments().addQZone().addWeibo().addQQ().addCopyUrl().addQrCode()
                .share();
    }

    private void showCertificationTip() {

        // Only three states lead to a dialog. State 2 shows an information dialog with one button.
        // States 3 and 9 show the same title and message with a button that routes to
        // certify_main_result for 3 and to certify_main for 9. Every other state shows nothing.
        switch (certificationInfo.getCertState()) {
            case 2:
                DialogUtil.showResDialog(this, R.string.wm_team_certify_tip, R.string.wm_team_certify_tip_wait, R.string.know, false);
                break;
            case 3:
                DialogUtil.showFourButtonDialog(this, R.string.wm_team_certify_tip, R.string.wm_team_certify_tip_none_and_fail, R.string.wm_team_certify_now, R.string.know,
                        new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick() {
                                ZanURLRouter.from(WmPreviewActivity.this).setAction("android.intent.action.VIEW")
                                        .setUri(ZanRouterUri.scheme("canyin").host("team").path("certify_main_result"))
                                        .navigate();
                            }
                        }, null, false);
                break;
            case 9:
                DialogUtil.showFourButtonDialog(this, R.string.wm_team_certify_tip, R.string.wm_team_certify_tip_none_and_fail, R.string.wm_team_certify_now, R.string.know,
                        new DialogUtil.OnClickListener() {
                            @Override
                            public void onClick() {
                                ZanURLRouter.from(WmPreviewActivity.this).setAction("android.intent.action.VIEW")
                                        .setUri(ZanRouterUri.scheme("canyin").host("team").path("certify_main"))
                                        .navigate();
                            }
                        }, null, false);
                break;
        }
    }

    private void loadCertificationStatus() {
        // The filter drops a missing response or one with no payload, so map and onNext only ever
        // see a non-null CertificationStatusInfo, and such a reply shows no dialog.
        wmService.getCertificationStatus()
                .compose(new RemoteTransformerWrapper<RemoteResponse<CertificationStatusInfo>>(this))
                .filter(new Func1<RemoteResponse<CertificationStatusInfo>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<CertificationStatusInfo> response) {
                        return null != response && null != response.response;
                    }
                })
                .map(new Func1<RemoteResponse<CertificationStatusInfo>, CertificationStatusInfo>() {
                    @Override
                    public CertificationStatusInfo call(RemoteResponse<CertificationStatusInfo> response) {
                        return response.response;
                    }
                })
                .subscribe(new BaseSubscriber<CertificationStatusInfo>(this) {
                    // This override adds no handling of its own for a failed request, so no
                    // certification dialog follows.
                    @Override
                    public void handleError(ErrorResponseException error) {
                    }

                    @Override
                    public void onNext(CertificationStatusInfo certificationStatusInfo) {
                        onStatusLoaded(certificationStatusInfo);
                    }

                    // Storing the info first matters because showCertificationTip reads the field,
                    // not an argument.
                    public void onStatusLoaded(CertificationStatusInfo certificationStatusInfo) {
                        certificationInfo = certificationStatusInfo;
                        showCertificationTip();
                    }
                });

    }

    private void setupMaskingLayout() {
        MaskingLayout maskingLayout = ViewUtil.findActivityView(this, R.id.common_fragment_container);
        // Every touch on the mask gets the same toast, and the listener returns true.
        maskingLayout.setMaskingListener(new MaskingLayout.MaskingListener() {
            @Override
            public boolean onMaskTouch() {
                ToastUtil.showToastWithResId(WmPreviewActivity.this, R.string.wm_preview_can_not_check_notice);
                return true;
            }
        });
    }

}
