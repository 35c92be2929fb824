/*
 * Stand-in for the Weipos SDK's tablet launcher type (a vendor SDK that no registry serves); the
 * members are those that impl.TabUIManagerImp implements.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;

public interface TabUIManager {
    void destory();

    List<String> getAppCustomSet();

    boolean setAppCustomSet(String pkg);

    boolean removeAppCustomSet(String pkg);
}
