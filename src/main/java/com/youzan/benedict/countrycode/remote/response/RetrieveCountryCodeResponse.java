/*
 * Top-level country code response extending BaseResponse, with its payload under the JSON key
 * response. fetchCountryCodes unwraps it into CountryCodeResponseItem.
 */
package com.youzan.benedict.countrycode.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.benedict.countrycode.entity.CountryCodeResponseItem;
import com.youzan.mobile.remote.response.BaseResponse;

public class RetrieveCountryCodeResponse extends BaseResponse {

    @SerializedName("response")
    public CountryCodeResponseItem countryCodeResponse;

}
