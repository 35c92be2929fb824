/*
 * Typed RemoteResponse with a Long parameter; @Keep preserves it through code shrinking.
 */
package com.youzan.canyin.core.remote.response;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.RemoteResponse;

@Keep
public final class LongResponse extends RemoteResponse<Long> {
}
