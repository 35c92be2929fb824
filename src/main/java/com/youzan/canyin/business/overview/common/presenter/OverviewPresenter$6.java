/*
 * An RxJava predicate that passes any non-null RemoteResponse of certification status. It does not
 * look at the payload, so a passed wrapper may still have a null response.
 */
package com.youzan.canyin.business.overview.common.presenter;

import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class OverviewPresenter$6 implements Func1<RemoteResponse<CertificationStatusInfo>, Boolean> {
    OverviewPresenter$6() {
    }

    @Override
    public Boolean call(RemoteResponse<CertificationStatusInfo> certificationStatusInfoRemoteResponse) {
        return certificationStatusInfoRemoteResponse != null;
    }
}
