/*
 * Payload of the country code response: the category list read from the JSON key data.
 */
package com.youzan.benedict.countrycode.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryCodeResponseItem  {

    @SerializedName("data")
    public List<CountryCategory> categories;

    public CountryCodeResponseItem() {
    }

}
