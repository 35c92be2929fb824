package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.AdminManageContract;
import com.youzan.canyin.business.team.entity.AdminEntity;
import com.youzan.canyin.business.team.presenter.AdminManagePresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.mobile.zui.item.ItemButtonView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * One admin (from the admin list): without the extra EXTRA_ADMIN_ID it adds an admin by mobile
 * and level, inviting a mobile that has no account; with it, it shows that admin, saves a new
 * level or removes the admin. The screen closes with RESULT_OK once the server took a change.
 */
public class AdminManageActivity extends BackableActivity implements AdminManageContract.View, View.OnClickListener {
    public static final String EXTRA_ADMIN_ID = "admin_id";
    private static final String DEFAULT_COUNTRY_CODE = "+86";

    private AdminManageContract.Presenter presenter;
    private String adminId;
    private int level;
    private List<String> levelNames;
    private TextView countryView;
    private EditText mobileInput;
    private ItemButtonView levelItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_admin_manage_activity);
        adminId = getIntent().getStringExtra(EXTRA_ADMIN_ID);
        setToolbarTitle(getString(adminId == null ? R.string.team_admin_add_title : R.string.team_admin_edit_title));
        levelNames = Arrays.asList(getResources().getStringArray(R.array.team_admin_levels));
        countryView = (TextView) findViewById(R.id.team_admin_country);
        mobileInput = (EditText) findViewById(R.id.team_admin_mobile);
        levelItem = (ItemButtonView) findViewById(R.id.team_admin_level_item);
        levelItem.setOnClickListener(this);
        findViewById(R.id.team_admin_save).setOnClickListener(this);
        View delete = findViewById(R.id.team_admin_delete);
        delete.setOnClickListener(this);
        delete.setVisibility(adminId == null ? View.GONE : View.VISIBLE);
        showLevel(0);
        presenter = new AdminManagePresenter(this);
        if (adminId == null) {
            presenter.loadCountryName(DEFAULT_COUNTRY_CODE);
        } else {
            mobileInput.setEnabled(false);
            presenter.loadAdmin(adminId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.team_admin_level_item) {
            DialogUtil.showListDialog(this, levelNames, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showLevel(which);
                    dialog.dismiss();
                }
            });
        } else if (id == R.id.team_admin_save) {
            if (adminId == null) {
                presenter.addAdmin(mobileInput.getText().toString().trim(), level, new HashMap<String, String>());
            } else {
                presenter.updateAdminLevel(adminId, level, new HashMap<String, String>());
            }
        } else if (id == R.id.team_admin_delete) {
            DialogUtil.showThreeButtonDialog(this, R.string.team_admin_delete_confirm, R.string.confirm, R.string.cancel_cy,
                    new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            presenter.deleteAdmin(adminId, new HashMap<String, String>());
                        }
                    }, null, true);
        }
    }

    private void showLevel(int level) {
        this.level = level;
        levelItem.setText(level >= 0 && level < levelNames.size() ? levelNames.get(level) : String.valueOf(level));
    }

    private void closeSaved() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * The admin loaded for this screen.
     */
    @Override
    public void showAdmin(AdminEntity admin) {
        mobileInput.setText(TextUtils.isEmpty(admin.mobile) ? admin.account : admin.mobile);
        showLevel(admin.level);
        presenter.loadCountryName(TextUtils.isEmpty(admin.countryCode) ? DEFAULT_COUNTRY_CODE : admin.countryCode);
    }

    /**
     * The name of the admin's country code.
     */
    @Override
    public void showCountry(String countryCode, String countryName) {
        countryView.setText(countryName + " " + countryCode);
    }

    /**
     * The mobile to add has no account: offer to invite it by SMS.
     */
    @Override
    public void offerInvitation(final String mobile) {
        DialogUtil.showConfirmDialog(this, null, getString(R.string.team_admin_not_registered, mobile),
                getString(R.string.team_admin_send_invitation), getString(R.string.cancel_cy),
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        presenter.sendInvitation(mobile, level);
                    }
                }, null, true);
    }

    /**
     * The new level was saved.
     */
    @Override
    public void onLevelSaved(int level) {
        closeSaved();
    }

    /**
     * The admin was removed.
     */
    @Override
    public void onAdminRemoved() {
        closeSaved();
    }

    /**
     * The admin was added.
     */
    @Override
    public void onAdminAdded() {
        closeSaved();
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public void setPresenter(AdminManageContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
