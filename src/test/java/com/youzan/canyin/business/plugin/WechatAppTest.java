/*
 * Walks the mini-app setup screen, opened directly by its class. Saving the account settings sends
 * them and moves the same activity on to a send step. Back on that step returns to the account
 * step instead of finishing. The send step posts an e-mail address and confirms it on screen.
 */
package com.youzan.canyin.business.plugin;

import android.content.Intent;

import com.youzan.canyin.business.plugin.ui.WechatAppDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The WeChat mini-app (WechatAppDetailActivity, which nothing in the app opens): the account is
 * saved, then the package is sent to an e-mail address; Back from the upload step goes back.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatAppTest extends PluginTestSupport {

    @Test
    public void accountIsSavedThenThePackageIsSent() {
        WechatAppDetailActivity app = open(WechatAppDetailActivity.class, new Intent(context, WechatAppDetailActivity.class));
        await(() -> shows(app, "AppSecret"));
        type(app.findViewById(R.id.plugin_wechat_app_id), "wx0123456789");
        type(app.findViewById(R.id.plugin_wechat_app_secret), "secret");
        type(app.findViewById(R.id.plugin_wechat_app_partner), "1900000109");
        type(app.findViewById(R.id.plugin_wechat_app_partner_key), "key");
        click(app.findViewById(R.id.plugin_wechat_app_save));
        await(() -> shows(app, "发送代码包"));
        assertEquals("wx0123456789", lastCall("cy.weapp.config/1.0.0/set").params.get("app_id"));
        assertEquals("1900000109", lastCall("cy.weapp.config/1.0.0/set").params.get("partner"));

        // Back is handled by the screen itself: it stays open and shows the account fields again.
        // Saving a second time reaches the send step again.
        app.onBackPressed();
        assertFalse(app.isFinishing());
        assertTrue(shows(app, "AppSecret"));
        click(app.findViewById(R.id.plugin_wechat_app_save));
        await(() -> shows(app, "发送代码包"));
        type(app.findViewById(R.id.plugin_wechat_app_email), "boss@shop.example");
        click(app.findViewById(R.id.plugin_wechat_app_send));
        // The confirmation text is built from the typed address.
        await(() -> shows(app, "代码包已发送到boss@shop.example"));
        assertEquals("boss@shop.example", lastCall("cy.weapp.email/1.0.0/send").params.get("emailAddress"));
    }
}
