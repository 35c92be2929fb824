// Plain stand-in for the Xiaomi MiPush SDK (not served): a message that MiPush hands to the app's
// PushMessageReceiver (a pass-through message, or a notification that arrived or was tapped).
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * This stub carries only the content; the MiPush SDK's message also has a title, description and
 * message id.
 */
public class MiPushMessage implements Serializable {

    private final String content;

    public MiPushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
