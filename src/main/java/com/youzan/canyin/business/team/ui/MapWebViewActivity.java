/*
 * Hosts a web map page through the inherited web view, passes it the map data from the launching
 * intent, and handles the store address the page sends back through the JS bridge. In mode 1 the
 * address is saved to the shop at once; then the takeaway config is read and, if third-party
 * delivery is on with no supported channel, switched off. In the other mode the picked address is
 * returned to the caller at once, unless its coordinates differ from the original ones; then a
 * delivery-scope web page is opened and its result is returned together with the address. The
 * mode, the original and current coordinates and the last picked data are kept in fields that
 * survive recreation through the saved state.
 */
package com.youzan.canyin.business.team.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.business.team.remote.request.DistributionRequest;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.common.web.jsbridge.interfaces.IBaiduMapStoreAddress;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.AppSettingsDialog;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.Navigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Serves as the JS bridge target for the store-address calls and as the callback target for the
 * location permission request.
 */
public class MapWebViewActivity extends WebViewActivity implements IBaiduMapStoreAddress, PermissionCallbacks {

    // 1 means the address is saved directly and the delivery settings follow
    private int mapMode = 0;
    /**
     * JSON text sent back to the page as the payload of requestStoreAddress; onCreate fills it
     * from the intent or the saved state.
     */
    private String webViewDataJs = "";
    /**
     * Coordinates the screen was opened with; when either one is empty, isAddressChanged treats
     * any pick as unchanged.
     */
    private String originLng = "";
    private String originLat = "";
    /**
     * Coordinates of the latest pick, written only by isAddressChanged and later copied into the
     * delivery scope request.
     */
    private String nowLng = "";
    private String nowLat = "";
    private ShopService shopService;
    /**
     * Raw JSON of the last picked address, kept so onActivityResult can still return it after the
     * scope page closes.
     */
    private String resultData;
    private boolean hasDelivery = false;
    /**
     * Request code for the delivery-scope page; onActivityResult ignores every other code.
     */
    public static int selectScopeRequestCode = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);

        // A restored state takes priority over the intent, and only this branch restores the
        // current coordinates and the picked data, because a fresh start has none yet.
        if (savedInstanceState != null) {
            mapMode = savedInstanceState.getInt("map_mode_key", 0);
            webViewDataJs = savedInstanceState.getString("webview_get_data_js");
            originLng = savedInstanceState.getString("extra_lng_key");
            originLat = savedInstanceState.getString("extra_lat_key");
            nowLat = savedInstanceState.getString("extra_now_lat_key");
            nowLng = savedInstanceState.getString("extra_now_lng_key");
            resultData = savedInstanceState.getString("extra_result_data");
            hasDelivery = savedInstanceState.getBoolean("extra_has_delivery_key");
        } else {
            Intent i = getIntent();
            if (i != null) {
                mapMode = i.getIntExtra("map_mode_key", 0);
                webViewDataJs = i.getStringExtra("webview_get_data_js");
                originLng = i.getStringExtra("extra_lng_key");
                originLat = i.getStringExtra("extra_lat_key");
                hasDelivery = i.getBooleanExtra("extra_has_delivery_key", false);
            }
        }
        // Runs on every creation, but asks the user only while fine location is not yet granted.
        requestLocationPermission();
    }


    /**
     * Mode 1 goes straight to the save confirmation. Otherwise an unchanged position returns the
     * JSON under map_info_key at once. For example, with origin 30.1/120.2, a pick of 30.1/120.2
     * returns at once, while a pick of 30.1/120.3 differs in longitude and opens the dialog
     * offering the delivery-scope page.
     */
    private void onAddressPicked(String data, int mapMode) {
        if (1 == mapMode) {
            shareContent(data);
        } else {
            if (isAddressChanged(data)) {
                showGoToSetDialog();
            } else {
                Intent idata = new Intent();
                idata.putExtra("map_info_key", data);
                setResult(RESULT_OK, idata);
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys mirror the ones read in onCreate; renaming one on only one side loses that
        // value when the activity is recreated.
        super.onSaveInstanceState(outState);
        outState.putInt("map_mode_key", mapMode);
        outState.putString("webview_get_data_js", this.webViewDataJs);
        outState.putString("extra_lat_key", originLat);
        outState.putString("extra_lng_key", originLng);
        outState.putString("extra_now_lat_key", nowLat);
        outState.putString("extra_now_lng_key", nowLng);
        outState.putString("extra_result_data", resultData);
        outState.putBoolean("extra_has_delivery_key", hasDelivery);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results along with this activity, so the library can report grants and
        // denials to its callbacks.
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int i, List<String> list) {
    }

    /**
     * Only a permanent denial brings up the settings dialog; an ordinary denial gets no prompt,
     * and this method never closes the screen.
     */
    @Override
    public void onPermissionsDenied(int i, List<String> list) {
        if (ZanPermissions.somePermissionPermanentlyDenied(MapWebViewActivity.this, list)) {
            new AppSettingsDialog.Builder(MapWebViewActivity.this)
                    .setRationale(getString(R.string.permission_denied_notice, getString(R.string.app_name)))
                    .setPositiveButton(R.string.permission_setting)
                    .setNegativeButton(R.string.cancel_cy)
                    .build().show();
        }
    }

    /**
     * The annotation and the request use the same code 123, which ties this method to the result
     * of its own request.
     */
    @AfterPermissionGranted(123)
    public void requestLocationPermission() {
        String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION};
        if (!ZanPermissions.hasPermissions(this, perms)) {
            ZanPermissions.requestPermissions(this, 123, perms);
        }
    }

    @Override
    public void setStoreAddress(String data) {
        resultData = data;
        onAddressPicked(data, mapMode);
    }

    @Override
    public void requestStoreAddress() {
        JsonObject result = new JsonObject();
        result.addProperty("datatype", "baidu_map_store_address");
        result.addProperty("data", this.webViewDataJs);
        webViewFragment.getWebView().loadUrl("javascript:window.YouzanJSBridge.trigger('dataReady'," + result.toString() + ")");
    }


    /**
     * Asks for confirmation before saving. The first listener closes the screen without saving;
     * the second saves the address and, on success, goes on to the delivery config check.
     */
    private void shareContent(final String content) {


        com.youzan.canyin.core.utils.DialogUtil.showDialog(
                MapWebViewActivity.this,
                getString(R.string.team_address_modify_dialog_title2),
                getString(R.string.cancel_cy),
                getString(R.string.team_address_modify_dialog_ensure),
                new com.youzan.canyin.core.utils.DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        finish();
                    }
                },
                new com.youzan.canyin.core.utils.DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {

                        JsonParser parser = new JsonParser();
                        final JsonObject object = parser.parse(content).getAsJsonObject();
                        saveShopAddress(content, new ToastSubscriber<BaseResponse>(MapWebViewActivity.this) {
                            @Override
                            public void onNext(BaseResponse response) {

                                loadExtras();
                            }

                            @Override
                            public void onError(Throwable e) {

                                // Lets the subscriber handle the error first, then hides the
                                // progress indicator; the screen stays open.
                                super.onError(e);
                                hideProgress();
                            }
                        });
                    }
                },
                true
        );
    }

    /**
     * Reads the takeaway config through the router action getWmConfig and unwraps the response
     * body. If third-party delivery is on (isThirdDelivery 1) and no supportChannel entry has
     * support set, for example two channels that are both false, third-party delivery is switched
     * off before finishing. With any supported channel, or with third-party delivery off, it
     * finishes at once. A null body finishes nothing and leaves the screen open.
     */
    private void loadExtras() {
        ((Observable) Navigator.invoke("getWmConfig"))
                .compose(new RemoteTransformerWrapper(this))
                .map(new Func1<RemoteResponse<WmConfigEntity>, WmConfigEntity>() {
                    @Override
                    public WmConfigEntity call(RemoteResponse<WmConfigEntity> wmConfigEntityRemoteResponse) {
                        return wmConfigEntityRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<WmConfigEntity>(this) {
                    @Override
                    public void onNext(WmConfigEntity data) {
                        if (data != null) {
                            if (data.isThirdDelivery == 1) {
                                boolean hasThirdChannel = false;
                                for (WmConfigEntity.SupportChannel item : data.supportChannel) {
                                    if (item.support) {
                                        hasThirdChannel = true;
                                        break;
                                    }
                                }
                                if (!hasThirdChannel) {
                                    MapWebViewActivity.this.saveDeliveryConfig(data);
                                    return;
                                }
                            }
                            finishWithSuccess();
                        }
                    }
                });
    }

    /**
     * Writes the config back with isThirdDelivery forced to 0, keeps the auto-call flag, its delay
     * and the delivery channel from the loaded config, then finishes with success.
     */
    private void saveDeliveryConfig(WmConfigEntity config) {
        JsonObject object = new JsonObject();
        object.addProperty("isThirdDelivery", 0);
        object.addProperty("isAutoCall", config.isAutoCall);
        object.addProperty("autoCallDelayTime", config.autoCallDelayTime);
        object.addProperty("deliveryChannel", config.deliveryChannel);
        ((Observable) Navigator.invoke("saveWmConfig", object.toString()))
                .compose(new RemoteTransformerWrapper(this))
                .subscribe(new ToastSubscriber<BaseResponse>(MapWebViewActivity.this) {
                    @Override
                    public void onNext(BaseResponse response) {
                        finishWithSuccess();
                    }
                });
    }

    /**
     * Shows the success toast and returns RESULT_OK with an empty intent, so the caller learns
     * only that the save worked.
     */
    private void finishWithSuccess() {
        ToastUtil.showToastWithResId(MapWebViewActivity.this, R.string.team_update_success);
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }


    /**
     * Precondition: data is a JSON object with province, city, areacode, district, address, lng
     * and lat, each readable as a string; areacode is sent as countyId and district as area. Null
     * responses are filtered out, so the subscriber's onNext sees only real responses. The
     * progress indicator is shown on subscribe and hidden when the call completes or fails.
     */
    private void saveShopAddress(String data, Subscriber<BaseResponse> subscriber) {

        Map<String, String> extras = new HashMap<>();

        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(data).getAsJsonObject();
        extras.put("province", object.get("province").getAsString());
        extras.put("city", object.get("city").getAsString());
        extras.put("countyId", object.get("areacode").getAsString());
        extras.put("area", object.get("district").getAsString());
        extras.put("address", object.get("address").getAsString());
        extras.put("lng", object.get("lng").getAsString());
        extras.put("lat", object.get("lat").getAsString());

        shopService.updateShop(extras)
                .compose(new RemoteTransformerWrapper(this))
                .filter(new Func1<BaseResponse, Boolean>() {
                    @Override
                    public Boolean call(BaseResponse baseResponse) {

                        return baseResponse != null;
                    }
                })
                .map(new Func1<BaseResponse, BaseResponse>() {
                    @Override
                    public BaseResponse call(BaseResponse baseResponse) {
                        return baseResponse;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {

                        MapWebViewActivity.this.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {

                        MapWebViewActivity.this.hideProgress();
                    }
                })
                .subscribe(subscriber);
    }

    private void openDistributionWeb(String lat, String lng) {

        ZanRouterUri zanUrl = ZanRouterUri
                .scheme("canyin")
                .host("wm")
                .path("distribution_web");

        ZanURLRouter.from(this)
                .setAction(Intent.ACTION_VIEW)
                .setUri(zanUrl)
                .putExtra("webview_link_url", buildDistributionUrl())
                .setRequestCode(selectScopeRequestCode)
                .navigate();
    }

    /**
     * Builds the official web address followed by ?access_token= and the current token from the
     * application instance.
     */
    private String buildDistributionUrl() {
        StringBuilder url = new StringBuilder();

        url.append(com.youzan.canyin.common.url.WapUrls.getOfficialWebUrl());

        url.append("?").append("access_token=").append(BaseApplication.instance().getAccessToken());


        return url.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (selectScopeRequestCode != requestCode) {
            return;
        }

        if (data == null) {
            return;
        }

        // scopeType defaults to 0 when absent; the coordinates come from nowLat/nowLng, which
        // isAddressChanged set when the address was picked.
        DistributionRequest result = new DistributionRequest();

        result.scopeType = data.getIntExtra("scopeType", 0);

        result.scope = data.getStringExtra("scope");

        result.polygon = data.getStringExtra("polygon");
        result.lat = nowLat;
        result.lng = nowLng;

        // In mode 1 the scope is saved with the takeaway config and the screen finishes on
        // success; on failure the progress indicator is hidden and the screen stays.
        if (1 == mapMode) {

            JsonObject object = new JsonObject();
            object.addProperty("deliveryLng", result.lng);
            object.addProperty("deliveryLat", result.lat);
            object.addProperty("deliveryScope", result.scope);
            object.addProperty("deliveryPolygon", result.polygon);
            object.addProperty("deliveryScopeType", result.scopeType);
            shopService.saveTakeawayConfig(object.toString())
                    .compose(new RemoteTransformerWrapper(this))
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {

                            MapWebViewActivity.this.showProgress();

                        }
                    })
                    .doOnTerminate(new Action0() {
                        @Override
                        public void call() {

                            MapWebViewActivity.this.hideProgress();
                        }
                    })
                    .doOnError(new Action1() {
                        @Override
                        public void call(Object o) {

                            MapWebViewActivity.this.hideProgress();
                        }
                    })
                    .map(new Func1<BaseResponse, BaseResponse>() {
                        @Override
                        public BaseResponse call(BaseResponse baseResponse) {
                            return baseResponse;
                        }
                    })
                    .subscribe(new ToastSubscriber<BaseResponse>(this) {
                        @Override
                        public void onNext(BaseResponse response) {

                            ToastUtil.showToastWithResId(MapWebViewActivity.this, R.string.team_update_success);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    });
        } else {
            // Returns the scope under extra_distribution_scope_key and the picked JSON under
            // map_info_key. This check parses resultData again and rewrites the current
            // coordinates; if they match the originals, nothing is returned and the screen stays
            // open.
            if (isAddressChanged(resultData)) {
                Intent idata = new Intent();
                idata.putExtra("extra_distribution_scope_key", result);
                idata.putExtra("map_info_key", resultData);
                setResult(RESULT_OK, idata);
                finish();
            }
        }
    }

    /**
     * Parses the picked JSON, stores its lng and lat as the current coordinates, and compares them
     * with the originals as strings, so 120.2 and 120.20 count as different. Missing originals
     * mean no change.
     */
    private boolean isAddressChanged(String data) {
        JsonParser parser = new JsonParser();
        JsonObject object = parser.parse(data).getAsJsonObject();
        nowLng = object.get("lng").getAsString();
        nowLat = object.get("lat").getAsString();
        if (TextUtils.isEmpty(originLat) || TextUtils.isEmpty(originLng)) {
            return false;
        }
        return !originLat.equals(nowLat) || !originLng.equals(nowLng);
    }

    /**
     * Offers to set a delivery scope for the new position; the first listener opens the scope
     * page, and the second closes the screen without setting a result.
     */
    private void showGoToSetDialog() {

        DialogUtil.showDialog(this,
                getString(R.string.team_address_modify_dialog_title),
                getString(R.string.team_goto_set),
                getString(R.string.team_address_modify_dialog_cancel),
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {

                        openDistributionWeb(nowLat, nowLng);
                    }
                }, new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {

                        finish();
                    }
                },
                true);
    }
}
