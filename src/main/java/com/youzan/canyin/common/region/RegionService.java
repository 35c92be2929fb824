package com.youzan.canyin.common.region;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * The regions API: the children of a region (parent_id), or the province, city and district of a
 * region (id).
 */
public interface RegionService {

    @FormUrlEncoded
    @POST("kdt.regions/1.0.0/get")
    Observable<Response<RemoteResponse<Regions>>> getRegions(@FieldMap Map<String, String> params);

    @Keep
    class Regions {
        @SerializedName("regions")
        public List<Region> regions;
    }
}
