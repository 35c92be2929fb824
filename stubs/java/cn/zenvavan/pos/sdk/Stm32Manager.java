/*
 * Stand-in for the Weipos SDK's co-processor type (a vendor SDK that no registry serves); the
 * members are those that impl.Stm32ManagerImp implements.
 */
package cn.zenvavan.pos.sdk;

import android.os.Handler;

public interface Stm32Manager {
    void destory();

    void clearAll();

    String getVersion();

    void setCallbackHandler(Handler handler);
}
