/*
 * Lazily created singleton whose setters each forward to the TinkerManager instance captured when
 * the singleton is first created. Each setter returns this, so calls can be chained, as the
 * application delegate does.
 */
package com.youzan.hotpatch;

import java.util.Iterator;
import java.util.Map;

public class HotpatchManager {

    private static HotpatchManager     instance;
    private static TinkerManager tinkerManager;

    public static HotpatchManager getInstance() {

        if (instance == null) {
            instance = new HotpatchManager();
            // TinkerManager is looked up once, together with the singleton, and every later call
            // uses this stored reference.
            tinkerManager = TinkerManager.getInstance();
        }
        return instance;
    }

    /**
     * 添加'请求补丁'需要携带的参数
     */
    public HotpatchManager addParam(String key, String value) {
        tinkerManager.addCondition(key, value);
        return this;
    }

    public HotpatchManager addParams(Map<String, String> params) {
        Iterator iter;
        // A null map adds nothing. Each entry is passed on as its own condition, in the map's
        // iteration order.
        if (params != null) {
            for (iter = params.entrySet().iterator(); iter.hasNext(); ) {
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next();
                tinkerManager.addCondition(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public HotpatchManager setPatchEnabled(boolean enable) {
        tinkerManager.fetchPatchUpdate(enable);
        return this;
    }

    /**
     * 设置渠道
     */
    public HotpatchManager setChannel(String channel) {
        tinkerManager.setChannel(channel);
        return this;
    }
}
