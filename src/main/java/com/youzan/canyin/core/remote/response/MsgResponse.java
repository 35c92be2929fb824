/*
 * RemoteResponse typed with MsgEntity, marked @Keep so code shrinking leaves the class in place.
 */
package com.youzan.canyin.core.remote.response;

import android.support.annotation.Keep;

import com.youzan.canyin.core.remote.entity.MsgEntity;
import com.youzan.mobile.remote.response.RemoteResponse;

@Keep
public final class MsgResponse extends RemoteResponse<MsgEntity> {
}
