package com.youzan.canyin.business.waimai.tag;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

/**
 * Every goods tag of the takeaway menu, in menu order.
 */
public class WaiMaiAllTagListResponse extends BaseResponse {
    /**
     * The field is null when the body has no "response"; showTags treats that as an empty list.
     */
    @SerializedName("response")
    public List<WaiMaiTagEntity> response;
}
