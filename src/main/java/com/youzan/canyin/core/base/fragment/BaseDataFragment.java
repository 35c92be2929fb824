package com.youzan.canyin.core.base.fragment;

/**
 * A fragment that loads its data once, when it first starts.
 */
public abstract class BaseDataFragment extends BaseFragment {

    /**
     * Set once loading was asked for; a subclass clears it to load again on the next start.
     */
    protected boolean dataRequested;

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again on every return to the screen, and the flag keeps those starts from
        // reloading. It is set before loadData runs, so a failing load is not retried by itself.
        if (!dataRequested) {
            dataRequested = true;
            loadData();
        }
    }

    protected abstract void loadData();
}
