package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.contract.TeamCreateContract;
import com.youzan.canyin.business.team.presenter.TeamCreatePresenter;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.business.team.utils.Utils;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;

/**
 * The shop creation form (canyin://team/create): logo, name, business type, address, service time
 * and phone. Reached after login by a user with no shop (back then offers to log out) and from the
 * shop list (back just closes).
 */
public class TeamCreateActivity extends BackableActivity implements TeamCreateContract.View, View.OnClickListener {

    private static final String EXTRA_SHOW_BACK_CONFIRM = "EXTRA_SHOW_BACK_CONFIRM";
    private static final String EXTRA_TEAM_FROM = "EXTRA_TEAM_FROM";
    private static final int REQUEST_LOGO = 21;
    private static final int REQUEST_NAME = 22;
    private static final int REQUEST_ADDRESS = 23;
    private static final int REQUEST_SERVICE_TIME = 24;

    private TeamCreateContract.Presenter presenter;
    private YzImgView logoView;
    private TextView nameText;
    private TextView businessText;
    private TextView addressText;
    private TextView serviceTimeText;
    private EditText phoneEdit;

    private String logoPath;
    private String logoUrl;
    private TeamCreateContract.AddressInfo addressInfo;
    private TeamServiceTimeEntity serviceTime;

    public static void start(Activity activity, boolean showBackConfirm) {
        Intent intent = new Intent(activity, TeamCreateActivity.class);
        intent.putExtra(EXTRA_SHOW_BACK_CONFIRM, showBackConfirm);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team_create);
        setToolbarTitle(getString(R.string.team_create_title));
        logoView = (YzImgView) findViewById(R.id.team_create_logo);
        nameText = (TextView) findViewById(R.id.team_create_name);
        businessText = (TextView) findViewById(R.id.team_create_business);
        addressText = (TextView) findViewById(R.id.team_create_address);
        serviceTimeText = (TextView) findViewById(R.id.team_create_service_time);
        phoneEdit = (EditText) findViewById(R.id.team_create_phone);
        for (int id : new int[]{R.id.team_create_logo_item, R.id.team_create_name_item, R.id.team_create_business_item,
                R.id.team_create_address_item, R.id.team_create_service_time_item, R.id.team_create_submit,
                R.id.team_create_submit_distribution}) {
            findViewById(id).setOnClickListener(this);
        }

        new TeamCreatePresenter(this, getIntent().getBooleanExtra(EXTRA_SHOW_BACK_CONFIRM, true));
        presenter.start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.team_create_logo_item) {
            presenter.pickLogo();
        } else if (id == R.id.team_create_name_item) {
            presenter.editTeamName();
        } else if (id == R.id.team_create_business_item) {
            presenter.showBusinessTypePicker();
        } else if (id == R.id.team_create_address_item) {
            presenter.gotoSelectAddress();
        } else if (id == R.id.team_create_service_time_item) {
            presenter.gotoServiceTime();
        } else if (id == R.id.team_create_submit) {
            presenter.submit(getIntent().getStringExtra(EXTRA_TEAM_FROM), false);
        } else if (id == R.id.team_create_submit_distribution) {
            presenter.submit(getIntent().getStringExtra(EXTRA_TEAM_FROM), true);
        }
    }

    @Override
    public void onBackPressed() {
        presenter.onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_LOGO) {
            ArrayList<String> urls = data.getStringArrayListExtra("selected_urls");
            if (urls != null && !urls.isEmpty()) {
                logoPath = urls.get(0);
                // A new picture has to be uploaded again.
                logoUrl = null;
                logoView.loadUrl(logoPath);
            }
        } else if (requestCode == REQUEST_NAME) {
            nameText.setText(data.getStringExtra("result_value"));
        } else if (requestCode == REQUEST_ADDRESS) {
            String mapInfo = data.getStringExtra("map_info_key");
            if (!TextUtils.isEmpty(mapInfo)) {
                addressInfo = parseAddress(mapInfo);
                addressText.setText(addressInfo.address);
            }
        } else if (requestCode == REQUEST_SERVICE_TIME) {
            serviceTime = data.getParcelableExtra("team_service_time_entity_key");
            serviceTimeText.setText(getServiceTimeText());
        }
    }

    /**
     * The map page answers with province, city, areacode, district, address, lng and lat.
     */
    private static TeamCreateContract.AddressInfo parseAddress(String mapInfo) {
        JsonObject object = new JsonParser().parse(mapInfo).getAsJsonObject();
        TeamCreateContract.AddressInfo info = new TeamCreateContract.AddressInfo();
        info.province = stringOf(object, "province");
        info.city = stringOf(object, "city");
        info.countyId = stringOf(object, "areacode");
        info.area = stringOf(object, "district");
        info.address = stringOf(object, "address");
        info.lng = stringOf(object, "lng");
        info.lat = stringOf(object, "lat");
        return info;
    }

    private static String stringOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    @Override
    public void setPresenter(TeamCreateContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public Context getViewContext() {
        return this;
    }

    @Override
    public String getLogoPath() {
        return logoPath;
    }

    @Override
    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public void setLogoUrl(String url) {
        logoUrl = url;
    }

    @Override
    public String getTeamName() {
        return nameText.getText().toString();
    }

    @Override
    public String getBusinessName() {
        return businessText.getText().toString();
    }

    @Override
    public void setBusinessType(String name) {
        businessText.setText(name);
    }

    @Override
    public TeamCreateContract.AddressInfo getAddressInfo() {
        return addressInfo;
    }

    @Override
    public TeamServiceTimeEntity getServiceTime() {
        return serviceTime;
    }

    /**
     * "周一，周三 09:00-14:00；17:00-次日01:00"; empty while no service time is set.
     */
    @Override
    public String getServiceTimeText() {
        return serviceTimeText(this, serviceTime);
    }

    static String serviceTimeText(Context context, TeamServiceTimeEntity serviceTime) {
        if (serviceTime == null || serviceTime.days == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(serviceTime.days.size() == 7
                ? context.getString(R.string.team_every_day) : TextUtils.join("，", serviceTime.days));
        if (serviceTime.hours != null) {
            for (int i = 0; i < serviceTime.hours.size(); i++) {
                TeamServiceTimeEntity.ServiceHour hour = serviceTime.hours.get(i);
                text.append(i == 0 ? " " : "；")
                        .append(Utils.formatTime(hour.openTime)).append('-')
                        .append(Utils.formatTime(hour.closeTime));
            }
        }
        return text.toString();
    }

    @Override
    public String getPhone() {
        return phoneEdit.getText().toString().trim();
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
