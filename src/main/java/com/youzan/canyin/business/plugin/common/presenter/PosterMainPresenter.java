/*
 * Loads the poster set from the remote service, shows a progress indicator while the request runs,
 * and hands the view a left picture URL, a left label and a right picture URL picked from the
 * returned list. The body of the last load that passed the filter is kept in a field. The theme
 * and large poster screens both receive that body as an extra, so they see whatever loadPosters
 * last delivered. The constructor registers this presenter with the view, so the view must be able
 * to take a presenter before this object is built.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import android.content.Intent;

import com.youzan.canyin.business.plugin.common.contract.PosterMainContract;
import com.youzan.canyin.business.plugin.common.model.PosterModel;
import com.youzan.canyin.business.plugin.common.remote.PosterService;
import com.youzan.canyin.business.plugin.common.remote.response.PosterResponse;
import com.youzan.canyin.business.plugin.ui.PosterLargeActivity;
import com.youzan.canyin.business.plugin.ui.PosterThemeActivity;
import com.youzan.canyin.common.qiniu.QiNiuImageUtils;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.functions.Action0;
import rx.functions.Func1;

public class PosterMainPresenter implements PosterMainContract.Presenter {
    private PosterService posterService;
    /**
     * Holds the body of the last non-empty fetch. It stays null until the first successful load,
     * so opening a poster screen before then puts a null extra.
     */
    private PosterResponse posterResponse;

    private PosterMainContract.View view;

    /**
     * Registers with the view and creates the remote service once. Every later call reuses both.
     */
    public PosterMainPresenter(PosterMainContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
        posterService = CanyinCarmenServiceFactory.createService(PosterService.class);
    }

    @Override
    public void openThemePoster() {
        Intent i = new Intent(view.getViewContext(), PosterThemeActivity.class);
        i.putExtra("poster_data_key", posterResponse);
        // With REORDER_TO_FRONT, an instance of the activity already in the task is brought
        // forward instead of a second one being created. The new intent then reaches that instance
        // through onNewIntent, not onCreate.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        view.getViewContext().startActivity(i);
    }

    @Override
    public void openLargePoster() {
        // Works like openThemePoster, but for the large poster screen, and uses the same extra
        // key.
        Intent i = new Intent(view.getViewContext(), PosterLargeActivity.class);
        i.putExtra("poster_data_key", posterResponse);
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        view.getViewContext().startActivity(i);
    }

    /**
     * There is no paging: this fetches the whole poster set.
     */
    @Override
    public void loadPosters() {
        loadPoster();
    }

    private void loadPoster() {
        // The chain turns the HTTP result into a RemoteResponse and drops empty answers. It keeps
        // only the body and brackets the request with show and hide progress calls before the
        // subscriber updates the view.
        posterService.fetchPoster()
                .compose(new RemoteTransformerWrapper<RemoteResponse<PosterResponse>>(view.getViewContext()))
                .filter(new Func1<RemoteResponse<PosterResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<PosterResponse> response) {
                        // A null response, a null body, or an empty list all stop here, so nothing
                        // reaches onNext and the pictures are left as they were.
                        return response != null
                                && response.response != null
                                && response.response.list != null
                                && response.response.list.size() > 0;
                    }
                })
                .map(new Func1<RemoteResponse<PosterResponse>, PosterResponse>() {
                    @Override
                    public PosterResponse call(RemoteResponse<PosterResponse> posterResponseRemoteResponse) {
                        // The filter above has already checked that response.response is non-null,
                        // so this unwrapping never yields null.
                        return posterResponseRemoteResponse.response;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs when the fetch starts.
                        view.showProgress();
                    }
                })
                .doOnTerminate(new Action0() {
                    // doOnTerminate fires on both completion and error, so the progress indicator
                    // is hidden whichever way the request ends.
                    @Override
                    public void call() {
                        view.hideProgress();
                    }
                })
                .subscribe(new ToastSubscriber<PosterResponse>(view.getViewContext()) {
                    @Override
                    public void onNext(PosterResponse posterResponse) {
                        showPosters(posterResponse);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideProgress();
                    }

                    // Example: a list of {type 0, name "Menu", pics [a]} and {type 1, pics [b]}
                    // gives left URL getUrl(a), action "Menu" and right URL getUrl(b). A later
                    // item of the same type overwrites an earlier one, and items of any other type
                    // are skipped. A type 0 item with an empty pics list still sets the name but
                    // leaves the left URL unchanged.
                    private void showPosters(PosterResponse response) {
                        String leftHirUrl = "";
                        String leftHirAction = "";
                        String rightHirUrl = "";

                        // Saved before the view is updated, so the poster screens opened later get
                        // this same response.
                        posterResponse = response;
                        // type 0 supplies the left picture and its name, type 1 the right picture
                        for (int i = 0; i < response.list.size(); i++) {
                            PosterModel item = response.list.get(i);
                            if (item.type == 0 && item.pics != null) {
                                leftHirAction = item.name;
                                if (item.pics.size() > 0) {
                                    leftHirUrl = response.getUrl(item.pics.get(0));
                                }
                            } else if (1 == item.type && item.pics != null && item.pics.size() > 0) {
                                rightHirUrl = response.getUrl(item.pics.get(0));
                            }
                        }

                        // Both URLs go through QiNiuImageUtils.toImageUrl even when no matching
                        // item was found and they are still the empty strings set above.
                        view.showPoster(QiNiuImageUtils.toImageUrl(leftHirUrl),
                                leftHirAction,
                                QiNiuImageUtils.toImageUrl(rightHirUrl));
                    }
                });
    }
}
