/*
 * Drives the new-shop form: it validates what the view holds, uploads the logo when no URL exists
 * yet, then posts the shop and routes onward. start() fetches the business-type map; the picker,
 * the default type and the "business" request field all read it from the shared fields
 * businessTypeMap and businessTypeNames. Pickers for logo, name, address and service time start
 * other activities for results, and the view stores what they return. After creation the new kdtId
 * is saved, a default order-notice setting is posted, and the user lands on the success screen,
 * with the delivery settings opened over it when requested.
 */
package com.youzan.canyin.business.team.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.youzan.benedict.logout.BenedictAccountLogout;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamCreateContract;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.business.team.remote.response.ShopCreateResponse;
import com.youzan.canyin.business.team.ui.CheckTeamNameActivity;
import com.youzan.canyin.business.team.ui.MapWebViewActivity;
import com.youzan.canyin.business.team.ui.TeamCreateSuccessActivity;
import com.youzan.canyin.business.team.ui.TeamServiceTimeActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.activity.ZanItemEditActivity;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.common.entity.waimai.PanzerWmInfo;
import com.youzan.canyin.common.notice.entity.SoundEntity;
import com.youzan.canyin.common.notice.remote.NoticeService;
import com.youzan.canyin.common.photo.ImagePickerActivity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.common.utils.AccountRequestErrorUtil;
import com.youzan.canyin.core.module.qiniu.QiNiuCallBack;
import com.youzan.canyin.core.module.qiniu.QiNiuService;
import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.canyin.core.utils.image.BitmapUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;

public class TeamCreatePresenter implements TeamCreateContract.Presenter {
    /**
     * Business key sent when the type map has not loaded yet or when no loaded type has the view's
     * business name.
     */
    private final String defaultType = "1";

    private TeamCreateContract.View view;

    /**
     * Display names in the map's iteration order; null until the first successful load, and picker
     * row indexes point into this list.
     */
    private List<String> businessTypeNames;
    /**
     * Server map from business key to display name, e.g. "1" to a type label; read by
     * findTypeKeyByName to turn the chosen name back into a key.
     */
    private Map<String, String> businessTypeMap;
    private ShopService shopService;
    /**
     * Weekday label to the numeric code the create request expects; filled once in the constructor
     * and only read afterwards.
     */
    private Map<String, String> weekdayCodes;

    /**
     * When true, backing out asks for confirmation and logs the account out before the screen
     * closes.
     */
    private boolean showBackConfirm;

    public TeamCreatePresenter(TeamCreateContract.View view, boolean showBackConfirm) {
        this.view = view;
        this.showBackConfirm = showBackConfirm;
        // The view is wired to this presenter before any request is made, so its callbacks can
        // reach the presenter at once.
        this.view.setPresenter(this);
        // One service instance serves both the type load and the create call.
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
        weekdayCodes = new HashMap<>();
        // Monday through Sunday map to "1" through "7"; a label not in this map turns into a null
        // code in toWeekdayCodes.
        weekdayCodes.put("周一", "1");
        weekdayCodes.put("周二", "2");
        weekdayCodes.put("周三", "3");
        weekdayCodes.put("周四", "4");
        weekdayCodes.put("周五", "5");
        weekdayCodes.put("周六", "6");
        weekdayCodes.put("周日", "7");
    }

    @Override
    public void pickLogo() {
        // One image with a 1:1 aspect ratio; the activity gets the pick back under request code
        // 21.
        ImagePickerActivity.pickImages((Activity) view.getViewContext(), new ImagePickerActivity.PickParamsHolder().setMaxCount(1).setXRatio(1).setYRatio(1)
                , 21);
    }

    @Override
    public void start() {
        // Only the business types are fetched here; every other field is filled by the user
        // through the pickers.
        loadBusinessTypes();
    }

    @Override
    public void submit(final String teamFrom,final boolean toDistribution) {
        // Checks run in this order: logo path, team name, address, service time, phone; the first
        // empty one shows its toast and stops the submit.
        if (TextUtils.isEmpty(view.getLogoPath())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_create_logo_empty);
            return;
        }

        if (TextUtils.isEmpty(view.getTeamName())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_create_team_name_empty);
            return;
        }

        // An address object with a blank address text counts as missing, even if coordinates are
        // set.
        if (view.getAddressInfo() == null || TextUtils.isEmpty(view.getAddressInfo().address)) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_create_address_empty);
            return;
        }
        if (view.getServiceTime() == null) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_create_service_time_empty);
            return;
        }


        if (TextUtils.isEmpty(view.getPhone())) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_create_phone_empty);
            return;
        }

        // A URL left over from an earlier upload is reused, so a retry after a failed create does
        // not upload the logo again.
        if (!TextUtils.isEmpty(view.getLogoUrl())) {
            //已上传则直接提交
            createShop(teamFrom,toDistribution);
        } else {
            //上传Logo
            uploadLogoAndCreate(teamFrom,toDistribution);
        }
    }

    @Override
    public void showBusinessTypePicker() {
        // Depends on loadBusinessTypes having filled businessTypeNames; the row index picks the
        // name straight from that list.
        DialogUtil.showListDialog(view.getViewContext(), businessTypeNames,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the display name goes to the view; createShop maps it back to a
                        // key.
                        view.setBusinessType(businessTypeNames.get(which));
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void openForumThreadThree() {
        ActionUtil.openUrl(view.getViewContext(), WapUrls.getForumThreadThreeUrl());
    }

    @Override
    public void openForumThreadTwo() {
        ActionUtil.openUrl(view.getViewContext(), WapUrls.getForumThreadTwoUrl());
    }

    @Override
    public void onBack() {
        // Without confirmation the activity just finishes and the session stays logged in.
        if (showBackConfirm) {
            confirmLogoutAndExit();
        } else {
            ((Activity) view.getViewContext()).finish();
        }
    }

    private void confirmLogoutAndExit() {
        DialogUtil.showDialog(view.getViewContext(),
                view.getViewContext().getString(R.string.team_create_back_title),
                view.getViewContext().getString(R.string.confirm),
                view.getViewContext().getString(R.string.cancel_cy),
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        BenedictAccountLogout.logout(view.getViewContext(), new OnRequestItemCallback<BooleanItem>() {
                            // The screen closes only after logout succeeds; on error a dialog is
                            // shown and the user stays here.
                            @Override
                            public void onSuccess(BooleanItem item) {
                                ((Activity) view.getViewContext()).finish();
                            }

                            @Override
                            public void onStart() {
                                view.showLoading();
                            }

                            @Override
                            public void onComplete() {
                                view.hideLoading();
                            }

                            @Override
                            public void onError(ErrorResponseException e) {
                                AccountRequestErrorUtil.showErrorDialog(view.getViewContext(), e, view.getViewContext().getString(R.string.logout_fail));
                            }
                        });
                    }
                }, null, true);
    }

    @Override
    public void gotoSelectAddress() {
        JsonObject object = new JsonObject();
        // Only lng is null-checked; when it is set, lat is passed as it stands.
        if (view.getAddressInfo() != null && view.getAddressInfo().lng != null) {
            object.addProperty("lng", view.getAddressInfo().lng);
            object.addProperty("lat", view.getAddressInfo().lat);
            String lng = view.getAddressInfo().lng;
            String lan = view.getAddressInfo().lat;
        } else {
            // Empty strings give the map page no starting position.
            object.addProperty("lng", "");
            object.addProperty("lat", "");
        }
        // Gives JSON such as {"lng":"120.1","lat":"30.2"}, handed to the web page as its data
        // string.
        String dataStr = object.toString();
        Intent intent = new Intent(view.getViewContext(), MapWebViewActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("webview_link_url", WapUrls.getTeamPhysicalUrl("create"));
        // The chosen address comes back to the activity under request code 23.
        intent.putExtra("webview_get_data_js", dataStr);
        ((Activity) view.getViewContext()).startActivityForResult(intent, 23);
    }

    @Override
    public void gotoServiceTime() {
        Intent intent = new Intent(view.getViewContext(), TeamServiceTimeActivity.class);
        // The current entity, possibly null, lets the time screen start with what was picked
        // before.
        intent.putExtra("team_service_time_entity_key", view.getServiceTime());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ((Activity) view.getViewContext()).startActivityForResult(intent, 24);
    }

    @Override
    public void editTeamName() {
        // Name edits go through CheckTeamNameActivity, are capped at 15 characters, and return
        // under request code 22 with the key "team_name_key".
        new ZanItemEditActivity.Builder(view.getViewContext())
                .setValueTitle(view.getViewContext().getString(R.string.team_team_name))
                .setDefaultValue(view.getTeamName())
                .setMaxLength(15)
                .maxLengthTip(view.getViewContext().getString(R.string.team_name_max_length_tip))
                .setValueKey("team_name_key")
                .setTargetActivity(CheckTeamNameActivity.class)
                .startForResult(22);
    }

    /**
     * Keeps list order and length; e.g. Monday and Wednesday labels become ["1", "3"].
     */
    private List<String> toWeekdayCodes(List<String> weekdayNames) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < weekdayNames.size(); i++) {
            codes.add(weekdayCodes.get(weekdayNames.get(i)));
        }
        return codes;
    }

    private void uploadLogoAndCreate(final String teamFrom,final boolean toDistribution) {
        // The picked image is compressed into a file in the app cache dir, and that file is what
        // gets uploaded.
        String filePath = BitmapUtil.compressImageToFile(view.getLogoPath(),
                view.getViewContext().getCacheDir() + File.separator + ".jpg",
                1000, 0, 0);
        new QiNiuService(view.getViewContext())
                .addFilePath(filePath)
                .setCallback(new QiNiuCallBack() {
                    @Override
                    public void onSuccess(QiNiuUploadResponse response, int finalLength) {
                        // A success with no response or no inner response does nothing: no toast,
                        // no create, loading untouched.
                        if (response != null && response.qiniuResponse != null) {
                            // The URL is stored on the view first, because createShop reads the
                            // logo from there.
                            view.setLogoUrl(response.qiniuResponse.url);
                            createShop(teamFrom,toDistribution);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed upload stops the flow here; submit can be called again to
                        // retry.
                        ToastUtil.showToastWithResId(view.getViewContext(), R.string.upload_photo_error);
                    }
                })
                .start();

    }

    private void createShop(String teamFrom, final boolean toDistribution) {
        // All values go as strings; list fields are JSON-encoded text, not nested objects.
        Map<String, String> requestParams = new HashMap<>();
        Gson gson = new Gson();
        // Serialized with the explicit list type so every ServiceHour is written as a JSON array
        // element.
        requestParams.put("times", gson.toJson(view.getServiceTime().hours, new TypeToken<ArrayList<TeamServiceTimeEntity.ServiceHour>>() {
        }.getType()));
        // E.g. Tuesday and Friday give the string "[\"2\",\"5\"]".
        requestParams.put("weeks", gson.toJson(toWeekdayCodes(view.getServiceTime().days), new TypeToken<ArrayList<String>>() {
        }.getType()));
        requestParams.put("title", view.getTeamName());
        requestParams.put("province", view.getAddressInfo().province);
        requestParams.put("phone", view.getPhone());
        requestParams.put("address", view.getAddressInfo().address);
        requestParams.put("city", view.getAddressInfo().city);
        // Appending "" turns countyId into its string form for the string-only map.
        requestParams.put("countyId", view.getAddressInfo().countyId + "");
        requestParams.put("area", view.getAddressInfo().area);
        requestParams.put("logo", view.getLogoUrl());
        requestParams.put("lat", view.getAddressInfo().lat);
        requestParams.put("lng", view.getAddressInfo().lng);
        // Once the types have loaded, this throws NullPointerException if the view's business name is null.
        requestParams.put("business", findTypeKeyByName(view.getBusinessName()));
        // teamFrom is omitted entirely when empty rather than sent as a blank value.
        if (!TextUtils.isEmpty(teamFrom)) {
            requestParams.put("teamFrom", teamFrom);
        }

        // Responses with no body are filtered out, so onNext runs only for a real
        // ShopCreateResponse; otherwise the stream just completes.
        shopService.createShop(requestParams)
                .compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<ShopCreateResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ShopCreateResponse> shopCreateResponseRemoteResponse) {
                        return shopCreateResponseRemoteResponse != null
                                && shopCreateResponseRemoteResponse.response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ShopCreateResponse>, ShopCreateResponse>() {
                    @Override
                    public ShopCreateResponse call(RemoteResponse<ShopCreateResponse> shopCreateResponseRemoteResponse) {
                        return shopCreateResponseRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Loading shows on subscribe and hides on completion or error via
                        // doOnTerminate, so a filtered-out response still clears it.
                        view.showLoading();
                    }
                }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                view.hideLoading();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.hideLoading();
            }
        }).subscribe(new ToastSubscriber<ShopCreateResponse>(view.getViewContext()) {
            @Override
            public void onNext(ShopCreateResponse shopCreateResponse) {
                // The new shop id is saved before the notice setting is posted and before
                // navigation, so what follows uses this shop.
                ShopUtils.setKdtId(shopCreateResponse.kdtId);
                // Fired without waiting; its outcome does not affect the navigation below.
                saveOrderNoticeSetting();
                if (toDistribution) {
                    gotoDistributionSetting();
                } else {
                    gotoCreateSuccess();
                }
            }

            @Override
            public void onError(Throwable t) {
                // Keeps the subscriber's own error toast, then hides loading.
                super.onError(t);
                view.hideLoading();
            }
        });
    }

    private void loadBusinessTypes() {
        // Shows loading while fetching; a response with no map body is filtered out and leaves the
        // type fields unchanged.
        shopService.getShopBusiness()
                .compose(new RemoteTransformerWrapper<RemoteResponse<Map<String, String>>>(view.getViewContext()))
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showLoading();
                    }
                }).doOnTerminate(new Action0() {
            @Override
            public void call() {
                view.hideLoading();
            }
        }).doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                view.hideLoading();
            }
        }).filter(new Func1<RemoteResponse<Map<String, String>>, Boolean>() {
            @Override
            public Boolean call(RemoteResponse<Map<String, String>> mapRemoteResponse) {
                return mapRemoteResponse != null && mapRemoteResponse.response != null;
            }
        }).map(new Func1<RemoteResponse<Map<String, String>>, Map<String, String>>() {
            @Override
            public Map<String, String> call(RemoteResponse<Map<String, String>> mapRemoteResponse) {
                return mapRemoteResponse.response;
            }
        }).subscribe(new ToastSubscriber<Map<String, String>>(view.getViewContext()) {
                    @Override
                    public void onNext(Map<String, String> stringStringMap) {
                        saveBusinessTypes(stringStringMap);
                    }

                    private void saveBusinessTypes(Map<String, String> stringStringMap) {
                        // The map is stored before the name list is built, since
                        // getBusinessTypeNames reads the field.
                        businessTypeMap = stringStringMap;
                        businessTypeNames = getBusinessTypeNames();
                        // The first name in iteration order becomes the view's default choice.
                        view.setBusinessType(businessTypeNames.get(0));
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        view.hideLoading();
                    }
                }

        );
    }

    /**
     * Values in the map's iteration order; the picker and the default choice both rely on this
     * order.
     */
    public List<String> getBusinessTypeNames() {
        List<String> typeNames = new ArrayList<>();
        for (Map.Entry<String, String> entry : businessTypeMap.entrySet()) {
            typeNames.add(entry.getValue());
        }
        return typeNames;
    }

    /**
     * Linear search by display name: with a map of {"1": A, "2": B}, "B" returns "2", and an
     * unknown name returns "1". When two keys share a name, the first in iteration order wins.
     */
    private String findTypeKeyByName(String typeName) {
        if (businessTypeMap == null) {
            return defaultType;
        }
        for (Map.Entry<String, String> entry : businessTypeMap.entrySet()) {
            if (typeName.equals(entry.getValue())) {
                return entry.getKey();
            }
        }
        return defaultType;
    }

    private void gotoCreateSuccess() {
        // Finishing after the start closes the create form, so back from the success screen does
        // not return to it.
        Intent intent = new Intent(view.getViewContext(), TeamCreateSuccessActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        view.getViewContext().startActivity(intent);
        ((Activity) view.getViewContext()).finish();
    }

    private void gotoDistributionSetting() {
        // Needs a latitude; without one only a toast is shown, neither screen opens, and this form
        // stays.
        if (view.getAddressInfo() == null || TextUtils.isEmpty(view.getAddressInfo().lat)) {
            ToastUtil.showToastWithResId(view.getViewContext(), R.string.team_no_address_to_set_distribution);
            return;
        }
        PanzerWmInfo wmInfo = new PanzerWmInfo();
        wmInfo.address = view.getAddressInfo().address;
        // Full-width semicolons become line breaks, e.g. "A；B" is shown as two lines; a blank text
        // becomes "".
        wmInfo.shopTimeContent = TextUtils.isEmpty(view.getServiceTimeText()) ?
                "" : view.getServiceTimeText().replace("；", "\n");
        wmInfo.province = view.getAddressInfo().province;
        wmInfo.city = view.getAddressInfo().city;
        // Sends the display name the view holds, not the key that createShop sent.
        wmInfo.businessName = view.getBusinessName();
        // The success screen goes under the settings, so that their finish lands on it.
        gotoCreateSuccess();
        ZanURLRouter.from(view.getViewContext())
                .setAction(Intent.ACTION_VIEW)
                .setUri(ZanRouterUri.scheme("canyin").host("wm").path("new_setting"))
                .putExtra("team_distribution_entity_key", wmInfo)
                .navigate();
    }

    private void saveOrderNoticeSetting() {
        // Stores a default SoundEntity as the "cyOrderNotice" admin setting for the new shop.
        Map<String, String> params = new HashMap<>();
        params.put("setting_name", "cyOrderNotice");
        params.put("setting_value", JsonUtil.toJson(new SoundEntity()));
        params.put("setting_type", "admin");
        CanyinCarmenServiceFactory.createService(NoticeService.class).setNoticeSetting(params)
                .compose(new RemoteTransformerWrapper<RemoteResponse<SuccessEntity>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<SuccessEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<SuccessEntity> booleanRemoteResponse) {
                        // Only a null wrapper is dropped here, so the mapped body may be null; the
                        // result is not used.
                        return booleanRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<SuccessEntity>, SuccessEntity>() {
                    @Override
                    public SuccessEntity call(RemoteResponse<SuccessEntity> successRemoteResponse) {
                        return successRemoteResponse.response;
                    }
                })
                .subscribe(new ToastSubscriber<SuccessEntity>(view.getViewContext()) {
                    @Override
                    public void onNext(SuccessEntity successEntity) {
                        handleSaved(successEntity);
                    }

                    private void handleSaved(SuccessEntity successEntity) {
                    }
                });
    }
}
