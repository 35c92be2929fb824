/*
 * Fetches a remote popup description and shows it at most once per popup id. A logged-in user
 * queries CommonService directly. Otherwise the request goes through the gateway service, with
 * parameters built by BenedictAccountUtil for a fixed method path. The response passes through
 * RemoteTransformerWrapper, null wrappers are dropped and the payload is unwrapped. The subscriber
 * then checks the hasPopup flag and the ids recorded in Prefs before the entity shows its dialog.
 */
package com.youzan.canyin.common.utils;

import android.content.Context;

import com.youzan.benedict.util.BenedictAccountUtil;
import com.youzan.canyin.common.AccountsManager;
import com.youzan.canyin.common.entity.common.EnhanceEmergencyEntity;
import com.youzan.canyin.common.remote.CommonService;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.Prefs;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

import java.util.HashMap;

import retrofit2.Response;
import rx.Observable;
import rx.functions.Func1;

public class EmergencyUtil {
    public static void loadEmergencyPopup(final Context context) {
        Observable<Response<RemoteResponse<EnhanceEmergencyEntity>>> service;
        // The login state picks both the service factory and the endpoint method; the rest of the
        // chain is shared.
        if (AccountsManager.isLoggedIn(context)) {
            service = CarmenServiceFactory.createService(CommonService.class).getEmergencyPopup();
        } else {
            HashMap<String, String> params = new HashMap<>();
            // The empty map is replaced by whatever buildParams returns, and that returned map is
            // what the request sends.
            params = BenedictAccountUtil.buildParams(context, "cy.help.pop.start/1.0.0/get", params);
            service = CarmenServiceFactory.createGatewayService(CommonService.class).getEmergencyPopupByParams(params);
        }

        service.compose(new RemoteTransformerWrapper<RemoteResponse<EnhanceEmergencyEntity>>(context))
                .filter(new Func1<RemoteResponse<EnhanceEmergencyEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<EnhanceEmergencyEntity> enhanceEmergencyEntityRemoteResponse) {
                        // Drops null wrappers so that the map step below never dereferences null.
                        return enhanceEmergencyEntityRemoteResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<EnhanceEmergencyEntity>, EnhanceEmergencyEntity>() {
                    @Override
                    public EnhanceEmergencyEntity call(RemoteResponse<EnhanceEmergencyEntity> enhanceEmergencyEntityRemoteResponse) {
                        // Unwraps the payload so that the subscriber receives the entity itself.
                        return enhanceEmergencyEntityRemoteResponse.response;
                    }
                })
                .subscribe(new BaseSubscriber<EnhanceEmergencyEntity>(context) {
                    // Failures are ignored, so a failed fetch shows neither a popup nor an error
                    // message.
                    @Override
                    public void handleError(ErrorResponseException e) {

                    }

                    @Override
                    public void onNext(EnhanceEmergencyEntity enhanceEmergencyEntity) {
                        showEmergencyPopup(enhanceEmergencyEntity);
                    }

                    // Shows each popup only once; ids already shown are kept as a ";"-joined list
                    public void showEmergencyPopup(EnhanceEmergencyEntity enhanceEmergencyEntity) {
                        String loginIds = Prefs.getInstance().getString("ENHANCE_EMERGENCY_IDS", "");
                        // Requires hasPopup to be exactly 1; popupId + "" turns the id into text
                        // for the lookup in the stored list.
                        if (enhanceEmergencyEntity.hasPopup == 1 && !loginIds.contains(enhanceEmergencyEntity.popupId + "")) {
                            // The id is recorded before the dialog is shown, newest first. For
                            // example, stored "7;" becomes "9;7;" when popup 9 arrives, and an
                            // empty store becomes "9;".
                            Prefs.getInstance().put("ENHANCE_EMERGENCY_IDS", enhanceEmergencyEntity.popupId + ";" + loginIds);
                            enhanceEmergencyEntity.showRemoteDialog(getContext());
                        }
                    }
                });
    }
}
