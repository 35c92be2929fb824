/*
 * Shows the chosen shop's details and lets the user change its phone, address and service hours.
 * onCreate fills the logo, name, business, contact and phone rows from the shop stored through
 * ShopUtils. It also wires the three editable rows to screens started for a result, then calls
 * loadShop, which fetches the shop from the server and fills the address and hours rows. savedShop
 * and serviceTime, both set by loadShop, feed the address and hours editors, so before the first
 * response arrives those editors get no delivery point and a null entity. onActivityResult passes
 * a returned phone to ShopUtils and fetches the shop again after an address or hours edit.
 */
package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.remote.ShopService;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.shop.ShopInfo;
import com.youzan.canyin.common.entity.shop.TeamServiceTimeEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.url.WapUrls;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.remote.rx.subscriber.ToastSubscriber;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's info (from shop management): logo, name, business, phone and the account's mobile,
 * as stored for the chosen shop, and the address and hours as the server has them. The phone row
 * requests a change of the shop's phone (ContactNumberRequestActivity), the address row opens the
 * map in mode 1 and the hours row TeamRequestServiceTimeActivity; each saves on the server.
 */
public class TeamInfoActivity extends BackableActivity {
    /**
     * Request codes that onActivityResult uses to tell which editor returned; the three values
     * must stay distinct.
     */
    private static final int REQUEST_PHONE = 1;
    private static final int REQUEST_ADDRESS = 2;
    private static final int REQUEST_SERVICE_TIME = 3;

    private ItemButtonView phoneItem;
    private ItemButtonView addressItem;
    private ItemButtonView serviceTimeItem;
    /**
     * The shop as last returned by the server; null until loadShop's first response, and null
     * again if a response carries no shop.
     */
    private ShopInfo savedShop;
    /**
     * Days and hours handed to the hours editor; null until a response with weeks arrives, and a
     * later response without weeks keeps the previous value.
     */
    private TeamServiceTimeEntity serviceTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_info_activity);
        setToolbarTitle(getString(R.string.team_info_title));
        ShopInfo shop = ShopUtils.getShopData();
        // An empty logo skips loading, so the image view keeps what its layout gives it.
        if (!TextUtils.isEmpty(shop.logo)) {
            ((YzImgView) findViewById(R.id.team_info_logo)).loadUrl(shop.logo);
        }
        ((TextView) findViewById(R.id.team_info_name)).setText(shop.teamName);
        ((ItemButtonView) findViewById(R.id.team_info_business)).setText(shop.businessName);
        ((ItemButtonView) findViewById(R.id.team_info_contact)).setText(shop.contactMobile);
        phoneItem = (ItemButtonView) findViewById(R.id.team_info_phone);
        phoneItem.setText(shop.servicePhone);
        phoneItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamInfoActivity.this, ContactNumberRequestActivity.class);
                // The editor gets the phone from ShopUtils.getShopPhone, not the text currently
                // shown in the row.
                intent.putExtra("contact_number_extra_number_key", ShopUtils.getShopPhone());
                startActivityForResult(intent, REQUEST_PHONE);
            }
        });
        addressItem = (ItemButtonView) findViewById(R.id.team_info_address);
        addressItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map page centres on the shop's delivery point when it has one.
                JsonObject data = new JsonObject();
                // Without a loaded shop or a delivery point both coordinates are sent as empty
                // strings, so the page receives {"lng":"","lat":""}.
                boolean located = savedShop != null && savedShop.delivery != null;
                data.addProperty("lng", located ? savedShop.delivery.lng : "");
                data.addProperty("lat", located ? savedShop.delivery.lat : "");
                Intent intent = new Intent(TeamInfoActivity.this, MapWebViewActivity.class);
                intent.putExtra("map_mode_key", 1);
                intent.putExtra("webview_link_url", WapUrls.getTeamPhysicalUrl("edit"));
                intent.putExtra("webview_get_data_js", data.toString());
                startActivityForResult(intent, REQUEST_ADDRESS);
            }
        });
        serviceTimeItem = (ItemButtonView) findViewById(R.id.team_info_service_time);
        serviceTimeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TeamInfoActivity.this, TeamRequestServiceTimeActivity.class);
                // This may still be null if the shop has not loaded yet or came without weeks.
                intent.putExtra("team_service_time_entity_key", serviceTime);
                startActivityForResult(intent, REQUEST_SERVICE_TIME);
            }
        });
        loadShop();
    }

    /**
     * The address and hours as saved on the server (cy.shop get); the server's week numbers 1 to 7
     * become the day names that the hours editor works with.
     */
    private void loadShop() {
        CanyinCarmenServiceFactory.createService(ShopService.class).getShop()
                .compose(new RemoteTransformerWrapper<RemoteResponse<ShopInfo>>(this))
                .subscribe(new ToastSubscriber<RemoteResponse<ShopInfo>>(this) {
                    @Override
                    public void onNext(RemoteResponse<ShopInfo> result) {
                        // Overwritten on every load, null included, so the address editor never
                        // reuses a delivery point from an earlier response.
                        savedShop = result.response;
                        if (savedShop == null) {
                            return;
                        }
                        addressItem.setText(savedShop.address);
                        if (savedShop.weeks != null) {
                            String[] names = getResources().getStringArray(R.array.team_week_days);
                            List<String> days = new ArrayList<>();
                            for (String week : savedShop.weeks) {
                                // Week numbers are 1-based: "1" picks names[0] and "7" picks
                                // names[6]; each value must parse as a number from 1 to the
                                // array's length.
                                days.add(names[Integer.parseInt(week) - 1]);
                            }
                            serviceTime = new TeamServiceTimeEntity(days, savedShop.times);
                        }
                        // This runs even when weeks was null, so the row shows whatever
                        // serviceTimeText gives for the current, possibly null, serviceTime.
                        serviceTimeItem.setText(TeamCreateActivity.serviceTimeText(TeamInfoActivity.this, serviceTime));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The phone result needs data, because the new number comes back as an extra under the
        // same key the editor was given.
        if (requestCode == REQUEST_PHONE && resultCode == Activity.RESULT_OK && data != null) {
            String phone = data.getStringExtra("contact_number_extra_number_key");
            ShopUtils.setShopPhone(phone);
            phoneItem.setText(phone);
        } else if ((requestCode == REQUEST_ADDRESS || requestCode == REQUEST_SERVICE_TIME) && resultCode == Activity.RESULT_OK) {
            // Nothing is read from the result intent; the shop is fetched again so the rows show
            // what was saved.
            loadShop();
        }
    }
}
