/*
 * Sends one pay request through the service factory and the remote transformer, then checks the
 * outcome and the server's record of calls. markPaid stores either the response body or the error
 * in outcome and waits until one of them arrives. With a signed-in account the request carries the
 * saved access token and the server records the paid order. With a token the server never issued,
 * the error code is TOKEN_INVALID and a local login broadcast goes out.
 */
package com.youzan.canyin.remote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.youzan.benedict.model.TokenInfoItem;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.business.pay.remote.PayService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.entity.ResultEntity;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.transformer.RemoteTransformer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A request of the app's own services through CanyinCarmenServiceFactory, with and without a live token. */
@RunWith(RobolectricTestRunner.class)
public class AuthorisedRequestTest extends StandInTest {

    /**
     * Holds whichever arrives, the response body or the error, so each test casts it to the type
     * it expects; null means no answer has come yet.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();

    private void markPaid() {
        CanyinCarmenServiceFactory.createService(PayService.class)
                .markPaid(42L)
                .compose(new RemoteTransformer<RemoteResponse<ResultEntity>>(context))
                .subscribe(response -> outcome.set(response.response), outcome::set);
        // The wait ends as soon as either subscriber branch has set outcome.
        await(() -> outcome.get() != null);
    }

    @Test
    public void requestCarriesTheTokenAndReachesTheStore() {
        signedIn("13900000001", "abcd1234");
        markPaid();
        assertTrue(((ResultEntity) outcome.get()).isSuccess);
        assertEquals("42", server.store().get("cy.diancan.paid").get("42").get("businessOrderId").getAsString());
        // The last recorded call is this request, and its access_token parameter must equal the
        // token saved at sign-in.
        assertEquals(BenedictAccountPref.getAccessToken(context), server.calls.get(server.calls.size() - 1).params.get("access_token"));
    }

    @Test
    public void unknownTokenAsksForLoginAgain() {
        TokenInfoItem stale = new TokenInfoItem();
        stale.setAccessToken("token-the-server-never-gave");
        // A token saved without signing in is one the server does not know.
        BenedictAccountPref.saveTokenInfo(context, stale);
        AtomicBoolean loginAsked = new AtomicBoolean();
        // The receiver is registered before the request so that the login broadcast is not missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                loginAsked.set(true);
            }
        }, new IntentFilter("com.qima.account.action.LOGIN"));
        markPaid();
        assertEquals(ApiServer.TOKEN_INVALID, ((ErrorResponseException) outcome.get()).code);
        assertTrue(loginAsked.get());
    }
}
