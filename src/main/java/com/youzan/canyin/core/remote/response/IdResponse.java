/*
 * RemoteResponse typed with IdEntity, marked @Keep so code shrinking leaves the class in place.
 */
package com.youzan.canyin.core.remote.response;

import android.support.annotation.Keep;

import com.youzan.canyin.core.remote.entity.IdEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

@Keep
public final class IdResponse extends RemoteResponse<IdEntity> {
}
