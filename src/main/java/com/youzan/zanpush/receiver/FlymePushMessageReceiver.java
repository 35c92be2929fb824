/*
 * Bridges the Meizu Flyme push SDK's receiver callbacks into the app's push layer. Registration
 * results go to the FlymePushConnection singleton, which either receives and emits the push id or
 * records a failure. Pass-through messages and notification arrivals and clicks go to the
 * BusinessMessageProcessor held by PushSDKManager, tagged with the platform string "flyme". If no
 * processor is set, the message is dropped and no error is logged. Unregister, tag, alias and
 * deletion callbacks only log, and the push-switch status and deprecated register callbacks do
 * nothing.
 */
package com.youzan.zanpush.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.PushNotificationBuilder;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.FlymePushConnection;

/**
 * Each callback that delivers a message looks up the processor from PushSDKManager when it runs,
 * so it never keeps a reference of its own.
 */
public class FlymePushMessageReceiver extends MzPushMessageReceiver{

    /**
     * Left empty; the push id is handled in onRegisterStatus instead.
     */
    @Deprecated
    @Override
    public void onRegister(Context context, String pushId) {
        //调用PushManager.register(context)方法后，会在此回调注册状态
        //应用在接受返回的pushid
    }

    /**
     * A null or empty payload is ignored, and so is a payload that arrives while no message
     * processor is registered; neither case is logged.
     */
    @Override
    public void onMessage(Context context, String s) {
        // 接收服务器推送的透传消息
        if (!TextUtils.isEmpty(s) && PushSDKManager.getMessageProcessor() != null) {
            PushSDKManager.getMessageProcessor().onReceivePassThroughMessage(context,s, "flyme");
        }
    }

    @Deprecated
    @Override
    public void onUnRegister(Context context, boolean success) {
        //调用PushManager.unRegister(context)方法后，会在此回调反注册状态返回结果，success表示反注册是否成功
    }

    /**
     * Passes the builder to the superclass unchanged, so notifications keep the SDK's default
     * look.
     */
    @Override
    public void onUpdateNotificationBuilder(PushNotificationBuilder builder) {
        //该方法可以修改推送消息的默认展示样式，请按照需要的属性进行赋值修改

        super.onUpdateNotificationBuilder(builder);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {
        //检测通知栏和透传消息开关状态回调，pushSwitchStatus根据联网获取到的状态，开发者可以做相应的处理
    }

    /**
     * The full status is logged first, whatever the outcome, so any failure detail appears only in
     * that log line.
     */
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // 该方法用于在注册 PUSH 服务后实时状态
        LogUtil.info(registerStatus.toString());
        // TextUtils.isEmpty treats both null and "" as empty, so either one goes to the failure
        // branch.
        if (!TextUtils.isEmpty(registerStatus.getPushId())) {
            // The push id is set on the connection first, and then emitPushId runs with the
            // context.
            FlymePushConnection
                    .getInstance()
                    .setPushId(registerStatus.getPushId()).emitPushId(context);
        } else {
            // The failure reason is a fixed message, so the RegisterStatus details reach only the
            // log line above.
            FlymePushConnection.getInstance()
                    .failRegister("flyme push onRegister get empty pushId");
        }
    }

    /**
     * Only logs the status; no connection state changes here.
     */
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // 该方法用于实时取消注册 PUSH 服务实时状态
        LogUtil.info("onUnRegisterStatus " + unRegisterStatus);

    }

    /**
     * Tag subscription results are logged and otherwise ignored.
     */
    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {
        // 该方法用于在设置标签后实时状态
        LogUtil.info("onSubTagsStatus " + subTagsStatus);

    }

    /**
     * Alias results are logged and otherwise ignored.
     */
    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {
        //该方法用于设置别名后实时状态
        LogUtil.info("onSubAliasStatus " + subAliasStatus);
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {
        //通知栏消息到来会回调此方法，此时并没有将通知栏显示出来。

        String mTitle = mzPushMessage.getTitle();
        // The self-defined content string is the only payload handed to the processor, and it is
        // forwarded as is, even if null or empty.
        String selfDefineContentString = mzPushMessage.getSelfDefineContentString();
        // Title and body are only logged and never reach the processor.
        LogUtil.info("onNotificationArrived title " + mTitle + "content " + mzPushMessage.getContent()
                + " selfDefineContentString " + selfDefineContentString);

        BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
        if (messageProcessor != null) {
            messageProcessor.onNotificationMessageArrived(context, selfDefineContentString, "flyme");
        }
    }

    /**
     * Forwards in the same way as arrival but to onNotificationMessageClicked, and logs nothing.
     */
    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // 通知栏点击事件回调此方法
        String selfDefineContentString = mzPushMessage.getSelfDefineContentString();
        BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
        if (messageProcessor != null) {
            messageProcessor.onNotificationMessageClicked(context, selfDefineContentString, "flyme");
        }
    }

    /**
     * Deletion is only logged and never reaches the message processor.
     */
    @Override
    public void onNotificationDeleted(Context context, MzPushMessage mzPushMessage) {
        //通知栏删除事件回调此方法
        String mTitle = mzPushMessage.getTitle();
        String selfDefineContentString = mzPushMessage.getSelfDefineContentString();
        LogUtil.info("onNotificationDeleted title " + mTitle + "content " + mzPushMessage.getContent()
                + " selfDefineContentString " + selfDefineContentString);
    }
}
