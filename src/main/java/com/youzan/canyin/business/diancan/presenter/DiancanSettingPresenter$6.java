/*
 * Predicate that returns true only when the BooleanCommonResponse and its nested response are both
 * non-null. It ignores the result value and checks exactly the two references that $5
 * dereferences.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;

import rx.functions.Func1;

class DiancanSettingPresenter$6 implements Func1<BooleanCommonResponse, Boolean> {

  DiancanSettingPresenter$6() {
    super();
  }

  @Override
  public Boolean call(BooleanCommonResponse booleanCommonResponse) {
    return booleanCommonResponse != null && booleanCommonResponse.response != null;
  }
}
