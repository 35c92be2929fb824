/*
 * Shop management screen, a passive view driven by a TeamManagementContract presenter. onCreate
 * binds the header and rows, routes all five taps through onClick and constructs
 * TeamManagementPresenter, whose only link back is setPresenter. onResume calls presenter.start on
 * every showing. The contract's show and set methods are how the presenter changes the screen: the
 * name and logo, the order state and the certification text or hint.
 */
package com.youzan.canyin.business.team.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamManagementContract;
import com.youzan.canyin.business.team.presenter.TeamManagementPresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.yzimg.YzImgView;

/**
 * Shop management (canyin://team/management, from the settings): the shop (its info screen), its
 * decoration row with the shop's order state, the certification state, the admins and the
 * shop's order page.
 */
public class TeamManagementActivity extends BackableActivity implements TeamManagementContract.View, View.OnClickListener {

    private TeamManagementContract.Presenter presenter;
    private YzImgView logoView;
    private TextView nameView;
    private ItemButtonView orderItem;
    private ItemButtonView certifyItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_management_activity);
        setToolbarTitle(getString(R.string.team_management_title));
        logoView = (YzImgView) findViewById(R.id.team_management_logo);
        nameView = (TextView) findViewById(R.id.team_management_name);
        orderItem = (ItemButtonView) findViewById(R.id.team_management_order);
        certifyItem = (ItemButtonView) findViewById(R.id.team_management_certify);
        findViewById(R.id.team_management_shop).setOnClickListener(this);
        findViewById(R.id.team_management_admin).setOnClickListener(this);
        findViewById(R.id.team_management_buy).setOnClickListener(this);
        orderItem.setOnClickListener(this);
        certifyItem.setOnClickListener(this);
        // The instance is not kept here; presenter is only assigned through setPresenter, so this
        // constructor must call it before onResume uses the field.
        new TeamManagementPresenter(this);
    }

    /**
     * Started on each showing, so a name, logo or certification changed elsewhere shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id; an id not listed does nothing.
        int id = v.getId();
        if (id == R.id.team_management_shop) {
            presenter.gotoTeamInfo();
        } else if (id == R.id.team_management_order) {
            presenter.onOrderClick();
        } else if (id == R.id.team_management_certify) {
            presenter.onCertifyClick();
        } else if (id == R.id.team_management_admin) {
            presenter.gotoAdminList();
        } else if (id == R.id.team_management_buy) {
            presenter.openTeamUrl();
        }
    }

    @Override
    public void showShopInfo(String name, String logo) {
        nameView.setText(name);
        // An empty logo skips loading, so the image already shown stays.
        if (!TextUtils.isEmpty(logo)) {
            logoView.loadUrl(logo);
        }
    }

    @Override
    public void showOrderStatus(String status) {
        orderItem.setText(status);
    }

    @Override
    public void setCertStatusText(String text) {
        // Status and hint exclude each other, matching the {status, hint} pair of
        // getCertStatusTexts: setting a status clears the hint.
        certifyItem.setHint("");
        certifyItem.setText(text);
    }

    @Override
    public void setCertHintText(String hint) {
        // Setting a hint clears the status text, so only the hint remains.
        certifyItem.setText("");
        certifyItem.setHint(hint);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void setPresenter(TeamManagementContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
