/*
 * Presenter that configures the share SDK with per-platform app IDs on every construction and
 * dispatches share requests from the hunter grid. For a HunterItemWrapper, a StringUtils.a check
 * on its link decides the path. In one branch it shows progress, shortens the link through
 * UrlUtil, writes the short URL back into the item's ShareData and shares from the callback. In
 * the other it shares at once. SDK responses are mapped to success, cancel and failure toasts.
 */
package com.youzan.canyin.common.share.presenter;

import android.app.Activity;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.ta.utdid2.android.utils.StringUtils;
import com.youzan.canyin.common.R;
import com.youzan.canyin.common.share.ShareContract;
import com.youzan.canyin.common.share.hunterview.HunterItem;
import com.youzan.canyin.common.share.type.HunterItemWrapper;
import com.youzan.canyin.common.share.util.UrlUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.ovulaovum.YZShareSDK;
import com.youzan.ovulaovum.model.SharePlatform;

import java.util.HashMap;

public class SharePresenter implements ShareContract.Presenter {

    private ShareContract.View view;

    public SharePresenter(ShareContract.View view) {
        this.view = view;
        // init share sdk config
        initSdk();
    }

    private void initSdk() {
        // config sdk config
        HashMap<SharePlatform, String> configMap = new HashMap<>();
        configMap.put(SharePlatform.WX_SESSION, "YOUR_WX_APP_ID");
        configMap.put(SharePlatform.WX_TIMELINE, "YOUR_WX_APP_ID");
        configMap.put(SharePlatform.WEIBO, "YOUR_WEIBO_APP_KEY");
        configMap.put(SharePlatform.QQ, "YOUR_QQ_APP_ID");
        configMap.put(SharePlatform.QZONE, "YOUR_QQ_APP_ID");
        try {
            // Any exception from init is printed and swallowed, so construction still completes.
            YZShareSDK.INSTANCE.init(view.getViewContext(), configMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareHunterItem(final Activity activity, final HunterItem hunterItem) {
        // Items that are not HunterItemWrapper instances are ignored.
        if (hunterItem instanceof HunterItemWrapper) {
            if (!StringUtils.a(((HunterItemWrapper) hunterItem).shareData.detailUrl)) {
                view.showProgress();
                UrlUtil.shortenUrl(activity, ((HunterItemWrapper) hunterItem).shareData.detailUrl, new UrlUtil.UrlCallback() {
                    @Override
                    public void onUrlReady(String url) {
                        ((HunterItemWrapper) hunterItem).shareData.detailUrl = url;
                        ((HunterItemWrapper) hunterItem).share(activity);
                        // Progress is hidden only here, after sharing starts from the callback, so
                        // if the callback never fires the indicator stays shown.
                        view.hideProgress();
                    }
                });
            } else {
                ((HunterItemWrapper) hunterItem).share(activity);
            }
        }
    }

    @Override
    public void handleShareResult(BaseResponse resp) {

        // Codes other than 0, 1 and 2 match no case and show no toast.
        switch (resp.errCode) {
            case 0:
                ToastUtil.showToast(R.string.share_success);
                break;
            case 1:
                ToastUtil.showToast(R.string.share_cancel);
                break;
            case 2:
                ToastUtil.showToast(R.string.share_fail);
                break;
        }

    }
}
