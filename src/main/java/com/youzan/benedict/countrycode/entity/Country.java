/*
 * Gson-mapped entry for one country or region. It holds the code and name plus two more string
 * fields read from JSON keys of the same names, and toString prints all four.
 */
package com.youzan.benedict.countrycode.entity;

import com.google.gson.annotations.SerializedName;

public class Country {
    /**
     * 国家地区代码
     */
    @SerializedName("code")
    public String code;
    /**
     * 国家地区名
     */
    @SerializedName("name")
    public String name;
    @SerializedName("zh")
    public String zh;
    @SerializedName("eng")
    public String eng;

    public Country() {
    }

    @Override
    public String toString() {
        return "Country{" +
                "code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", zh='" + zh + '\'' +
                ", eng='" + eng + '\'' +
                '}';
    }
}
