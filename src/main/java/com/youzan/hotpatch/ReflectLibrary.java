package com.youzan.hotpatch;

import android.content.Context;
import android.os.Build;

import com.tencent.tinker.lib.library.TinkerLoadLibrary;

/**
 * Puts the native libraries of the loaded patch (for the device's ABI) first on the class loader's
 * library path, so that System.loadLibrary finds the patched ones.
 */
class ReflectLibrary {

    static void enable(Context context) {
        // Build.CPU_ABI names only the primary ABI; the patch's libraries for that ABI alone are
        // put on the path.
        TinkerLoadLibrary.installNavitveLibraryABI(context, Build.CPU_ABI);
    }
}
