package com.youzan.canyin.business.statistics.entity;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.RemoteResponse;

/**
 * The answer of the trade overview.
 */
@Keep
public class OverviewResponse extends RemoteResponse<OverviewEntity> {
}
