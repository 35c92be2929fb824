/*
 * Host activity that shows the qualification review result in a CertifyResultFragment, passing the
 * status extra along as the fragment's arguments.
 */
package com.youzan.canyin.business.team.ui;

import android.os.Bundle;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * 产品资质审核结果
 *
 */
public class CertifyQualifyResultActivity extends BackableActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.team_certify_qualify_title);
        CertificationStatusInfo certState = getIntent().getParcelableExtra("extra_certification_status_key");
        CertifyResultFragment fragment;
        // Unlike the main result activity, this one never looks at the subject certificate: a
        // present status always shows qualCert with flag true.
        if( certState == null ){
            fragment = CertifyResultFragment.newInstance();
        } else {
            fragment = CertifyResultFragment.newInstance(certState.qualCert, true);
        }

        // The status is stored under the shared key even when it is null.
        Bundle arguments = new Bundle();
        arguments.putParcelable( "extra_certification_status_key", certState );
        fragment.setArguments( arguments );

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, fragment)
                .commitAllowingStateLoss();
    }
}
