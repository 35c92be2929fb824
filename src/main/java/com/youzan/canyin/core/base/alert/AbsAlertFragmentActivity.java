package com.youzan.canyin.core.base.alert;

import android.content.Intent;

import com.youzan.canyin.core.base.activity.BaseActivity;

/**
 * A screen shown as a dialog over the previous one; its fragment hands the result back through
 * it (see {@link com.youzan.canyin.core.base.fragment.BaseFragment#getAlertController()}).
 */
public abstract class AbsAlertFragmentActivity extends BaseActivity {

    /**
     * Only sets the result. The screen stays until finishPage is called.
     */
    public void deliverResult(int resultCode, Intent data) {
        setResult(resultCode, data);
    }

    public void finishPage() {
        finish();
    }
}
