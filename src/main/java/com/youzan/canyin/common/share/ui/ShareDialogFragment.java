/*
 * Shows the share sheet as a dialog. show packs the url, share name, targets and source tag into
 * one bundle. onCreateView puts the name in the title view and embeds a ShareFragment that
 * receives that same bundle as its arguments. The child fragment belongs to the dialog's own
 * fragment manager, so it goes away with the dialog.
 */
package com.youzan.canyin.common.share.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.common.R;
import com.youzan.canyin.common.share.hunterview.HunterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The share sheet as a dialog: the QR code of the url and the share targets, in a
 * {@link ShareFragment}, under the share name.
 */
public class ShareDialogFragment extends DialogFragment {

    public static void show(Context context, String url, String shareName, List<HunterItem> items, String from) {
        Bundle args = new Bundle();
        args.putString("EXTRA_URL", url);
        args.putString("share_name", shareName);
        args.putParcelableArrayList("share_items", new ArrayList<>(items));
        args.putString("from", from);
        ShareDialogFragment dialog = new ShareDialogFragment();
        dialog.setArguments(args);
        // The context must be a FragmentActivity, or this cast throws; "share_dialog" is the
        // dialog's tag in that activity's fragment manager.
        dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "share_dialog");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.common_share_dialog, container, false);
        ((TextView) view.findViewById(R.id.common_share_name)).setText(getArguments().getString("share_name"));
        // When the dialog is recreated its child fragment is restored with it, so a new one is
        // made only when the container is empty.
        if (getChildFragmentManager().findFragmentById(R.id.common_fragment_container) == null) {
            ShareFragment fragment = new ShareFragment();
            fragment.setArguments(getArguments());
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.common_fragment_container, fragment)
                    .commit();
        }
        return view;
    }
}
