/*
 * Stand-in for the Weipos SDK's system UI type (a vendor SDK that no registry serves); the members
 * are those that impl.UIManagerImp implements.
 */
package cn.zenvavan.pos.sdk;

import java.util.List;

public interface UIManager {
    void destory();

    boolean removeFromCustomPkgList(String pkg);

    boolean saveToCustomPkgList(String pkg);

    List<String> getFromPreference();

    boolean setApnStatus(String pkg, String action, String iconName, String defaultNePin, String defaultNePort,
            String log);
}
