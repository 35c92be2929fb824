/*
 * Gives static entry points, each annotated with @Call, for the team module's shop requests. The
 * four request methods get a ShopService through CanyinCarmenServiceFactory and return its Rx
 * Observable of the Retrofit response as is. The last method hands certification info to ShopUtils
 * to get its display texts.
 */
package com.youzan.canyin.business.team;

import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.business.team.utils.ShopUtils;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.common.entity.shop.ShopInfo;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.shop.ShopListResponse;
import com.youzan.canyin.common.remote.response.shop.TeamOrderResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.router.annotation.Call;

import retrofit2.Response;

import rx.Observable;

public class RemoteCall {

    /**
     * Each request method returns the service call's Observable unchanged, with the Retrofit
     * Response wrapping a RemoteResponse body.
     */
    @Call
    public static Observable<Response<RemoteResponse<ShopInfo>>> getShopInfo() {
        return getShopService().getShop();
    }

    @Call
    public static Observable<Response<RemoteResponse<ShopListResponse>>> getShopList() {
        return getShopService().getShopList();
    }

    @Call
    public static Observable<Response<RemoteResponse<TeamOrderResponse>>> getShopBuyStatus() {
        return getShopService().getBuyStatus();
    }

    @Call
    public static Observable<Response<RemoteResponse<CertificationStatusInfo>>> getCertificationInfo() {
        return getShopService().getCertificationInfo();
    }

    /**
     * Asks the factory for a ShopService on every call; this class keeps no instance.
     */
    private static ShopService getShopService() {
        return CanyinCarmenServiceFactory.createService(ShopService.class);
    }


    /**
     * Returns whatever ShopUtils.getCertStatusTexts gives for the info, passing null through
     * unchanged.
     */
    @Call
    public static String[] getCertifyTextAndHint(CertificationStatusInfo info) {

        return ShopUtils.getCertStatusTexts(info);


    }


}
