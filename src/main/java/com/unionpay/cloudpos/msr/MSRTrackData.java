package com.unionpay.cloudpos.msr;

/**
 * The class to present the track bytes data.
 */
public interface MSRTrackData {
    /**
     * Gets track bytes.
     *
     * @param index the track index
     * @return the track bytes data
     * 根据用户需要的轨道号，获取这个轨道的具体字节。
     */
    byte[] getTrackBytes(int index);
}
