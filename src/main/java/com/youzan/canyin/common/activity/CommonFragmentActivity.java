package com.youzan.canyin.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.base.IFragmentContainer;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.base.entity.ZanFragmentSpec;

/**
 * Hosts one fragment named by a {@link ZanFragmentSpec} (extra "zan_fragment_spec"), with the
 * fragment's arguments in the extra "key_data", as
 * {@link com.youzan.canyin.core.base.fragment.ZanFragmentHandler} builds them.
 */
public class CommonFragmentActivity extends BackableActivity implements IFragmentContainer {

    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        ZanFragmentSpec spec = getIntent().getParcelableExtra("zan_fragment_spec");
        setFinishOnTouchOutside(spec.finishOnTouchOutside);
        if (spec.width > 0 && spec.height > 0) {
            getWindow().setLayout(spec.width, spec.height);
        }

        fragment = getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        if (fragment == null) {
            fragment = Fragment.instantiate(this, spec.fragmentClassName, getIntent().getBundleExtra("key_data"));
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.common_fragment_container, fragment)
                    .commit();
        }
    }

    /**
     * Results of screens that the fragment opened through this activity go on to the fragment
     * (those it opened itself reach it through the fragment manager).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) == 0 && fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }
}
