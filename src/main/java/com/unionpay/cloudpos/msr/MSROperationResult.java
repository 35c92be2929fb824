package com.unionpay.cloudpos.msr;

import com.unionpay.cloudpos.OperationResult;

/**
 * The object to return result of a swipe.
 * 刷卡操作结果的返回值，用户可以通过这个类的对象获取刷卡的轨道信息。
 */
public interface MSROperationResult extends OperationResult {
    /**
     * Gets the track data.
     *
     * 得到刷卡操作结果的具体轨道信息
     */
    MSRTrackData getTrackData();
}
