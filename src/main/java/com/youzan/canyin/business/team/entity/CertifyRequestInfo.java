/*
 * Carries the company name, license number and owner name for a certification submit.
 */
package com.youzan.canyin.business.team.entity;

import android.support.annotation.Keep;

@Keep
public class CertifyRequestInfo {
    public String companyName;
    public String companyLicenseNo;
    public String ownerName;
}
