package com.youzan.canyin.core.lister;

import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Lister than get all data just 1 page
 *
 * @param <R> Entity class of the response
 */
public class OnePageRxLister<R extends BaseResponse,T> extends RxCommonLister<R,T> {

    /**
     * Constructor
     *
     * @param loader The data loader
     * @param c A Class object for item row of list
     * @throws Exception Default throws
     */
    public OnePageRxLister(RxAbsLoader<R,T> loader, Class<T> c) throws Exception {
        // A page size of Integer.MAX_VALUE means the first response is always shorter than a page.
        // hasMore then turns false after one load.
        super(loader, c, Integer.MAX_VALUE);
    }
}
