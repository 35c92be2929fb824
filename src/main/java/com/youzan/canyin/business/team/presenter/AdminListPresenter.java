/*
 * Loads the admin list from AdminService and hands it to the view. The request is composed with
 * RemoteTransformerWrapper. A filter drops responses that lack an adminList. A map step then
 * labels each entity from the response's types list and saves the admin level on the view. The
 * subscriber brackets the call with showProgress and hideProgress and toasts server error
 * messages. refresh just runs the same load again, so it adds no state of its own.
 */
package com.youzan.canyin.business.team.presenter;

import com.youzan.canyin.business.team.contract.AdminListContract;
import com.youzan.canyin.business.team.entity.AdminListEntity;
import com.youzan.canyin.business.team.remote.AdminService;
import com.youzan.canyin.business.team.remote.response.AdminListResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;

import java.util.List;

import rx.functions.Func1;

public class AdminListPresenter implements AdminListContract.Presenter {

    /**
     * Package-private rather than private, because AdminListPresenter$1 reads it through
     * presenter.view.
     */
    final AdminListContract.View view;
    private final AdminService adminService;

    public AdminListPresenter(AdminListContract.View view) {
        this.view = view;
        adminService = CanyinCarmenServiceFactory.createService(AdminService.class);
    }

    @Override
    public void loadAdmins() {
        adminService.getAdminList()
                .compose(new RemoteTransformerWrapper<AdminListResponse>(view.getViewContext()))
                .filter(new Func1<AdminListResponse, Boolean>() {
                    @Override
                    public Boolean call(AdminListResponse response) {
                        // Drops the whole emission when the response or its list holder is
                        // missing, so neither saveAdminLevel nor showAdminList is called.
                        return response != null && response.adminList != null;
                    }
                })
                .map(new Func1<AdminListResponse, List<AdminListEntity>>() {
                    @Override
                    public List<AdminListEntity> call(AdminListResponse response) {
                        List<AdminListEntity> entityList = response.adminList.list;
                        List<String> countryName = response.adminList.types;
                        // Labels are set only when both lists are non-empty; otherwise every
                        // entity keeps whatever extraInfo it already had.
                        if (entityList != null && entityList.size() > 0 && countryName != null
                                && countryName.size() > 0) {
                            for (AdminListEntity entity : entityList) {
                                // The level is used as an index into types, for example with two
                                // types, level 1 gets the second name, while level 2 or -1 falls
                                // outside 0..1 and gets null.
                                entity.extraInfo = entity.level < countryName.size() && entity.level >= 0 ? countryName.get(entity.level) : null;
                            }
                        }
                        // Runs inside the mapping step, so the view saves the admin level before
                        // the entity list reaches onNext.
                        view.saveAdminLevel(response.adminList.adminLevel);
                        // When adminList has no list, this returns null; the filter only checked
                        // adminList itself, so showAdminList then receives null.
                        return entityList;
                    }
                })
                .subscribe(new BaseSubscriber(view.getViewContext()) {

                    @Override
                    public void onNext(Object result) {
                        handleList((List) result);
                    }

                    @Override
                    public void onStart() {
                        view.showProgress();
                    }

                    @Override
                    public void onCompleted() {
                        view.hideProgress();
                    }

                    // Server errors arrive here rather than through onCompleted, so progress has
                    // to be hidden in this method as well.
                    @Override
                    public void handleError(ErrorResponseException e) {
                        ToastUtil.showToastText(view.getViewContext(), e.getMessage());
                        view.hideProgress();
                    }

                    public void handleList(List<AdminListEntity> result) {
                        view.showAdminList(result);
                    }
                });
    }

    @Override
    public void refresh() {
        // Reissues the full request, including saving the admin level again.
        loadAdmins();
    }
}
