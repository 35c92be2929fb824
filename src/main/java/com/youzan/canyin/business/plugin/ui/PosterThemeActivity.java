/*
 * Shows a PosterThemeFragment in the shared container under the poster edit title. It drives the
 * fragment with the same PosterEditPresenter used for large posters, built from the PosterResponse
 * passed in the intent extra "poster_data_key".
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.presenter.PosterEditPresenter;
import com.youzan.canyin.business.plugin.common.remote.response.PosterResponse;
import com.youzan.canyin.core.base.activity.BaseActivity;

public class PosterThemeActivity extends BaseActivity {
    private PosterThemeFragment themeFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to the fragment assigned in onCreate.
        themeFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        setTitle(R.string.marketing_poster_edit_title);

        themeFragment = PosterThemeFragment.newInstance();
        // commitAllowingStateLoss commits even after state has been saved, at the risk of the
        // transaction being lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, themeFragment)
                .commitAllowingStateLoss();

        // This activity keeps no reference to the presenter. A missing extra reaches the presenter
        // as null.
        new PosterEditPresenter(themeFragment, (PosterResponse)getIntent().getParcelableExtra("poster_data_key"));
    }
}
