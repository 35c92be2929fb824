/*
 * Groups Country entries under a category name, decoded by Gson from the JSON keys data and
 * category.
 */
package com.youzan.benedict.countrycode.entity;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryCategory {

    /**
     * 该分类下的国家地区列表
     */
    @SerializedName("data")
    public List<Country> countryItems;

    /**
     * 分类名，"default" 为默认分类
     */
    @SerializedName("category")
    public String category;

    /**
     * True only for the exact, case-sensitive name default. A null category gives false rather
     * than throwing.
     */
    public boolean isDefault() {
        return "default".equals(category);
    }
    public CountryCategory() {
    }

    @Override
    public String toString() {
        return "CountryCategory{" +
                "category='" + category + '\'' +
                ", countryItems=" + countryItems +
                '}';
    }
}
