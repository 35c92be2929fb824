/*
 * Adds random-access paging to RxCommonLister: loadPage fetches a chosen page and updates the same
 * shared counters that load and hasMore use.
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

public class SmartLister<R extends BaseResponse,T> extends RxCommonLister<R,T> {

    public SmartLister(RxAbsLoader<R, T> loader, Class<T> _class) throws Exception {
        super(loader, _class);
    }

    public Observable<List<T>> loadPage(Context context, final int page) {
        // The page size is fixed at 10 here and does not depend on getPageSize.
        return Observable
                .create(new ListerCallSubscriber<R>(getLoader().createCall(page, 10)))
                .compose(new RemoteTransformerWrapper(context))
                        //转换数据
                .map(new Func1<R, List<T>>() {
                    @Override
                    public List<T> call(R r) {
                        List<T> list = getLoader().parseItems(r);

                        if (list != null) {
                            // Counts add up across calls; e.g. if 10 items are already loaded and
                            // loadPage(3) returns 7, loadedCount becomes 17, and because 7 is
                            // under 10, knownTotal is set to 17.
                            loadedCount += list.size();
                            if (list.size() < 10) {
                                knownTotal = loadedCount;
                            }
                        } else {
                            list = new ArrayList<T>();
                            knownTotal = loadedCount;
                        }
                        // Records the page just loaded, not the page after it as load does.
                        pageIndex = page;
                        return list;
                    }
                })
                //异常额outerror
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An error stops further paging by making hasMore false.
                        knownTotal = loadedCount;
                    }
                });
    }

}
