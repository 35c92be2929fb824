// Plain stand-in for Huawei HMS (not served): the push API. A connected client's token request is
// accepted, and then the token, made on this device and kept until deleted, reaches the app's
// PushReceiver the way HMS sends it, a broadcast (onToken).
package com.huawei.hms.support.api.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.entity.push.TokenResp;

import java.util.UUID;

public class HuaweiPush {

    public static final String PUSH_API = "HuaweiPush.API";

    public static class HuaweiPushApi {

        private static final String KEY_TOKEN = "token";

        public static PendingResult<TokenResult> getToken(HuaweiApiClient client) {
            if (!client.isConnected()) {
                return new PendingResult<>(new TokenResult(new TokenResp(1, null)), null);
            }
            final Context app = client.getContext();
            String token = prefs(app).getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs(app).edit().putString(KEY_TOKEN, token).apply();
            }
            final String delivered = token;
            return new PendingResult<>(new TokenResult(new TokenResp(0, "")), new Runnable() {
                @Override
                public void run() {
                    app.sendBroadcast(new Intent(PushReceiver.ACTION).setPackage(app.getPackageName())
                            .putExtra(PushReceiver.EXTRA_TOKEN, delivered));
                }
            });
        }

        public static void deleteToken(HuaweiApiClient client, String token) throws PushException {
            if (!TextUtils.equals(token, prefs(client.getContext()).getString(KEY_TOKEN, null))) {
                throw new PushException("unknown token");
            }
            prefs(client.getContext()).edit().remove(KEY_TOKEN).apply();
        }

        /** Pass-through messages are always received: HMS sends each one it is given to the receiver. */
        public static void enableReceiveNormalMsg(HuaweiApiClient client, boolean enable) {
        }

        private static SharedPreferences prefs(Context context) {
            return context.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
        }
    }
}
