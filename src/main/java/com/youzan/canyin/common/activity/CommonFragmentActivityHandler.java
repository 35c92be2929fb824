package com.youzan.canyin.common.activity;

import android.support.v4.app.Fragment;

import com.youzan.canyin.core.base.fragment.ZanFragmentHandler;

/**
 * Opens a fragment in {@link CommonFragmentActivity}.
 */
public final class CommonFragmentActivityHandler {

    public static ZanFragmentHandler.Builder newBuilder(Class<? extends Fragment> fragmentClass) {
        return ZanFragmentHandler.newBuilder(fragmentClass, CommonFragmentActivity.class);
    }
}
