// Plain stand-in for the Meizu Flyme push SDK (not served): the result of an unregistration.
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {

    private final boolean unRegisterSuccess;

    public UnRegisterStatus(boolean unRegisterSuccess) {
        this.unRegisterSuccess = unRegisterSuccess;
    }

    @Override
    public String toString() {
        return "UnRegisterStatus{success=" + unRegisterSuccess + "}";
    }
}
