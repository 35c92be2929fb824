/*
 * Gives every layout set on this activity a close icon as the toolbar's navigation button, and
 * makes tapping it act like pressing back.
 */
package com.youzan.canyin.core.base.activity;

import android.view.View;

import com.youzan.canyin.core.R;

public class CloseableActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        toolbar.setNavigationIcon(R.drawable.ic_action_close_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
