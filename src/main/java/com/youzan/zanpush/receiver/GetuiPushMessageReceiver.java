package com.youzan.zanpush.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.zanpush.BusinessMessageProcessor;
import com.youzan.zanpush.LogUtil;
import com.youzan.zanpush.PushSDKManager;
import com.youzan.zanpush.connection.GetuiPushConnection;

public class GetuiPushMessageReceiver extends ZanPushReceiver {

    public static final String TAG = "GetuiR";

    public GetuiPushMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle bundle = intent.getExtras();
        // getExtras may return null, in which case the very first log call throws before the
        // switch is reached.
        LogUtil.debug(TAG, "onReceive() action=" + bundle.getInt("action"));
        LogUtil.debug(TAG, "onReceive() msg=" + bundle.toString());

        // 10001 carries a pass-through payload and 10002 carries the client id; every other action
        // is ignored.
        switch (bundle.getInt("action")) {
            case 10001:
                // 收到新消息
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The bytes are decoded with the platform default charset.
                    String data = new String(payload);
                    LogUtil.debug(TAG, "Got Payload:" + data);
                    // 处理透传信息
                    BusinessMessageProcessor messageProcessor = PushSDKManager.getMessageProcessor();
                    if (messageProcessor != null) {
                        // "getui" tags where the message came from, so the processor can tell this
                        // channel apart from others.
                        messageProcessor.onReceivePassThroughMessage(context, data, "getui");
                    } else {
                        // Without a registered processor, the payload is logged and then dropped.
                        LogUtil.error(TAG, "messageProcessor is null");
                    }

                }
                break;
            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");

                // The client id is stored, then handed to a waiting registration; it may be null if
                // the extra is missing.
                GetuiPushConnection.getInstance()
                        .setPushId(cid)
                        .emitPushId(context);

                LogUtil.debug(TAG, "Got ClientID:" + cid);

                break;
            default:
                break;
        }
    }
}
