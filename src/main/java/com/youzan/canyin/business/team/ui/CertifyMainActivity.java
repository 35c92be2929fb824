package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * 主体认证 (canyin://team/certify_main): hosts CertifyMainFragment with the certification state
 * of the extra "extra_certification_status_key" (the fragment loads it when absent) and hands it
 * the pictures picked for the form.
 */
public class CertifyMainActivity extends BackableActivity {
    private CertifyMainFragment certifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.team_certify);
        certifyFragment = CertifyMainFragment.newInstance();
        Bundle arguments = new Bundle();
        arguments.putParcelable("extra_certification_status_key", getIntent().getParcelableExtra("extra_certification_status_key"));
        certifyFragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, certifyFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        certifyFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        certifyFragment.handleBack();
    }

    public static void start(Activity activity, CertificationStatusInfo certState) {
        Intent intent = new Intent(activity, CertifyMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_certification_status_key", certState);
        activity.startActivity(intent);
    }
}
