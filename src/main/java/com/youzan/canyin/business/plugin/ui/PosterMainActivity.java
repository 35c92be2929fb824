/*
 * Builds the top-level poster screen. It styles the toolbar with a white back icon and title, a
 * poster background colour and no divider, places a PosterMainFragment in the shared container and
 * creates a PosterMainPresenter for it.
 */
package com.youzan.canyin.business.plugin.ui;

import android.os.Bundle;
import android.view.View;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.presenter.PosterMainPresenter;
import com.youzan.canyin.core.base.activity.BaseActivity;

public class PosterMainActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        setToolbarTitleColor(R.color.view_action_white);
        setToolbarNavigationIcon(R.drawable.ic_action_back_white);

        setToolbarBackgroundColor(R.color.marketing_poster_background);
        setToolbarDividerVisibility(View.GONE);

        setTitle(R.string.marketing_poster);

        PosterMainFragment mainFragment = PosterMainFragment.newInstance();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, mainFragment)
                .commitAllowingStateLoss();
        // The presenter is created with the fragment after the transaction is committed, and this
        // activity keeps no reference to it.
        new PosterMainPresenter(mainFragment);
    }
}
