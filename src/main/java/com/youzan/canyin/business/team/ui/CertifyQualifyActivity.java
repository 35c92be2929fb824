/*
 * Hosts the qualification form: it places a CertifyQualifyFragment in the common container and
 * builds a CertifyQualifyPresenter for it with the status extra, then forwards activity results
 * and back presses to that fragment.
 */
package com.youzan.canyin.business.team.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.business.team.presenter.CertifyQualifyPresenter;
import com.youzan.canyin.common.entity.shop.CertificationStatusInfo;
import com.youzan.canyin.core.base.activity.BackableActivity;

/**
 * 产品资质信息添加
 *
 */
public class CertifyQualifyActivity extends BackableActivity {
    private CertifyQualifyFragment qualifyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setTitle(R.string.team_certify_qualify_title);
        CertificationStatusInfo certState = getIntent().getParcelableExtra("extra_certification_status_key");
        // The fragment never builds a presenter itself, and its onViewCreated calls
        // presenter.start() without a null check, so the presenter must be created here. The
        // commit is asynchronous, so the presenter line runs before the fragment's view exists.
        qualifyFragment = CertifyQualifyFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, qualifyFragment)
                .commitAllowingStateLoss();
        new CertifyQualifyPresenter( qualifyFragment, certState );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that image picks started for the fragment reach its request-code routing.
        qualifyFragment.onActivityResult(requestCode, resultCode, data);
    }

    public static void start(final Activity activity, CertificationStatusInfo certState) {
        Intent intent = new Intent(activity, CertifyQualifyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.putExtra("extra_certification_status_key", certState);
        activity.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back does not close the activity directly; the fragment passes it to presenter.onBack.
        qualifyFragment.handleBack();
    }
}
