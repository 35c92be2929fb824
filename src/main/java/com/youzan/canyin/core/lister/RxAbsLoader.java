/*
 * Supplies the request for each page and the parsing of a response into list items for
 * RxCommonLister.
 */
package com.youzan.canyin.core.lister;

import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

import retrofit2.Call;

public abstract class RxAbsLoader<R extends BaseResponse, T> implements AbsDataLoader{

    public abstract List<T> parseItems(R response);

    /**
     * RxCommonLister passes page numbers that start at 1.
     */
    public abstract Call<R> createCall(int page, int pageSize);
}
