package com.youzan.canyin.business.team.ui;

import android.content.Context;
import android.os.Bundle;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamCreateSuccessContract;
import com.youzan.canyin.business.team.presenter.TeamCreateSuccessPresenter;
import com.youzan.canyin.core.base.activity.BaseActivity;

/**
 * Shown once a shop is created: add goods now, or go to the main screen.
 */
public class TeamCreateSuccessActivity extends BaseActivity implements TeamCreateSuccessContract.View {

    private TeamCreateSuccessPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_create_success);
        setToolbarTitle(getString(R.string.team_create_success_title));
        new TeamCreateSuccessPresenter(this);
        findViewById(R.id.team_success_add_goods_btn).setOnClickListener(presenter);
        findViewById(R.id.team_success_goto_main_btn).setOnClickListener(presenter);
    }

    @Override
    public void setPresenter(TeamCreateSuccessContract.Presenter presenter) {
        this.presenter = (TeamCreateSuccessPresenter) presenter;
    }

    @Override
    public Context getViewContext() {
        return this;
    }
}
