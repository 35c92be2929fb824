/*
 * Presenter for one admin's screen: it resolves a country name for a dial code, loads, adds,
 * updates and deletes an admin, checks a phone number and sends SMS invitations. Every remote call
 * goes through AdminService, composed with RemoteTransformerWrapper, and most subscribers show
 * progress on start and hide it on completion or error. Adding takes two steps: addAdmin fills the
 * field map, verifyAdmin checks the phone, and only a successful check calls submitAddAdmin. A
 * failed check or an error makes the view offer an invitation instead. Country names come from a
 * fixed case first, then a cached JSON list, then a network load.
 */
package com.youzan.canyin.business.team.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.benedict.countrycode.BenedictAccountCountryCode;
import com.youzan.benedict.countrycode.entity.Country;
import com.youzan.benedict.countrycode.entity.CountryCategory;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.AdminManageContract;
import com.youzan.canyin.business.team.entity.AdminEntity;
import com.youzan.canyin.business.team.remote.AdminService;
import com.youzan.canyin.business.team.remote.response.AdminResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

import java.util.List;
import java.util.Map;

import rx.functions.Func1;

public class AdminManagePresenter implements AdminManageContract.Presenter {

    private final AdminManageContract.View view;
    private final AdminService adminService;

    public AdminManagePresenter(AdminManageContract.View view) {
        this.view = view;
        adminService = CanyinCarmenServiceFactory.createService(AdminService.class);
    }

    @Override
    public void loadCountryName(final String countryCode) {
        // A null or empty code does nothing, so the view keeps whatever country it shows.
        if (!TextUtils.isEmpty(countryCode)) {
            final Context context = view.getViewContext();
            String countryName = findCountryName(context, countryCode);
            // A name found locally is shown at once, with no network call.
            if (!TextUtils.isEmpty(countryName)) {
                view.showCountry(countryCode, countryName);
            }
            else {
                // The loaded list is only searched here, not written back to the cache, and the
                // empty onStart and onComplete mean no progress is shown for this load.
                BenedictAccountCountryCode.loadCountryCodes(context, new OnRequestItemCallback<List<CountryCategory>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onSuccess(List<CountryCategory> countryCategories) {
                        // A code missing from the loaded list also leaves the view unchanged.
                        Country founded = findCountry(countryCategories, countryCode);
                        if (founded != null) {
                            view.showCountry(countryCode, founded.name);
                        }
                    }

                    @Override
                    public void onError(ErrorResponseException e) {
                        // ignore error
                    }
                });
            }
        }
    }

    @Override
    public void addAdmin(String mobile, int level, final Map<String, String> fields) {
        // Writes into the caller's map, overwriting any existing account and level entries;
        // submitAddAdmin later sends exactly this map.
        fields.put("account", mobile);
        fields.put("level", String.valueOf(level));
        // The callback ignores the mobile and level it is given and submits the map filled above,
        // so nothing is posted unless the phone check succeeds.
        verifyAdmin(mobile, level, new Callback() {
            @Override public void onResult(String mobile, int level) {
                submitAddAdmin(fields);
            }
        });
    }

    /**
     * Returns null when the cache is empty or holds no match, which makes loadCountryName fall
     * back to a network load; "+86" is answered from a fixed name without reading the cache.
     */
    private String findCountryName(Context context, String countryCode) {
        String countryName = null;
        if ("+86".equals(countryCode)) {
            countryName = "中国";
        }
        else {
            List<CountryCategory> countryCategoryList = loadCachedCountries(context);
            if (countryCategoryList != null) {
                Country founded = findCountry(countryCategoryList, countryCode);
                if (founded != null) {
                    countryName = founded.name;
                }
            }
        }
        return countryName;
    }

    /**
     * Returns null when no JSON string is stored; otherwise Gson parses the stored string into the
     * category list.
     */
    private List<CountryCategory> loadCachedCountries(Context context) {
        List<CountryCategory> result = null;
        String jsonString = BenedictAccountPref.getCountryCodeList(context);
        if (jsonString != null) {
            result = new Gson().fromJson(jsonString, new TypeToken<List<CountryCategory>>() {
            }.getType());
        }
        return result;
    }

    // Returns the first country whose code matches, or null.
    private Country findCountry(List<CountryCategory> countries, String countryCode) {
        // Categories are scanned in order, skipping null categories and ones without an item list;
        // countryCode must be non-null, which loadCountryName guarantees through its isEmpty
        // check.
        for (CountryCategory category : countries) {
            if (category != null && category.countryItems != null) {
                for (Country country : category.countryItems) {
                    if (countryCode.equals(country.code)) {
                        return country;
                    }
                }
            }
        }
        return null;
    }

    private void submitAddAdmin(Map<String, String> fields) {
        // Responses without an admin are filtered out, so onNext is skipped and the view only sees
        // progress hidden on completion.
        adminService.addAdmin(fields)
                .compose(new RemoteTransformerWrapper<AdminResponse>(view.getViewContext()))
                .filter(new Func1<AdminResponse, Boolean>() {
                    @Override
                    public Boolean call(AdminResponse response) {
                        return response.admin != null;
                    }
                })
                .map(new Func1<AdminResponse, AdminEntity>() {
                    @Override
                    public AdminEntity call(AdminResponse response) {
                        return response.admin;
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object result) {
                        handleAdded((AdminEntity) result);
                    }

                    @Override public void onStart() {
                        view.showProgress();
                    }

                    @Override public void onCompleted() {
                        view.hideProgress();
                    }

                    // Under the Rx contract onCompleted does not follow an error, so progress is
                    // hidden here after the superclass has handled the error.
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }

                    public void handleAdded(AdminEntity result) {
                        // Success only reports the addition; the new admin is not shown to the view.
                        view.onAdminAdded();
                    }
                });
    }

    @Override
    public void loadAdmin(String uid) {
        // Same pipeline shape as submitAddAdmin; a response with no admin leaves the view without
        // a showAdmin call.
        adminService.getAdmin(uid)
                .compose(new RemoteTransformerWrapper<AdminResponse>(view.getViewContext()))
                .filter(new Func1<AdminResponse, Boolean>() {
                    @Override
                    public Boolean call(AdminResponse response) {
                        return response.admin != null;
                    }
                })
                .map(new Func1<AdminResponse, AdminEntity>() {
                    @Override
                    public AdminEntity call(AdminResponse response) {
                        return response.admin;
                    }
                })
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object result) {
                        showAdmin((AdminEntity) result);
                    }

                    @Override public void onStart() {
                        view.showProgress();
                    }

                    @Override public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }

                    public void showAdmin(AdminEntity result) {
                        view.showAdmin(result);
                    }
                });
    }

    @Override
    public void updateAdminLevel(String uid, final int level, Map<String, String> fields) {
        // Unlike addAdmin, the admin is identified by the "aid" key, and the caller's map is
        // changed in place.
        fields.put("aid", uid);
        fields.put("level", String.valueOf(level));
        adminService.updateAdmin(fields)
                .compose(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object result) {
                        handleUpdated((BaseResponse) result);
                    }

                    public void handleUpdated(BaseResponse resut) {
                        // Reports the level that was requested, captured from the argument, not a
                        // value read from the response.
                        view.onLevelSaved(level);
                    }

                    @Override public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }

                    @Override public void onStart() {
                        view.showProgress();
                    }
                });
    }

    @Override
    public void deleteAdmin(String uid, Map<String, String> fields) {
        // The uid goes to the service as its own argument, and the fields map is passed on
        // unchanged.
        adminService.deleteAdmin(uid, fields)
                .compose(new RemoteTransformerWrapper<BaseResponse>(view.getViewContext()))
                .subscribe(new ToastSubscriber(view.getViewContext()) {
                    @Override
                    public void onNext(Object result) {
                        handleResponse((BaseResponse) result);
                    }

                    public void handleResponse(BaseResponse response) {
                        view.onAdminRemoved();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }

                    @Override public void onCompleted() {
                        view.hideProgress();
                    }

                    @Override
                    public void onStart() {
                        view.showProgress();
                    }
                });
    }

    @Override
    public void verifyAdmin(final String mobile, final int level, final Callback callback) {
        // No progress is shown for this check, because onStart and onCompleted are empty. The
        // filter guards only the outer response, and the map then reads
        // response.response.isSuccess.
        adminService.checkPhone(mobile)
                .compose(new RemoteTransformerWrapper<RemoteResponse<ResultEntity>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        return response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        return response.response.isSuccess;
                    }
                })
                .subscribe(
                        new BaseSubscriber(view.getViewContext()) {
                            @Override
                            public void onNext(Object result) {
                                handleResult((Boolean) result);
                            }

                            // Any server error is treated like a failed check: the number is
                            // offered an invitation instead of being added.
                            @Override
                            public void handleError(com.youzan.mobile.remote.response.ErrorResponseException e) {
                                view.offerInvitation(mobile);
                            }

                            @Override public void onStart() {
                            }

                            @Override public void onCompleted() {
                            }

                            // True with a callback continues the flow, for example addAdmin
                            // submitting its map. True with a null callback ends silently. False
                            // offers an invitation.
                            public void handleResult(Boolean result) {
                                if (result) {
                                    if (callback != null) {
                                        callback.onResult(mobile, level);
                                    }
                                } else {
                                    view.offerInvitation(mobile);
                                }
                            }
                        }
                );
    }

    @Override
    public void sendInvitation(String mobile, int level) {

        // Only a true result gives feedback, a short success toast; a false result shows nothing,
        // and errors are left to ToastSubscriber.
        adminService.sendSms(mobile, level)
                .compose(new RemoteTransformerWrapper<RemoteResponse<ResultEntity>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        return response != null;
                    }
                })
                .map(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> response) {
                        return response.response.isSuccess;
                    }
                })
                .subscribe(
                        new ToastSubscriber(view.getViewContext()) {
                            @Override
                            public void onNext(Object result) {
                                handleSent((Boolean) result);
                            }

                            public void handleSent(Boolean sent) {
                                if (sent) {
                                    Toast.makeText(view.getViewContext(), R.string.team_admin_message_send_invitation_success, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                );
    }
}
