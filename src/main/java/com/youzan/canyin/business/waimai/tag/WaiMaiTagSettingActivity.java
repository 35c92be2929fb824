package com.youzan.canyin.business.waimai.tag;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.utils.JsonUtil;

public class WaiMaiTagSettingActivity extends BackableActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        Intent data = getIntent();
        WaiMaiTagEntity entity = null;
        if (null != data) {
            // When the extra is absent, the fragment is built with whatever fromJson returns for a
            // null string.
            entity = JsonUtil.fromJson(data.getStringExtra("key_tag_entity"), WaiMaiTagEntity.class);
        }
        // The title is set before the fragment transaction, so the fragment's own view does not
        // decide it.
        setTitle(R.string.title_show_time);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container,
                        WaiMaiTagShowSettingFragment.newInstance(entity))
                .commit();
    }

}
