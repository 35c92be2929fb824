/*
 * RemoteResponse typed with SuccessEntity, marked @Keep so code shrinking leaves the class in
 * place.
 */
package com.youzan.canyin.core.remote.response;

import android.support.annotation.Keep;

import com.youzan.canyin.core.remote.entity.SuccessEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

@Keep
public final class SuccessResponse extends RemoteResponse<SuccessEntity> {
}
