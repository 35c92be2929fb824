package com.youzan.canyin.business.diancan;

import android.content.Context;
import android.os.Bundle;

import com.youzan.canyin.business.diancan.ui.DianCanWebFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.router.annotation.Call;

/**
 * The ordering module's entry points for other modules.
 */
public class RemoteCall {

    /**
     * Opens the ordering web page of the table; addFood adds dishes to the order already placed
     * at it.
     */
    @Call
    public static void gotoDianCanWeb(Context context, int tableId, String tableNo, boolean addFood) {
        Bundle bundle = new Bundle();
        // Stored as a long, so the fragment must read it with getLong. getInt would miss it and
        // return the default.
        bundle.putLong("key_table_id", tableId);
        bundle.putString("key_table_no", tableNo);
        bundle.putBoolean("key_add_food", addFood);
        CommonFragmentActivityHandler.newBuilder(DianCanWebFragment.class).putAllArguments(bundle).start(context);
    }
}
