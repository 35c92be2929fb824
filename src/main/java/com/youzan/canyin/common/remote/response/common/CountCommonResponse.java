package com.youzan.canyin.common.remote.response.common;

/**
 * Payload of a count update; callers only check that it arrived.
 */
public class CountCommonResponse {
}
