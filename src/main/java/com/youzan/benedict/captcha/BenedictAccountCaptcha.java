/*
 * Sends and verifies SMS captchas through the gateway. Sending takes two requests: first the
 * server time is fetched, then that subscription's onNext computes an sms_token from mobile,
 * country code and timestamp and posts the send request. Each request signs its payload with
 * buildSignedParams and runs through RemoteTransformer and CallbackTransformer. It then maps the
 * reply to its body and reports to the caller's OnRequestItemCallback: onSuccess with the item, or
 * onError with ErrorUtil's converted error. Verification is one signed request with no time step.
 */
package com.youzan.benedict.captcha;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.benedict.captcha.entity.RetrieveServerItem;
import com.youzan.benedict.captcha.entity.VerifyCaptchaItem;
import com.youzan.benedict.captcha.remote.CaptchaService;
import com.youzan.benedict.captcha.remote.response.RetrieveServerTimeResponse;
import com.youzan.benedict.captcha.remote.response.VerifyCaptchaResponse;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.medium.http.rx.CallbackTransformer;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.benedict.model.BooleanResponse;
import com.youzan.benedict.util.BenedictAccountUtil;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;

import retrofit2.Response;
import rx.functions.Func1;

/**
 * @brief 获取短信验证码接口
 */
public class BenedictAccountCaptcha {

    /**
     * Created on first use by getCaptchaService and reused afterwards; sendSmsCaptcha builds its
     * own instance instead of reading this field.
     */
    private static CaptchaService captchaService;

    /**
     * 账号登录方式，发送短信验证码
     * @param context            上下文
     * @param phoneNumber        获取短信验证码的手机号码
     * @param callback           请求结果回调
     *
     */
    public static void sendCaptcha(Context context, String phoneNumber, String countryCode, OnRequestItemCallback<BooleanItem> callback) {
        // verifyCaptcha passes the same biz value, so a code requested here is validated under the
        // same business.
        String biz = "kdt_account_captcha";
        requestCaptcha(context, phoneNumber, biz, countryCode, callback);
    }


    /**
     * 按业务发送短信验证码
     * @param context           上下文
     * @param mobileNumber      发送验证码的手机号
     * @param biz               调用的业务接口(业务自行定义)
     * @param callback          请求结果回调
     */
    public static void sendCaptchaForBiz(Context context, String mobileNumber, String biz, OnRequestItemCallback<BooleanItem> callback){
        // No country code is taken here: the overload below passes an empty string, so
        // country_code is left out of the send request.
        requestCaptcha(context, mobileNumber, biz, callback);
    }

    private static void requestCaptcha(final Context context, String mobileNumber, String biz, OnRequestItemCallback<BooleanItem> callback) {
        requestCaptcha(context, mobileNumber, biz, "", callback);
    }

    /**
     * 拿到当前服务器的时间戳，并发送
     * @param context           上下文
     * @param mobileNumber      发送验证码手机号
     * @param callback          获取结果回调
     */
    private static void requestCaptcha(final Context context, final String mobileNumber, final String biz, final String countryCode, final OnRequestItemCallback<BooleanItem> callback) {
        // The api path used for signing matches the retrieveServerTime endpoint path in
        // CaptchaService.
        String api = "/gw/entry/kdt.utility.time/1.0.0/get";
        // Passing null adds no business fields, so the time request carries only the signed
        // gateway parameters.
        HashMap<String, String> payload = BenedictAccountUtil.buildSignedParams(context, api, null);
        // The SMS request is made only if this succeeds; a failure here reaches callback.onError
        // and nothing is sent.
        getCaptchaService()
                .retrieveServerTime(payload)
                .compose(new RemoteTransformer<RetrieveServerTimeResponse>(context))
                .compose(new CallbackTransformer<RetrieveServerTimeResponse>(callback))
                .map(new Func1<RetrieveServerTimeResponse, RetrieveServerItem>() {
                    @Override
                    public RetrieveServerItem call(RetrieveServerTimeResponse retrieveServerTimeResponse) {
                        return retrieveServerTimeResponse.serverItem;
                    }
                })
                .subscribe(new BaseSubscriber<RetrieveServerItem>(context) {
                    @Override
                    public void onNext(RetrieveServerItem serverItem) {
                        // The server's stampMillisecond, not the device clock, is passed on to
                        // compute sms_token.
                        sendSmsCaptcha(context, mobileNumber, biz, serverItem.stampMillisecond, countryCode, callback);
                    }

                    @Override
                    public void handleError(ErrorResponseException error) {
                        callback.onError(ErrorUtil.convert(error));
                    }

                });
    }

    /**
     * 调用发送验证码接口
     * @param context           上下文
     * @param mobileNumber      发送验证码手机号
     * @param stampMillisecond  服务器时间戳
     * @param callback          获取结果回调
     */
    private static void sendSmsCaptcha(final Context context, final String mobileNumber, final String biz, long stampMillisecond, String countryCode, final OnRequestItemCallback<BooleanItem> callback) {
        // Again the signing path matches the sendSms endpoint path.
        String api = "/gw/entry/kdt.auth.sms/1.0.0/send";
        HashMap<String, String> rP = new HashMap<>();
        rP.put("biz", biz);
        // The token is derived from mobile, country code and server time; without a country code,
        // computeAppSign receives an empty string.
        rP.put("sms_token", BenedictAccountUtil.computeAppSign(mobileNumber, countryCode, stampMillisecond));
        rP.put("mobile", mobileNumber);
        // send_times is always sent as "0".
        rP.put("send_times", "0");
        // TextUtils.isEmpty treats both null and "" as empty, so either value omits country_code.
        if (!TextUtils.isEmpty(countryCode)) {
            rP.put("country_code", countryCode);
        }

        // The signed map contains the rP fields plus whatever buildSignedParams adds for this api
        // path.
        CarmenServiceFactory.createGatewayService(CaptchaService.class)
                .sendSms(BenedictAccountUtil.buildSignedParams(context, api, rP))
                .compose(new RemoteTransformer<BooleanResponse>(context))
                .compose(new CallbackTransformer<BooleanResponse>(callback))
                .map(new Func1<BooleanResponse, BooleanItem>() {
                    @Override
                    public BooleanItem call(BooleanResponse response) {
                        // Hands the BooleanItem body to the subscriber, which passes it straight
                        // to callback.onSuccess.
                        return response.response;
                    }
                })
                .subscribe(new BaseSubscriber<BooleanItem>(context) {
                    @Override
                    public void onNext(BooleanItem item) {
                        callback.onSuccess(item);
                    }

                    @Override
                    public void handleError(ErrorResponseException error) {
                        callback.onError(ErrorUtil.convert(error));
                    }
                });
    }

    /**
     * for account login
     * */
    public static void verifyCaptcha(final Context context, String mobileNumber, String smsCode, String countryCode, final OnRequestItemCallback<VerifyCaptchaItem> callback) {
        // Uses the same fixed biz as sendCaptcha, so login codes are checked under the business
        // they were sent for.
        verifyCaptchaWithCountry(context, mobileNumber, smsCode, "kdt_account_captcha", countryCode, callback);
    }

    public static void verifyCaptchaDefault(final Context context, String mobileNumber, String smsCode, String biz, final OnRequestItemCallback<VerifyCaptchaItem> callback) {
        // An empty country code means country_code is not included in the validation payload.
        verifyCaptchaWithCountry(context, mobileNumber, smsCode, biz, "", callback);
    }

    public static void verifyCaptchaWithCountry(final Context context, String mobileNumber, String smsCode, String biz, String countryCode, final OnRequestItemCallback<VerifyCaptchaItem> callback) {
        // Unlike sending, validation needs no server time and no token, only mobile, sms_code and
        // biz.
        String api = "/gw/entry/kdt.auth.sms/1.0.0/valid";

        HashMap<String, String> rP = new HashMap<>();
        rP.put("mobile", mobileNumber);
        rP.put("sms_code", smsCode);
        rP.put("biz", biz);
        if (!TextUtils.isEmpty(countryCode)) {
            rP.put("country_code", countryCode);
        }
        // Reuses the cached service created by getCaptchaService.
        CaptchaService captchaService = getCaptchaService();

        captchaService.validateSms(BenedictAccountUtil.buildSignedParams(context, api, rP))
            .compose(new RemoteTransformer<VerifyCaptchaResponse>(context))
            .compose(new CallbackTransformer<VerifyCaptchaResponse>(callback))
            .map(new Func1<VerifyCaptchaResponse, VerifyCaptchaItem>() {
                @Override
                public VerifyCaptchaItem call(VerifyCaptchaResponse response) {
                    // VerifyCaptchaItem has no fields, so a verification result is known only from
                    // whether onSuccess or onError fires.
                    return response.verifyCaptchaItem;
                }
            })
            .subscribe(new BaseSubscriber<VerifyCaptchaItem>(context) {
                @Override
                public void onNext(VerifyCaptchaItem item) {
                    callback.onSuccess(item);
                }
                @Override
                public void handleError(ErrorResponseException error) {
                    callback.onError(ErrorUtil.convert(error));
                }
            });



    }

    /**
     * Lazily creates the gateway service on the first call and returns the same instance
     * afterwards.
     */
    private static CaptchaService getCaptchaService() {
        if (captchaService == null) {
            captchaService = CarmenServiceFactory.createGatewayService(CaptchaService.class);
        }
        return captchaService;
    }
}
