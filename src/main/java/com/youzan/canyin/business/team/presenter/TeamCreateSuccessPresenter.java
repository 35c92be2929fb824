/*
 * Handles the two buttons on the shop-created screen: each closes the open activities through
 * ActionUtil and then routes to the app main page, the goods button adding EXTRA_CREATE_GOODS set
 * to true.
 */
package com.youzan.canyin.business.team.presenter;

import android.content.Intent;
import android.view.View;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamCreateSuccessContract;
import com.youzan.canyin.core.utils.ActionUtil;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;

public class TeamCreateSuccessPresenter implements View.OnClickListener, TeamCreateSuccessContract.Presenter {

    private TeamCreateSuccessContract.View view;

    public TeamCreateSuccessPresenter(TeamCreateSuccessContract.View view) {
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void onClick(View view) {
        // Any other clicked id is ignored.
        int id = view.getId();
        if (id == R.id.team_success_add_goods_btn) {
            gotoAddGoods();
        } else if (id == R.id.team_success_goto_main_btn) {
            gotoMain();
        }
    }

    private void gotoAddGoods() {
        // Activities are closed before navigating, so the main page opens on a fresh stack.
        ActionUtil.finishActivities(this.view.getViewContext());
        ZanURLRouter.from(this.view.getViewContext())
                .setAction(Intent.ACTION_VIEW)
                .putExtra("EXTRA_CREATE_GOODS", true)
                .setUri(ZanRouterUri.scheme("canyin").host("app").path("main"))
                .navigate();
    }

    private void gotoMain() {
        ActionUtil.finishActivities(this.view.getViewContext());
        // CLEAR_TOP lets an existing main page be reused instead of stacking a new one.
        ZanURLRouter.from(this.view.getViewContext())
                .setAction(Intent.ACTION_VIEW)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .setUri(ZanRouterUri.scheme("canyin").host("app").path("main"))
                .navigate();
    }

}
