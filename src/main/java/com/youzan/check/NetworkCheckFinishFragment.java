package com.youzan.check;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The diagnosis done: its buttons show the log, send it to WeChat or by mail, or copy it (the activity's handlers).
 */
public class NetworkCheckFinishFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // False here because the fragment manager adds the view to the container; passing true
        // would attach it a second time.
        return inflater.inflate(R.layout.network_check_finish_fragment, container, false);
    }
}
