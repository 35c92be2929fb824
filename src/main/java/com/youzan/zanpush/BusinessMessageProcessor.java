package com.youzan.zanpush;

import android.content.Context;

/**
 * The app's handling of what the push services deliver: content is the message's body, platform
 * the name of the service that delivered it ({@link PushPlatform#getName()}).
 */
public interface BusinessMessageProcessor {

    /**
     * A pass-through message: the app shows it itself.
     */
    void onReceivePassThroughMessage(Context context, String content, String platform);

    /**
     * A notification message that the push service showed.
     */
    void onNotificationMessageArrived(Context context, String content, String platform);

    /**
     * The user tapped a notification that the push service showed.
     */
    void onNotificationMessageClicked(Context context, String content, String platform);
}
