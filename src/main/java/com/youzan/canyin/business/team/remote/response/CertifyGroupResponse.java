package com.youzan.canyin.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.team.entity.CertifyBusiness;
import com.youzan.canyin.business.team.entity.CertifyQual;
import com.youzan.canyin.business.team.entity.CertifySubject;

import java.util.List;

/**
 * Answer of cy.shop.certification.group/1.0.0/get: the industries to choose from and the subject
 * and qualification certificates filed so far.
 */
@Keep
public class CertifyGroupResponse {
    @SerializedName("businessList")
    public List<CertifyBusiness> businessList;
    @SerializedName("subjectCert")
    public CertifySubject subjectCert;
    @SerializedName("qualCert")
    public CertifyQual qualCert;
}
