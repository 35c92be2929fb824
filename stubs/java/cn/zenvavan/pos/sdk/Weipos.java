/*
 * Stand-in for the Weipos terminal SDK's entry type (a vendor SDK that no registry serves); see
 * impl.WeiposImpl.
 */
package cn.zenvavan.pos.sdk;

import android.content.Context;

public interface Weipos {
    interface OnInitListener {
        void onInitOk();

        void onError(String message);

        void onDestroy();
    }

    void init(Context context, OnInitListener listener);

    /** JSON with the terminal's snCode and model. */
    String getDeviceInfo();

    MagneticReader openMagneticReader();

    LatticePrinter openLatticePrinter();

    Ped openPed();

    PiccManager openPiccManager();

    LedLightManager openLedLightManager();
}
