package com.youzan.canyin.business.team.remote.request;

import java.io.Serializable;

/**
 * The delivery scope picked on the scope page, centred on the shop's new location.
 */
public class DistributionRequest implements Serializable {
    public int scopeType;
    public String scope;
    public String polygon;
    public String lat;
    public String lng;
}
