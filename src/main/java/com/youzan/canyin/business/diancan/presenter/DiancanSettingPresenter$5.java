/*
 * Maps a BooleanCommonResponse to its nested result flag, dereferencing both the response and its
 * inner response, so both must be non-null.
 */
package com.youzan.canyin.business.diancan.presenter;

import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;

import rx.functions.Func1;

class DiancanSettingPresenter$5 implements Func1<BooleanCommonResponse, Boolean> {

  DiancanSettingPresenter$5() {
    super();
  }

  @Override
  public Boolean call(BooleanCommonResponse booleanCommonResponse) {
    return booleanCommonResponse.response.result;
  }
}
