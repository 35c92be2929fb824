/*
 * Hosts the shop decoration screen: it places a new ShopDecorationFragment in the common container
 * and passes every activity result on to it.
 */
package com.youzan.canyin.business.team.ui;

import android.content.Intent;
import android.os.Bundle;

import com.youzan.canyin.business.team.R;
import com.youzan.canyin.core.base.activity.BackableActivity;

public class ShopDecorationActivity extends BackableActivity {
    private ShopDecorationFragment decorationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);

        decorationFragment = ShopDecorationFragment.newInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.common_fragment_container, decorationFragment)
                .commit();

        setTitle(R.string.title_shop_decoration);
    }

    /**
     * Results are forwarded for any request code, so the fragment decides which ones it handles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (decorationFragment != null) {
            decorationFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
