/*
 * Drives the delivery settings screen. It binds itself to the view, subscribes to config updates,
 * and loads the takeaway config when the screen is created. Each loaded or pushed config is
 * stored, and the view's third-party status is redrawn from its isThirdDelivery flag. The
 * supported-channel check made on load decides whether the third-party entry opens its screen or
 * only shows a notice. A separate entry opens a web page.
 */
package com.youzan.canyin.business.waimai.prsenter;

import android.app.Activity;
import android.content.Intent;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.contract.DeliveryConfigContract;
import com.youzan.canyin.business.waimai.contract.WMView;
import com.youzan.canyin.business.waimai.ui.ThirdPartyActivity;
import com.youzan.canyin.business.waimai.util.Utils;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.utils.DialogUtil;

/**
 * 配送设置界面的Presenter。
 */
public class DeliverConfigPresenter extends DeliveryConfigContract.Presenter {
    private DeliveryConfigContract.View view;

    /**
     * Starts false and is set only by a loaded config that lists a supporting channel.
     */
    private boolean supportsThirdDelivery;
    protected WmConfigEntity config;
    protected String shopId;


    public DeliverConfigPresenter(DeliveryConfigContract.View view, String shopId) {
        this.view = view;
        this.shopId = shopId;
        this.view.setPresenter(this);

        observeConfig();

    }

    @Override
    public void dispatchCreate() {
        super.dispatchCreate();
        loadConfigIntoView();
    }

    public void loadConfigIntoView() {
        loadConfig(new ToastSubscriber<WmConfigEntity>(view.getViewContext()) {

            @Override
            public void onNext(WmConfigEntity wmConfigEntity) {
                // Only a successful load reaches here; the stored config is what
                // updateThirdDeliveryView and later pushes work on.
                onConfigLoaded(wmConfigEntity);
            }

            public void onConfigLoaded(WmConfigEntity config) {
                DeliverConfigPresenter.this.config = config;

                //更新配送渠道状态
                for (WmConfigEntity.SupportChannel channel : config.supportChannel) {
                    // Any channel with support set marks third-party delivery available, and the
                    // loop stops at the first one. Nothing here sets the flag back to false.
                    if (channel.support) {
                        supportsThirdDelivery = true;
                        break;
                    }
                }

                //刷新UI显示
                updateThirdDeliveryView();
            }
        });
    }

    @Override
    protected WMView getView() {
        return view;
    }

    @Override
    protected void onConfigChanged(WmConfigEntity config) {
        this.config = config;
        //刷新UI显示
        updateThirdDeliveryView();
    }

    @Override
    public void showWebConfig() {
        openWebView();
    }

    @Override
    public void openThirdParty() {
        // The flag stays false until the load finishes, so a tap made before then shows the notice
        // instead of the screen.
        if (supportsThirdDelivery) {
            startThirdPartyActivity();
        } else {
            //没有接入第三方配送
            DialogUtil.showMessageDialog(view.getViewContext(), view.getViewContext().getString(R.string.wm_no_support_third_delivery_notice), R.string.know, false);
        }
    }

    protected void startThirdPartyActivity() {
        // Starts with request code 1 and the shop id; this presenter's onActivityResult ignores
        // every result.
        ThirdPartyActivity.launch((Activity) view.getViewContext(), 1, shopId);
    }

    //更新配送信息显示内容
    private void updateThirdDeliveryView() {
        // Skips the redraw while no config is held, for example when a pushed config is null.
        if (null != config) {
            view.showThirdPartyStatus(config.isThirdDelivery);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    //用带token的链接打开网页
    private void openWebView() {
        Intent intent = new Intent(view.getViewContext(), WebViewActivity.class);
        // REORDER_TO_FRONT brings an existing WebViewActivity in this task to the front rather
        // than stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("webview_link_url", Utils.getUrlWithToken(false));
        view.getViewContext().startActivity(intent);
    }
}
