/*
 * Lets a user pick the shop to work in, create a new one, or log out when no shop is selected yet.
 * loadShops fetches the shop list into the view. selectShop asks the server to switch shops and,
 * on success, resets cached shop data, stores the new id and restarts on the main screen. Every
 * request shows a progress state at its start and returns the view to its list-or-empty state when
 * it ends. The shopId given at construction decides what the back action does.
 */
package com.youzan.canyin.business.team.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.youzan.benedict.logout.BenedictAccountLogout;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestItemCallback;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamChooseContract;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.business.team.ui.TeamCreateActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.shop.ShopListItemEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.shop.ShopListResponse;
import com.youzan.canyin.common.utils.AccountRequestErrorUtil;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.ToastSubscriber;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

import java.util.List;

import rx.functions.Action0;
import rx.functions.Func1;

public class TeamChoosePresenter implements TeamChooseContract.Presenter {
    private TeamChooseContract.View view;
    private ShopService shopService;
    /**
     * The shop currently in use, which may be null or empty. When empty, the back action offers
     * logout instead of closing.
     */
    private String shopId;

    public TeamChoosePresenter(TeamChooseContract.View view, String shopId) {
        this.view = view;
        view.setPresenter(this);
        this.shopId = shopId;
        shopService = CanyinCarmenServiceFactory.createService(ShopService.class);
    }

    @Override
    public void loadShops() {
        fetchShops();
    }

    @Override
    public void selectShop(String shopId) {
        switchShop(shopId);
    }

    @Override
    public void createShop() {
        TeamCreateActivity.start((Activity) view.getViewContext(), false);
    }

    @Override
    public String getCurrentShopId() {
        return shopId;
    }

    @Override
    public void onBack() {
        // With no current shop there is nothing to go back to, so leaving means logging out.
        if (TextUtils.isEmpty(shopId)) {
            showLogoutDialog();
        } else {
            ((Activity) view.getViewContext()).finish();
        }
    }

    private void showLogoutDialog() {
        // Only the confirm button triggers logout. On success the screen finishes, and on failure
        // an error dialog with the logout-fail message is shown. Progress is shown while the
        // request runs and cleared when it completes.
        DialogUtil.showThreeButtonDialog(view.getViewContext(), R.string.team_choose_back_title, R.string.confirm, R.string.cancel_cy, new DialogUtil.OnClickListener() {
            @Override
            public void onClick() {
                BenedictAccountLogout.logout(view.getViewContext(), new OnRequestItemCallback<BooleanItem>() {
                    @Override
                    public void onSuccess(BooleanItem booleanItem) {
                        ((Activity) view.getViewContext()).finish();
                    }

                    @Override
                    public void onStart() {
                        view.showRequestProgress();
                    }

                    @Override
                    public void onComplete() {
                        view.showListOrEmpty();
                    }

                    @Override
                    public void onError(ErrorResponseException e) {
                        AccountRequestErrorUtil.showErrorDialog(view.getViewContext(), e, view.getViewContext().getString(R.string.logout_fail));
                    }
                });
            }
        }, null, true);
    }

    private void fetchShops() {
        shopService.getShopList().compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<ShopListResponse>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ShopListResponse> resp) {
                        // Responses with no list or an empty list are dropped, so showShopList is
                        // called only with at least one shop. doOnTerminate still calls
                        // showListOrEmpty either way.
                        return resp != null && resp.response != null
                                && resp.response.list != null && resp.response.list.size() > 0;
                    }
                }).map(new Func1<RemoteResponse<ShopListResponse>, List<ShopListItemEntity>>() {
                    @Override
                    public List<ShopListItemEntity> call(RemoteResponse<ShopListResponse> resp) {
                        return resp.response.list;
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRequestProgress();
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.showListOrEmpty();
                    }
                }).subscribe(new ToastSubscriber<List<ShopListItemEntity>>(view.getViewContext()) {
                    @Override
                    public void onNext(List<ShopListItemEntity> list) {
                        handleShops(list);
                    }

                    public void handleShops(List<ShopListItemEntity> list) {
                        view.showShopList(list);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showListOrEmpty();
                    }
                });
    }

    private void switchShop(final String shopId) {
        // The shopId parameter hides the field of the same name, so the field is left unchanged
        // here. The route switch and the stored id use the id that was selected.
        shopService.chooseShop(shopId).compose(new RemoteTransformerWrapper(view.getViewContext()))
                .filter(new Func1<RemoteResponse<ResultEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<ResultEntity> resp) {
                        return resp != null;
                    }
                }).map(new Func1<RemoteResponse<ResultEntity>, ResultEntity>() {
                    @Override
                    public ResultEntity call(RemoteResponse<ResultEntity> resp) {
                        return resp.response;
                    }
                }).doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        view.showListOrEmpty();
                    }
                }).doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        view.showRequestProgress();
                    }
                }).subscribe(new ToastSubscriber<ResultEntity>(view.getViewContext()) {
                    @Override
                    public void onNext(ResultEntity resp) {
                        handleResult(resp);
                    }

                    public void handleResult(ResultEntity result) {
                        // An unsuccessful result leaves everything as it is and stays on this
                        // screen.
                        if (result.isSuccess) {
                            // Cached shop data is cleared before the new id is stored, so nothing
                            // from the previous shop survives the switch.
                            ShopUtils.clearAll();
                            // The id string is parsed as a long for storage, so it must be
                            // numeric.
                            ShopUtils.setKdtId(Long.parseLong(shopId));
                            navigateToMain();
                            ((Activity) view.getViewContext()).finish();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.showListOrEmpty();
                    }
                });
    }

    private void navigateToMain() {
        // The other open activities are finished first, so the app comes back with only the main
        // screen.
        ActionUtil.finishActivities(view.getViewContext());
        // The main screen is brought up with the activities above it cleared.
        ZanURLRouter.from(view.getViewContext()).setAction("android.intent.action.VIEW")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setUri(ZanRouterUri.scheme("canyin")
                        .host("app").path("main")).navigate();
    }
}
