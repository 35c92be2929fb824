/*
 * Loads a remote list page by page and keeps state between calls. pageIndex is the next page,
 * loadedCount is the number of items received so far, and knownTotal marks the end. knownTotal
 * stays at Integer.MAX_VALUE until a short, null or failed page fixes it to loadedCount. load
 * builds one request, hasMore compares the two counters, and reset restores the starting state for
 * a fresh listing.
 */
package com.youzan.canyin.core.lister;

import android.content.Context;

import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * Lister than get remote data from cyin-api
 *
 * @param <R> Entity class of the response
 */
public class RxCommonLister<R extends BaseResponse,T> extends AbsLister<T> {

    // Known total number
    // 已知的总数
    protected int knownTotal = Integer.MAX_VALUE;
    // The total count we loaded
    // 总共加载的数目
    protected int loadedCount = 0;
    // The next page
    // 下一页索引
    protected int pageIndex = 1;

    public RxCommonLister(RxAbsLoader<R,T> loader, Class<T> _class) throws Exception {
        super(loader, _class);
        loader2 = loader;
    }

    public RxCommonLister(RxAbsLoader<R,T> loader, Class<T> _class, int pagesize) throws Exception {
        super(loader, _class, pagesize);
        loader2 = loader;
    }

    private RxAbsLoader<R,T> loader2;

    protected RxAbsLoader<R,T> getLoader(){
        return loader2;
    }

    public Observable<List<T>> load(Context context) {
        // pageIndex and the page size are read when load is called, not at subscription, so
        // calling load again before a result arrives requests the same page.
        return Observable
                .create(new ListerCallSubscriber<R>(loader2.createCall(pageIndex, getPageSize())))
                .compose(new RemoteTransformerWrapper(context))
                        //转换数据
                .map(new Func1<R, List<T>>() {
                    @Override
                    public List<T> call(R r) {
                        List<T> list = loader2.parseItems(r);

                        if (list != null) {
                            loadedCount += list.size();
                            // A page shorter than the page size ends the list; e.g. with size 10,
                            // pages of 10 and then 4 leave loadedCount and knownTotal both at 14,
                            // so hasMore becomes false.
                            if (list.size() < getPageSize()) {
                                knownTotal = loadedCount;
                            }
                        } else {
                            list = new ArrayList<T>();
                            knownTotal = loadedCount;
                        }
                        // Advances only after a successful parse, so a failed page is requested
                        // again by the next load.
                        pageIndex++;
                        return list;
                    }
                })
                //异常额outerror
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure freezes knownTotal at the count loaded so far, which makes
                        // hasMore false until reset.
                        knownTotal = loadedCount;
                    }
                });
    }

    public boolean hasMore() {
        return loadedCount < knownTotal;
    }

    public void reset() {
        knownTotal = Integer.MAX_VALUE;
        loadedCount = 0;
        pageIndex = 1;
    }
}
