package com.youzan.canyin.core.base;

import android.support.v4.app.Fragment;

/**
 * A screen that hosts one fragment, which web bridge calls reach through it.
 */
public interface IFragmentContainer {

    /**
     * The fragment that web bridge calls are passed on to.
     */
    Fragment getFragment();
}
