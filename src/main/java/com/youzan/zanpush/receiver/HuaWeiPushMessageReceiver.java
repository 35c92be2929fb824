/*
 * Adapts Huawei HMS push callbacks to the app's push layer. A non-empty token goes to the
 * HuaWeiPushConnection singleton, which records it and signals readiness. Pass-through bytes are
 * decoded as UTF-8 and handed to PushSDKManager's message processor under PushPlatform.HUAWEI's
 * name, and so are notification opens and button clicks.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.hms.support.api.push.PushReceiver;
import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.PushPlatform;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.HuaWeiPushConnection;

public class HuaWeiPushMessageReceiver extends PushReceiver {

    @Override
    public void onToken(Context context, String s, Bundle bundle) {
        // A null or empty token is ignored, so no readiness signal is sent for it.
        if (!TextUtils.isEmpty(s)) {
            HuaWeiPushConnection.getInstance()
                    .onTokenReceived(s)
                    .notifyTokenReady(context);
        }
    }

    @Override
    public boolean onPushMsg(Context context, byte[] bytes, Bundle bundle) {
        // 接收msg
        try {
            // Any exception thrown inside this try, from decoding or from the processor, is caught
            // and discarded.
            String content = new String(bytes, "UTF-8");
            BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
            if (messageProcessor != null) {
                messageProcessor.onReceivePassThroughMessage(context, content, PushPlatform.HUAWEI.getName());
            } else {
                LogUtil.error("messageProcessor is null");
            }
        } catch (Exception e) {
        }
        // Returns false whether or not the message was delivered.
        return false;
    }

    @Override
    public void onEvent(Context context, PushReceiver.Event event, Bundle bundle) {
        // The payload is read from the "pushMsg" extra and cast to String, and it is logged for
        // every event type.
        String content = (String)bundle.get("pushMsg");
        LogUtil.debug("onPushMsg, content:" + content);
        BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
        if (messageProcessor == null) {
            return;
        }
        // Only notification opens and button clicks are forwarded; any other event is just logged
        // above.
        if (PushReceiver.Event.NOTIFICATION_OPENED.equals(event) ||
                PushReceiver.Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            messageProcessor.onNotificationMessageClicked(context, content, PushPlatform.HUAWEI.getName());
        }
    }

    @Override
    public void onPushState(Context context, boolean state) {
        LogUtil.debug("The current push status： " + state);
    }
}
