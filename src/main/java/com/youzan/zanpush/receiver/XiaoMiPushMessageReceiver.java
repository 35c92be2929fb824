/*
 * Routes Xiaomi MiPush callbacks into the app's push layer. Pass-through messages, notification
 * arrivals and notification clicks all forward the message content to PushSDKManager's message
 * processor under PushPlatform.MI's name, and log an error if no processor is set. Registration
 * results go to the XiaoMiPushConnection singleton: success passes on the registration id and
 * signals readiness, and anything else reports an error. Other command results are only logged.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.support.annotation.Keep;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.PushPlatform;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.XiaoMiPushConnection;

import java.util.List;

@Keep
public class XiaoMiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
        if (messageProcessor != null) {
            // Only the message content is forwarded; the other MiPushMessage fields are dropped.
            messageProcessor.onReceivePassThroughMessage(context, miPushMessage.getContent(), PushPlatform.MI.getName());
        } else {
            LogUtil.error("messageProcessor is null");
        }
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
        if (messageProcessor != null) {
            // Clicks forward the same content string as arrivals, but to
            // onNotificationMessageClicked.
            messageProcessor.onNotificationMessageClicked(context, miPushMessage.getContent(), PushPlatform.MI.getName());
        } else {
            LogUtil.error("messageProcessor is null");
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
        if (messageProcessor != null) {
            messageProcessor.onNotificationMessageArrived(context, miPushMessage.getContent(), PushPlatform.MI.getName());
        } else {
            LogUtil.error("messageProcessor is null");
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Success means a result code of 0; a null message takes the error branch instead of
        // throwing.
        if (miPushCommandMessage != null && miPushCommandMessage.getResultCode() == 0L) {

            List<String> arguments = miPushCommandMessage.getCommandArguments();
            String regId = null;
            // The registration id is taken from the first command argument; with a null or empty
            // list, regId stays null.
            if (arguments != null && arguments.size() > 0) {
                regId = arguments.get(0);
            }
            // This runs even when regId is null, so in that case the connection receives a null
            // token.
            XiaoMiPushConnection
                    .getInstance()
                    .onTokenReceived(regId)
                    .notifyTokenReady(context);
        } else {
            LogUtil.error("miPushCommandMessage failed");
            // The error text is the message's toString when the message is present, else a fixed
            // fallback.
            XiaoMiPushConnection.getInstance()
                    .notifyError(miPushCommandMessage != null
                            ? miPushCommandMessage.toString() : "miPushCommandMessage failed");
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        // Command results are logged only, with "null" printed when the message is missing.
        LogUtil.debug("onCommandResult, miPushCommandMessage:" + (miPushCommandMessage!= null ? miPushCommandMessage.toString() : null));
    }

}
