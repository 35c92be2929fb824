package com.youzan.check;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shown without a network: asks the user to check the network settings.
 */
public class NetworkDisconnectFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated detached, because the fragment manager attaches it to the container.
        return inflater.inflate(R.layout.network_disconnect_fragment, container, false);
    }
}
