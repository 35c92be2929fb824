/*
 * Receives Getui push SDK events in a GTIntentService. Transmitted payloads are turned into
 * strings and passed to PushSDKManager's message processor tagged "getui", and an error is logged
 * if no processor is set. The client id is set on the GetuiPushConnection singleton and emitted.
 * Pid, online state and command results are only logged.
 */
package com.youzan.zanpush.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.GetuiPushConnection;

public class GetuiPushMsgIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        LogUtil.debug("Receive Pid:" + pid);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A message without a payload is ignored, and nothing is logged.
        if (payload != null)  {
            // The bytes are decoded with the platform default charset.
            String data = new String(payload);
            LogUtil.debug("Got Payload:" + data);
            BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
            if (messageProcessor != null) {
                messageProcessor.onReceivePassThroughMessage(context, data, "getui");
            } else {
                LogUtil.error("messageProcessor is null");
            }
        }

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // The client id is set and emitted without any null or empty check.
        GetuiPushConnection.getInstance()
                .setPushId(clientId)
                .emitPushId(context);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        LogUtil.debug("Receive OnlineState, online:" + online);
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMsg) {
        LogUtil.debug("Receive CommandResult, cmdMsg:" + cmdMsg);
    }

}
