package com.youzan.canyin.business.waimai.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.waimai.R;
import com.youzan.canyin.business.waimai.prsenter.ThirdPartyPresenter;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * Hosts the third-party delivery settings (canyin://wm/distribution_third). The extra
 * "extra_origin" names the screen it came from, which picks the presenter's top-up notice.
 */
public class ThirdPartyActivity extends BackableActivity {

    private ThirdPartyFragment thirdPartyFragment;

    public static void launch(Activity activity, int requestCode, String origin) {
        Intent intent = new Intent(activity, ThirdPartyActivity.class);
        intent.putExtra("extra_origin", origin);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.wm_third_party_title);
        thirdPartyFragment = ThirdPartyFragment.newInstance();
        new ThirdPartyPresenter(thirdPartyFragment, getIntent().getStringExtra("extra_origin"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, thirdPartyFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        thirdPartyFragment.handleBack();
        super.onBackPressed();
    }
}
