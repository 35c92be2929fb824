/*
 * Shows the share sheet as a full screen: start packs the share targets and the source tag into
 * the intent, and onCreate hands those extras unchanged to a ShareFragment as its arguments. The
 * fragment is kept in a field so the screen can return it as its hosted fragment.
 */
package com.youzan.canyin.common.share.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.youzan.canyin.common.R;
import com.youzan.canyin.common.share.hunterview.HunterItem;
import com.youzan.canyin.core.base.IFragmentContainer;
import com.youzan.canyin.core.base.activity.BackableActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet as a screen: a {@link ShareFragment} with the given share targets.
 */
public class ShareActivity extends BackableActivity implements IFragmentContainer {

    private Fragment fragment;

    public static void start(Context context, List<HunterItem> items, String from) {
        Intent intent = new Intent(context, ShareActivity.class);
        // The extra needs an ArrayList, so the list is copied into one; a null items list throws
        // here.
        intent.putParcelableArrayListExtra("share_items", new ArrayList<>(items));
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_activity);
        setToolbarTitle(getString(R.string.common_share_title));

        // When the activity is recreated, the restored fragment is found here and reused, so a
        // second one is not added over it.
        fragment = getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        if (fragment == null) {
            fragment = new ShareFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.common_fragment_container, fragment)
                    .commit();
        }
    }

    @Override
    public Fragment getFragment() {
        return fragment;
    }
}
