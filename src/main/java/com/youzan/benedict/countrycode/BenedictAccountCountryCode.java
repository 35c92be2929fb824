/*
 * Supplies the country and region list grouped into categories. It tries a JSON copy cached in
 * preferences first, then the remote service, then a list bundled as a raw resource.
 * loadCountryCodes checks how fresh the cache is and either decodes it or calls fetchCountryCodes.
 * observeCountryCodes runs the same callback flow inside an Observable. A successful fetch
 * rewrites both the cached JSON and its timestamp, so the ten-minute window restarts from each
 * fetch. A failed fetch writes the bundled list into the cache but leaves the timestamp unchanged.
 */
package com.youzan.benedict.countrycode;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.benedict.countrycode.entity.CountryCategory;
import com.youzan.benedict.countrycode.entity.CountryCodeResponseItem;
import com.youzan.benedict.countrycode.remote.CountryCodeService;
import com.youzan.benedict.countrycode.remote.response.RetrieveCountryCodeResponse;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.medium.http.rx.CallbackTransformer;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.benedict.util.BenedictAccountUtil;
import com.youzan.benedict.util.ErrorUtil;
import com.youzan.benedict.util.StreamUtils;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class BenedictAccountCountryCode {

    /**
     * 取国家地区列表
     */
    public static void loadCountryCodes(final Context context, final OnRequestItemCallback<List<CountryCategory>> callback) {
        String json = BenedictAccountPref.getCountryCodeList(context);
        long now = System.currentTimeMillis();
        // The cache is used only when JSON is present, the clock has not moved behind the saved
        // time, and no more than 600,000 ms have passed. For example, saved at 1,000,000 with now
        // at 1,700,000 gives 700,000, so a fetch happens.
        long last = BenedictAccountPref.getCountryCodeListLastTime(context);

        // 缓存十分钟内有效
        if (TextUtils.isEmpty(json) || now < last || now - last > 10 * 60 * 1000) {
            fetchCountryCodes(context, callback);
        } else {
            // A cache hit calls callback.onSuccess synchronously on the caller's thread without
            // calling onStart. Unlike fetchCountryCodes, this path does not check callback for
            // null.
            List<CountryCategory> data = new Gson().fromJson(json, new TypeToken<List<CountryCategory>>() {
            }.getType());
            // Gson decodes the cached text null to a null list. That text is what a fetch stores
            // when the response had no categories, so such a cache falls back to the network.
            if (data != null) {
                callback.onSuccess(data);
            } else {
                fetchCountryCodes(context, callback);
            }
        }
    }

    /**
     * Each subscription runs loadCountryCodes again. Success emits one list and then completes,
     * and failures are forwarded as onError.
     */
    public static Observable<List<CountryCategory>> observeCountryCodes(final Context context) {
        return Observable.create(new Observable.OnSubscribe<List<CountryCategory>>() {
            @Override
            public void call(final Subscriber<? super List<CountryCategory>> subscriber) {
                BenedictAccountCountryCode.loadCountryCodes(context, new OnRequestItemCallback<List<CountryCategory>>() {
                    @Override
                    public void onSuccess(List<CountryCategory> item) {
                        subscriber.onNext(item);
                        subscriber.onCompleted();
                    }

                    @Override
                    public void onError(ErrorResponseException ex) {
                        subscriber.onError(ex);
                    }

                    @Override
                    public void onStart() {
                        subscriber.onStart();
                    }

                    // Ignored because onSuccess already completes the subscriber.
                    @Override
                    public void onComplete() {
                        //no-op
                    }
                });
            }
        });
    }

    /**
     * Builds the request parameters for the country method name and posts them through a
     * Carmen-created service. The transformers are applied before map, so map only sees the
     * RetrieveCountryCodeResponse they pass on. map unwraps that response to its inner
     * CountryCodeResponseItem.
     */
    private static void fetchCountryCodes(final Context context, final OnRequestItemCallback<List<CountryCategory>> callback) {
        HashMap<String, String> params = BenedictAccountUtil.buildParams(context, "account.countryCode.CountryCodeService.getFirstPyCountryMap", null);
        CarmenServiceFactory.createService(CountryCodeService.class)
                .getFirstPyCountryMap(params)
                .compose(new RemoteTransformer<RetrieveCountryCodeResponse>(context))
                .compose(new CallbackTransformer<RetrieveCountryCodeResponse>(callback))
                .map(new Func1<RetrieveCountryCodeResponse, CountryCodeResponseItem>() {
                    @Override
                    public CountryCodeResponseItem call(RetrieveCountryCodeResponse response) {
                        return response.countryCodeResponse;
                    }
                })
                .subscribe(new BaseSubscriber<CountryCodeResponseItem>(context) {
                    // Falls back to the bundled list. That read also overwrites the cached JSON
                    // even when callback is null. The error is reported, converted through
                    // ErrorUtil, only if the bundled list decodes to null.
                    @Override
                    public void handleError(com.youzan.mobile.remote.response.ErrorResponseException cause) {
                        // 请求失败时退回内置列表
                        List<CountryCategory> readFile = readBundledCountryCodes(context);
                        if (callback != null) {
                            if (readFile == null) {
                                callback.onError(ErrorUtil.convert(cause));
                            } else {
                                callback.onSuccess(readFile);
                            }
                        }
                    }

                    // Both the JSON and the fetch time are saved before the callback runs. A null
                    // categories list is cached as the text null and also passed on as null.
                    @Override
                    public void onNext(CountryCodeResponseItem response) {
                        List<CountryCategory> data = response.categories;
                        BenedictAccountPref.saveCountryCodeList(context, new Gson().toJson(data));
                        BenedictAccountPref.saveCountryCodeListLastTime(context, System.currentTimeMillis());
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });
    }

    /**
     * 读取内置的国家地区列表，并写入缓存
     */
    private static List<CountryCategory> readBundledCountryCodes(Context context) {
        // The raw text is stored in the cache before it is parsed, so the cache is replaced even
        // when decoding yields null.
        String data = StreamUtils.readRaw(context, com.youzan.benedict.R.raw.country_code);
        BenedictAccountPref.saveCountryCodeList(context, data);
        List<CountryCategory> countryCode = new Gson().fromJson(data, new TypeToken<List<CountryCategory>>() {
        }.getType());
        return countryCode;
    }

}
