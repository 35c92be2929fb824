/*
 * Receives WeChat SDK callbacks for a share action and shows the result as a toast. onCreate
 * builds an IWXAPI and hands the launching intent to handleIntent with this activity as the
 * handler, so the SDK calls back onReq or onResp. onResp turns the response error code into a
 * short share-result message and then closes the activity. onNewIntent only logs the new intent's
 * extras.
 */
package com.youzan.canyin.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.youzan.canyin.core.utils.LogUtil;
import com.youzan.canyin.core.utils.ToastUtil;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // handleIntent reads the SDK request or response carried by the intent and dispatches it
        // to onReq or onResp of this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtil.log("tag", "--onReq="+baseReq.toString());

    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result;
        // Only OK, user cancel and auth denied get their own message; every other code falls
        // through to the generic default text.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = "分享成功";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "分享取消";
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "分享被拒绝";
                break;
            default:
                result = "分享返回";
                break;

        }
        ToastUtil.showToastText(this, result);

        // The activity exists only to receive this one callback, so it finishes as soon as the
        // toast is shown.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is not passed to wxApi.handleIntent, so a response delivered this way
        // produces no toast.
        LogUtil.log("tag",String.valueOf(intent.getExtras()));
    }


}
