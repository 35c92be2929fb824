/*
 * Screen that edits service days and time ranges, a view over a TeamServiceTimeContract presenter.
 * onCreate binds the views, reads the entity from the intent (null when the caller put none) and
 * lets createPresenter build the presenter. That presenter must register through setPresenter
 * before loadServiceTimes and getServiceTimeText run on the following lines. Subclasses swap in
 * another presenter by overriding createPresenter. The presenter shapes the time rows through
 * getTimeContainer and the add-button methods, and a result under REQUEST_REPEAT carries newly
 * chosen days.
 */
package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamServiceTimeContract;
import com.youzan.canyin.business.team.presenter.TeamServiceTimePresenter;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * Edits a shop's service days and up to three daily time ranges; the entity comes in and goes
 * back under "team_service_time_entity_key".
 */
public class TeamServiceTimeActivity extends BackableActivity implements TeamServiceTimeContract.View, View.OnClickListener {

    /**
     * Request code that onActivityResult accepts for chosen days; the picker must be started with
     * this same value for its answer to be read.
     */
    private static final int REQUEST_REPEAT = 1000;

    /**
     * Protected so subclasses reach the same presenter that setPresenter assigns.
     */
    protected TeamServiceTimeContract.Presenter presenter;
    private TextView daysText;
    private LinearLayout timeContainer;
    private View addButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_service_time);
        setToolbarTitle(getString(R.string.team_service_time_title));
        daysText = (TextView) findViewById(R.id.team_service_days_text);
        timeContainer = (LinearLayout) findViewById(R.id.team_service_time_container);
        addButton = findViewById(R.id.team_service_time_add);
        findViewById(R.id.team_service_days).setOnClickListener(this);
        findViewById(R.id.team_service_time_save).setOnClickListener(this);
        addButton.setOnClickListener(this);

        TeamServiceTimeEntity entity = getIntent().getParcelableExtra("team_service_time_entity_key");
        // Order matters: the presenter has to be assigned through setPresenter during this call,
        // or the next line meets a null field.
        createPresenter(entity);
        presenter.loadServiceTimes();
        showTimeText(presenter.getServiceTimeText());
    }

    /**
     * Overridable hook; the default builds TeamServiceTimePresenter, and any replacement must
     * still hand itself to setPresenter.
     */
    protected void createPresenter(TeamServiceTimeEntity entity) {
        new TeamServiceTimePresenter(this, entity);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.team_service_days) {
            presenter.chooseServiceDays();
        } else if (id == R.id.team_service_time_add) {
            presenter.addServiceTime();
        } else if (id == R.id.team_service_time_save) {
            presenter.saveServiceTimes();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick with data changes the days; a cancelled picker leaves them
        // unchanged. After a change the text is redrawn from the presenter.
        if (requestCode == REQUEST_REPEAT && resultCode == Activity.RESULT_OK && data != null) {
            presenter.setServiceDays(data.getStringArrayListExtra("choosen_days"));
            showTimeText(presenter.getServiceTimeText());
        }
    }

    @Override
    public void setPresenter(TeamServiceTimeContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void showTimeText(String text) {
        daysText.setText(text);
    }

    @Override
    public void setSaveEnabled(boolean enabled) {
        // The save button is looked up on each call rather than kept in a field.
        findViewById(R.id.team_service_time_save).setEnabled(enabled);
    }

    @Override
    public LinearLayout getTimeContainer() {
        return timeContainer;
    }

    @Override
    public void showAddTime() {
        addButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTimeContainer() {
        // Nothing in this class makes the container visible again once hidden.
        timeContainer.setVisibility(View.GONE);
    }

    @Override
    public void showAddButton(boolean show) {
        addButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }
}
