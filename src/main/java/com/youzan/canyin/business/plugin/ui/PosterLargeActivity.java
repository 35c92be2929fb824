/*
 * Shows a PosterFragment in the shared single-container layout under the poster edit title. It
 * pairs the fragment with a PosterEditPresenter built from the PosterResponse passed in the intent
 * extra "poster_data_key".
 */
package com.youzan.canyin.business.plugin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.business.plugin.common.presenter.PosterEditPresenter;
import com.youzan.canyin.business.plugin.common.remote.response.PosterResponse;
import com.youzan.canyin.core.base.activity.BaseActivity;

public class PosterLargeActivity extends BaseActivity {
    private PosterFragment posterFragment;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the fragment, which onCreate assigns.
        posterFragment.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.common_activity);

        setTitle(R.string.marketing_poster_edit_title);

        posterFragment = PosterFragment.newInstance();
        // commitAllowingStateLoss lets the transaction commit even after the state has been saved,
        // at the risk of the transaction being lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.common_fragment_container, posterFragment)
                .commitAllowingStateLoss();

        // The presenter receives the fragment and the parcelled data, and this activity keeps no
        // reference to it. If the extra is absent, getParcelableExtra returns null.
        new PosterEditPresenter(posterFragment, (PosterResponse)getIntent().getParcelableExtra("poster_data_key"));
    }
}
