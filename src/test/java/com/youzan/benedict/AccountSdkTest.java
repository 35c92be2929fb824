package com.youzan.benedict;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.benedict.accesstoken.BenedictAccountAccessToken;
import com.youzan.benedict.accesstoken.OnAccessTokenRefreshCallback;
import com.youzan.benedict.captcha.BenedictAccountCaptcha;
import com.youzan.benedict.captcha.entity.VerifyCaptchaItem;
import com.youzan.benedict.changepassword.BenedictAccountChangePassword;
import com.youzan.benedict.countrycode.BenedictAccountCountryCode;
import com.youzan.benedict.countrycode.entity.CountryCategory;
import com.youzan.benedict.logout.BenedictAccountLogout;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.model.BooleanItem;
import com.youzan.benedict.push.BenedictAccountPushToken;
import com.youzan.benedict.signup.BenedictAccountSignUp;
import com.youzan.benedict.signup.entity.SignUpItem;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.remote.StandInTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The account SDK's jobs, called as the app's screens call them, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest extends StandInTest {

    @Test
    public void registerWithSmsCode() {
        String mobile = "13800000001";
        Result<BooleanItem> sent = new Result<>();
        BenedictAccountCaptcha.sendCaptcha(context, mobile, "+86", sent);
        await(() -> sent.done);
        assertTrue(sent.item.success);

        Result<VerifyCaptchaItem> verified = new Result<>();
        BenedictAccountCaptcha.verifyCaptcha(context, mobile, server.smsCode(mobile), "+86", verified);
        await(() -> verified.done);
        assertNotNull(verified.item);

        Result<SignUpItem> signedUp = new Result<>();
        BenedictAccountSignUp.signUp(context, mobile, "abcd1234", mobile, "+86", "China", () -> {
        }, signedUp);
        await(() -> signedUp.done);
        assertEquals(server.store().get("kdtpartner.account").get(mobile).get("admin_id").getAsLong(), signedUp.item.adminId);
        assertEquals("+86", BenedictAccountPref.getLoginAccountCountryCode(context));
    }

    @Test
    public void signInWithPassword() {
        seedAccount("13800000002", "abcd1234");
        // signIn returns the ErrorResponseException of a failed attempt and null on success, so a
        // wrong password yields an exception whose code is WRONG_PASSWORD and leaves the device
        // logged out.
        ErrorResponseException wrong = signIn("13800000002", "abcd9999");
        assertEquals(ApiServer.WRONG_PASSWORD, wrong.getCode());
        assertFalse(BenedictAccountPref.isLogined(context));

        assertEquals(null, signIn("13800000002", "abcd1234"));
        assertTrue(BenedictAccountPref.isLogined(context));
        assertTrue(BenedictAccountPref.hasAccessToken(context));
    }

    @Test
    public void tokenRefreshWaitsForTheIntervalThenReplacesTheToken() {
        signedIn("13800000003", "abcd1234");
        String token = BenedictAccountPref.getAccessToken(context);
        // Straight after sign-in the refresh interval has not passed, so the callback reports
        // success but the stored token stays the same.
        Refresh early = refresh();
        assertTrue(early.ok);
        assertEquals(token, BenedictAccountPref.getAccessToken(context));

        // An interval of zero makes the next refresh due at once, so this one replaces the token.
        BenedictAccountPref.saveRefreshAccessTokenInterval(context, 0);
        Refresh late = refresh();
        assertTrue(late.ok);
        assertNotEquals(token, BenedictAccountPref.getAccessToken(context));
        // One refreshLogin call in the log proves the early refresh never reached the server.
        assertEquals(1, server.calls.stream().filter(call -> call.api.equals("yzApp/refreshLogin")).count());
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() {
        signedIn("13800000004", "abcd1234");
        Result<BooleanItem> changed = new Result<>();
        BenedictAccountChangePassword.changePassword(context, "abcd1234", "efgh5678", "efgh5678", type -> {
        }, changed);
        await(() -> changed.done);
        assertTrue(changed.item.success);
        assertEquals(null, signIn("13800000004", "efgh5678"));
    }

    @Test
    public void countryCodeListComesFromTheServer() {
        JsonObject record = new JsonObject();
        record.add("data", new JsonParser().parse("[{\"category\":\"A\",\"data\":[{\"code\":\"+61\",\"eng\":\"Australia\"}]}]"));
        // computeIfAbsent creates the country-code table when the store has none, then the list is
        // stored as record "1".
        server.store().computeIfAbsent("account.countryCode.CountryCodeService", k -> new LinkedHashMap<String, JsonObject>()).put("1", record);
        Result<List<CountryCategory>> codes = new Result<>();
        BenedictAccountCountryCode.loadCountryCodes(context, codes);
        await(() -> codes.done);
        assertEquals("+61", codes.item.get(0).countryItems.get(0).code);
    }

    @Test
    public void pushTokenUploadCarriesTheAccessToken() {
        signedIn("13800000005", "abcd1234");
        AtomicReference<Boolean> set = new AtomicReference<>();
        // setPushToken returns a stream, not a callback; the AtomicReference carries its Boolean
        // across threads, and null means nothing has been emitted yet.
        BenedictAccountPushToken.setPushToken(context, "device-token-1", "1", "1.0").subscribe(set::set);
        await(() -> set.get() != null);
        assertTrue(set.get());
        // Reads the first record of the active-device table, the only one this test creates.
        JsonObject record = server.store().get("kdtpartner.app.active").values().iterator().next();
        assertEquals("device-token-1", record.get("device_token").getAsString());
        // The last logged call is the upload itself, and its access_token parameter must match the
        // session's current token.
        assertEquals(BenedictAccountPref.getAccessToken(context), server.calls.get(server.calls.size() - 1).params.get("access_token"));
    }

    @Test
    public void logoutDropsThePushTokenAndTheSession() {
        signedIn("13800000006", "abcd1234");
        Result<BooleanItem> out = new Result<>();
        BenedictAccountLogout.logout(context, out);
        await(() -> out.done);
        // The push-token delete must be the last server call of a logout.
        assertEquals("kdtpartner.app.active/1.0.0/delete", server.calls.get(server.calls.size() - 1).api);
        assertFalse(BenedictAccountPref.isLogined(context));
        assertFalse(BenedictAccountPref.hasAccessToken(context));
    }

    /**
     * Runs one refresh to its end and returns the callback, so the caller can read ok.
     */
    private Refresh refresh() {
        Refresh refresh = new Refresh();
        BenedictAccountAccessToken.refreshAccessToken(context, refresh);
        await(() -> refresh.done);
        return refresh;
    }

    /**
     * Its flags are volatile so the test thread sees writes made on the callback's thread. done is
     * set on both outcomes, and ok only on success, so an error leaves ok false.
     */
    private static class Refresh implements OnAccessTokenRefreshCallback {
        volatile boolean done;
        volatile boolean ok;

        @Override
        public void onRefreshSuccess() {
            ok = true;
            done = true;
        }

        @Override
        public void onRefreshError(ErrorResponseException exception) {
            done = true;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete() {
        }
    }
}
