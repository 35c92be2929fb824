package com.youzan.canyin.core.base.fragment;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

/**
 * A fragment with options menu items, shown in the activity's toolbar or in a toolbar of its own
 * layout ({@link #getToolbarId()}), and with its title in a view of its own when
 * {@link #getTitleViewId()} names one.
 */
public abstract class BaseMenuFragment extends BaseFragment {

    private TextView titleView;

    /**
     * Id of the fragment's own toolbar, or -1 to use the activity's.
     */
    protected abstract int getToolbarId();

    /**
     * Id of the fragment's own title view, or -1 to use the toolbar title.
     */
    protected abstract int getTitleViewId();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar is looked up in the fragment's own view, so this can only run once that view
        // exists.
        if (getToolbarId() != -1 && activity instanceof AppCompatActivity) {
            Toolbar toolbar = (Toolbar) view.findViewById(getToolbarId());
            ((AppCompatActivity) activity).setSupportActionBar(toolbar);
        }
        if (getTitleViewId() != -1) {
            titleView = (TextView) view.findViewById(getTitleViewId());
        }
    }

    @Override
    public void setTitle(String title) {
        // Before onViewCreated, or when there is no title view id, the title goes to the activity.
        if (titleView != null) {
            titleView.setText(title);
        } else {
            super.setTitle(title);
        }
    }
}
