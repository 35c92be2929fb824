/*
 * Drives a gift-bag screen that loads the current gift bag, deletes it, or ends it and then
 * reloads it, and reports each outcome to the view. Each public method takes a request chain from
 * the nested Task helpers and subscribes to it with an observer that forwards data or errors to
 * the view. Every Task chain calls the remote service, drops responses whose body is null, and
 * unwraps the payload. The only state is the view passed in and the service created in the
 * constructor. endGiftBags chains the end request into a fetch and uses a private exception to
 * tell a false answer apart from a real failure.
 */
package com.youzan.canyin.business.plugin.common.presenter;

import com.youzan.canyin.business.plugin.common.contract.GiftBagsListContract;
import com.youzan.canyin.business.plugin.common.model.GiftBagsModel;
import com.youzan.canyin.business.plugin.common.remote.GiftBagsService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.common.BooleanCommonResponse;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;

import rx.Observable;
import rx.Observer;
import rx.functions.Func1;

/**
 * Holds no data of its own; every result goes straight from the request chain to the view.
 */
public class GiftBagsListPresenter implements GiftBagsListContract.Presenter {

    private GiftBagsService service;
    private final GiftBagsListContract.View view;

    public GiftBagsListPresenter(GiftBagsListContract.View view) {
        this.view = view;
        // The service is created once, and every request from this presenter goes through this
        // instance.
        this.service = CanyinCarmenServiceFactory.createService(GiftBagsService.class);
    }

    @Override
    public void loadGiftBags() {
        // If the filter in Task drops the response, the chain completes without onNext, and
        // because onCompleted is empty the view then gets neither data nor an error.
        Task.fetchGiftBags(service)
                .subscribe(new Observer<GiftBagsModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the request or from the response transformer end up here.
                        view.showError(e);
                    }

                    @Override
                    public void onNext(GiftBagsModel giftBagsModel) {
                        handleGiftBags(giftBagsModel);
                    }

                    private void handleGiftBags(GiftBagsModel giftBagsModel) {
                        // Every successful emission passes null to showError before the data, so
                        // the view's error handler also sees the success case.
                        view.showError(null);
                        view.showGiftBags(giftBagsModel);
                    }
                });
    }

    @Override
    public void deleteGiftBags() {
        // The boolean from the delete is passed to onDeleteResult.
        Task.deleteGiftBags(service).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // A failed delete reports the throwable, and onDeleteResult is not called.
                view.showError(e);
            }

            @Override
            public void onNext(Boolean deleted) {
                handleDeleted(deleted);
            }

            private void handleDeleted(Boolean deleted) {
                view.showError(null);
                // The flag is passed as received, so a false result still arrives through
                // onDeleteResult rather than as an error.
                view.onDeleteResult(deleted);
            }
        });
    }

    @Override
    public void endGiftBags() {
        // The end request runs first, and its boolean decides whether the gift bag is fetched
        // again at all.
        Task.endGiftBags(service)
                .flatMap(new Func1<Boolean, Observable<GiftBagsModel>>() {
                    @Override
                    public Observable<GiftBagsModel> call(Boolean needLoad) {
                        // A false result becomes a FailureException, so the chain ends in onError
                        // and no list request is made.
                        return needLoad
                                ? Task.fetchGiftBags(service)
                                : Observable.<GiftBagsModel>error(new FailureException());
                    }
                })
                .subscribe(new Observer<GiftBagsModel>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The end answered false, so the empty state is shown. Any other error
                        // is a real failure and goes to showError.
                        if (e instanceof FailureException) {
                            view.showEmpty();
                        } else {
                            view.showError(e);
                        }
                    }

                    @Override
                    public void onNext(GiftBagsModel giftBagsModel) {
                        handleGiftBags(giftBagsModel);
                    }

                    private void handleGiftBags(GiftBagsModel giftBagsModel) {
                        // Same success handling as loadGiftBags: showError gets null, then the
                        // fetched gift bag is shown.
                        view.showError(null);
                        view.showGiftBags(giftBagsModel);
                    }
                });
    }

    /**
     * Stateless static builders; each takes the service as an argument and returns a cold
     * Observable that does nothing until subscribed.
     */
    private static class Task {
        public static Observable<GiftBagsModel> fetchGiftBags(GiftBagsService service) {
            return service.fetchGiftBags()
                    .compose(new RemoteTransformerWrapper<RemoteResponse<GiftBagsModel>>())
                    .filter(new Func1<RemoteResponse<GiftBagsModel>, Boolean>() {
                        @Override
                        public Boolean call(RemoteResponse<GiftBagsModel> response) {
                            // A null response or null body is dropped here, which lets the map
                            // below dereference response.response without a check.
                            return response != null && response.response != null;
                        }
                    })
                    .map(new Func1<RemoteResponse<GiftBagsModel>, GiftBagsModel>() {
                        @Override
                        public GiftBagsModel call(RemoteResponse<GiftBagsModel> response) {
                            return response.response;
                        }
                    });
        }

        public static Observable<Boolean> deleteGiftBags(GiftBagsService service) {
            return service.deleteGiftBags()
                    .compose(new RemoteTransformerWrapper<BooleanCommonResponse>())
                    .filter(new Func1<BooleanCommonResponse, Boolean>() {
                        @Override
                        public Boolean call(BooleanCommonResponse response) {
                            // The null checks guard the result read in the map below.
                            return response != null && response.response != null;
                        }
                    })
                    .map(new Func1<BooleanCommonResponse, Boolean>() {
                        @Override
                        public Boolean call(BooleanCommonResponse response) {
                            // Emits the server's result flag for the delete.
                            return response.response.result;
                        }
                    });
        }

        /**
         * Emits the result flag that endGiftBags uses to decide whether to fetch. A
         * filtered-out response completes without emitting, so neither the list nor the empty
         * state is shown.
         */
        public static Observable<Boolean> endGiftBags(GiftBagsService service) {
            return service.endGiftBags()
                    .compose(new RemoteTransformerWrapper<BooleanCommonResponse>())
                    .filter(new Func1<BooleanCommonResponse, Boolean>() {
                        @Override
                        public Boolean call(BooleanCommonResponse response) {
                            return response != null && response.response != null;
                        }
                    })
                    .map(new Func1<BooleanCommonResponse, Boolean>() {
                        @Override
                        public Boolean call(BooleanCommonResponse response) {
                            // This flag becomes needLoad in endGiftBags' flatMap.
                            return response.response.result;
                        }
                    });
        }
    }

    // Signals that the end request answered false, so the empty state is shown
    private static class FailureException extends Exception {

    }

}
