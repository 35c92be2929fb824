package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.entity.shop.ShopInfo;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.mobile.zui.item.ItemButtonView;
import com.youzan.yzimg.YzImgView;

/**
 * The shop's info (from shop management): logo, name, business, phone and the account's mobile,
 * as stored for the chosen shop. The phone row requests a change of the shop's phone
 * (ContactNumberRequestActivity), which saves it on the server.
 */
public class TeamInfoActivity extends BackableActivity {
    private static final int REQUEST_PHONE = 1;

    private ItemButtonView phoneItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_info_activity);
        setToolbarTitle(getString(R.string.team_info_title));
        ShopInfo shop = ShopUtils.getShopData();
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
                intent.putExtra("contact_number_extra_number_key", ShopUtils.getShopPhone());
                startActivityForResult(intent, REQUEST_PHONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PHONE && resultCode == Activity.RESULT_OK && data != null) {
            String phone = data.getStringExtra("contact_number_extra_number_key");
            ShopUtils.setShopPhone(phone);
            phoneItem.setText(phone);
        }
    }
}
