package com.youzan.canyin.common.area;

/**
 * A chosen area: the names of its province, city and district, and the district's region id.
 */
public class AreaInfo {
    public String provinceName = "";
    public String cityName = "";
    public String districtName = "";
    public long regionId;
}
