/*
 * A mapping function for RxJava that unwraps a RemoteResponse and returns its response payload,
 * which may be null.
 */
package com.youzan.canyin.business.overview.common.presenter;

import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Func1;

class OverviewPresenter$5 implements Func1<RemoteResponse<CertificationStatusInfo>,CertificationStatusInfo> {
    OverviewPresenter$5() {
    }

    @Override
    public CertificationStatusInfo call(RemoteResponse<CertificationStatusInfo> certificationStatusInfoRemoteResponse) {
        // Reads the argument with no null check, so a null wrapper throws NullPointerException;
        // OverviewPresenter$6 tests for that null wrapper.
        return certificationStatusInfoRemoteResponse.response;
    }
}
