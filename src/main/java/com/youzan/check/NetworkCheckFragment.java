package com.youzan.check;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shown while the network is up: its button (networkCheck of the activity) starts the diagnosis.
 */
public class NetworkCheckFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container only supplies layout params; the fragment manager attaches the view
        // afterwards.
        return inflater.inflate(R.layout.network_check_fragment, container, false);
    }
}
