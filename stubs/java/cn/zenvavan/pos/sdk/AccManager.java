/*
 * Stand-in for the Weipos SDK's account-and-communication service type (a vendor SDK that no
 * registry serves); the members are those that impl.AccManagerImp implements.
 */
package cn.zenvavan.pos.sdk;

import cn.shellinfo.wall.remote.ParamMap;

public interface AccManager {
    interface CommInvokeCallback {
        void onSuccess(ParamMap result);

        void onError(int code, String message);
    }

    interface UpdateSessionKeyCallback {
        void onResult(ParamMap result);
    }

    interface ActiveDeviceCallback {
        void onSuccess(ParamMap result);

        void onError(int code, String message);
    }

    void destory();

    void commInvoke(ParamMap params, CommInvokeCallback listener, String url, ParamMap header);

    void commNoEncryptInvoke(ParamMap params, CommInvokeCallback listener, String url);

    void noSessionKeyInvoke(ParamMap params, CommInvokeCallback listener, String url);

    void cancelCommInvoke(String url);

    void updateSessionKey(UpdateSessionKeyCallback listener);

    boolean hadSessionKey();

    void activeDevice(ActiveDeviceCallback listener);
}
