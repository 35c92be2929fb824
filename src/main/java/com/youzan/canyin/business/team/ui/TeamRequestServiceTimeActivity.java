package com.youzan.canyin.business.team.ui;

import com.youzan.canyin.business.team.presenter.TeamRequestServiceTimePresenter;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;

/**
 * The service-time editor of an existing shop: saving posts the days and hours to the shop
 * before the entity goes back to the caller.
 */
public class TeamRequestServiceTimeActivity extends TeamServiceTimeActivity {

    /**
     * This presenter saves on the server. The rest of the screen is inherited unchanged.
     */
    @Override
    protected void createPresenter(TeamServiceTimeEntity entity) {
        new TeamRequestServiceTimePresenter(this, entity);
    }
}
