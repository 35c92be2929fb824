package com.youzan.canyin.core.base.activity;

import android.view.View;

import com.youzan.canyin.core.R;

/**
 * The toolbar's navigation icon is a back arrow that behaves like Back.
 */
public class BackableActivity extends BaseActivity {

    /**
     * Style values returned by getBackButtonStyle.
     */
    public static final int BACK_BUTTON_WHITE = 0;

    public static final int BACK_BUTTON_BLACK = 1;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after super, which sets toolbar. Only layouts set by resource id get the arrow.
        toolbar.setNavigationIcon(getBackButtonStyle() == BACK_BUTTON_WHITE
                ? R.drawable.ic_action_back_white : R.drawable.ic_action_back_black);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through onBackPressed, so a screen's override of Back applies to the arrow
                // as well.
                onBackPressed();
            }
        });
    }

    /**
     * {@link #BACK_BUTTON_BLACK} on light toolbars, {@link #BACK_BUTTON_WHITE} on dark ones.
     */
    protected int getBackButtonStyle() {
        // The default suits light toolbars; a dark toolbar overrides this with BACK_BUTTON_WHITE.
        return BACK_BUTTON_BLACK;
    }
}
