package com.youzan.canyin.core.base.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A fragment shown as a dialog without a title bar.
 */
public class BaseDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be set in onCreate, before the dialog is built. Theme 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);
    }
}
