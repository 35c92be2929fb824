/*
 * Shows a list of feature strings in a dialog that the back key cannot close; the dismiss button
 * closes it. newInstance stores the list in a field rather than in the arguments bundle.
 * onCreateView inflates the layout, wires the button to onClick and binds the list to an
 * ArrayAdapter over the layout's list view.
 */
package com.youzan.canyin.business.main.common.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.youzan.canyin.business.main.R;
import com.youzan.canyin.core.base.fragment.BaseDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class NewFeatureGuideFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * May be null; onCreateView then binds an empty list instead.
     */
    private List<String> features;

    public static NewFeatureGuideFragment newInstance(List<String> features) {
        NewFeatureGuideFragment featureGuideFragment = new NewFeatureGuideFragment();
        featureGuideFragment.features = features;
        return featureGuideFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_new_feature_guide, container, false);
        ListView lvFeatures = (ListView) contentView.findViewById(android.R.id.list);
        View guideMask = contentView.findViewById(R.id.dismiss_btn);
        guideMask.setOnClickListener(this);

        // Returning true for every back key event, down and up alike, consumes it; other keys
        // return false and get their default handling.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // disable hardware back key
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        lvFeatures.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.list_item_new_feature,
                features != null ? features : new ArrayList<String>()));

        return contentView;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        // Only the dismiss button is registered with this listener, so only its id leads to
        // dismiss.
        if (vid == R.id.dismiss_btn) {
            dismiss();
        }
    }
}
