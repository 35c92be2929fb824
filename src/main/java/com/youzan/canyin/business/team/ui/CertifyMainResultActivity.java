/*
 * Host activity that shows the certification outcome in a CertifyResultFragment. It picks which
 * certificate the fragment displays from the status extra, passes the whole status on as the
 * fragment's arguments, and forwards activity results to that fragment.
 */
package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class CertifyMainResultActivity extends BackableActivity {
    private CertifyResultFragment resultFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.team_certify);
        CertificationStatusInfo certState = getIntent().getParcelableExtra("extra_certification_status_key");

        // With no status extra, the no-argument fragment is used. Otherwise a subject certificate
        // with status 2 or 3 is shown with flag false, and any other subject state, including
        // null, falls back to the qualification certificate with flag true.
        if( certState == null ){
            resultFragment = CertifyResultFragment.newInstance();
        } else {
            if( isSubjectCertValid( certState.subjectCert ) ){
                resultFragment = CertifyResultFragment.newInstance( certState.subjectCert, false );
            } else {
                resultFragment = CertifyResultFragment.newInstance(certState.qualCert, true);
            }
        }

        // The status is stored under the shared extra key even when it is null.
        Bundle arguments = new Bundle();
        arguments.putParcelable( "extra_certification_status_key", certState );
        resultFragment.setArguments( arguments );

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, resultFragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resultFragment.onActivityResult( requestCode, resultCode, data );
    }

    public static void start(final Activity activity, CertificationStatusInfo certState) {
        Intent intent = new Intent(activity, CertifyMainResultActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this activity forward instead of
        // stacking a new one, in which case onCreate does not run again.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_certification_status_key", certState);
        activity.startActivity(intent);
    }

    private boolean isSubjectCertValid( CertificationStatusInfo.CertState certState ){
        if( certState != null && (3 == certState.status || 2 == certState.status) ){
            return true;
        }
        return false;
    }
}
