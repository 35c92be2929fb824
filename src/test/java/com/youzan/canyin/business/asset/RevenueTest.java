/*
 * Covers the revenue overview, with balances seeded as one indexdata record for shop 1, and the
 * withdrawal started from it. The overview formats the server's string amounts with a currency
 * sign, thousands grouping and two decimals. The withdrawal test goes from the overview's button,
 * through the card-list request, to the withdrawal screen. It switches the default card and checks
 * the confirmation dialog and the apply call. The last test opens the withdrawal screen directly
 * to check its amount rules.
 */
package com.youzan.canyin.business.asset;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.youzan.canyin.business.asset.common.entity.WithdrawalAccountEntity;
import com.youzan.canyin.business.asset.ui.WithdrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The revenue overview (canyin://asset/revenue, canyin://wallet/revenue) and the withdrawal it leads to. */
@RunWith(RobolectricTestRunner.class)
public class RevenueTest extends AssetTestSupport {

    /**
     * Both cards share acct_no A17. The CMB constant is the default (is_default '1'), so it is the
     * account shown first, named by bank and last four digits as "招商银行(2222)".
     */
    private static final String CMB = "{'id':'31','account_no':'6225880011112222','account_name':'张三','account_type':'0',"
            + "'bank_name':'招商银行','bank_code':'CMB','acct_no':'A17','is_default':'1'}";
    private static final String BOC = "{'id':'32','account_no':'6217850000003333','account_name':'餐厅有限公司','account_type':'1',"
            + "'bank_name':'中国银行','bank_code':'BOC','acct_no':'A17','is_default':'0'}";

    private void seedBalance() {
        // Keyed by "1" to match the shop id the parent class sets. can_withdraw "1234.50" shows as
        // "￥1,234.50", not_available "20" as "￥20.00" and settled "300" as "￥300.00".
        records(server, "cy.money.indexdata").put("1", json("{'total':{'balance':'1554.50','can_withdraw':'1234.50',"
                + "'not_available':'20','settled':'300','acct_no':'A17'}}"));
    }

    @Test
    public void overviewShowsTheBalances() {
        seedBalance();
        Activity revenue = open(route("canyin://asset/revenue"));
        await(() -> shows(revenue, "￥1,234.50"));
        assertTrue(shows(revenue, "￥20.00"));
        assertTrue(shows(revenue, "￥300.00"));
    }

    @Test
    public void withdrawalGoesToTheChosenAccountWithTheSmsCode() {
        seedBalance();
        // Seeds the team and certification records under the shop id, so the requests made after
        // the withdrawal button have answers.
        records(server, "kdtpartner.account.team").put("1", json("{'is_success':{'allow_withdrawal':0,'team_try':0,'team_protect':0}}"));
        records(server, "cy.shop.certificationinfo").put("1", json("{'isQualCert':1,'subjectCert':{'status':0}}"));
        records(server, "pay.customer.user.card").put("31", json(CMB));
        records(server, "pay.customer.user.card").put("32", json(BOC));
        Activity revenue = open(route("canyin://wallet/revenue"));
        await(() -> shows(revenue, "￥1,234.50"));
        revenue.findViewById(R.id.wallet_request_withdrawal).performClick();
        // A null key and value match any call to the card list. The withdrawal screen starts only
        // after that list arrives, hence the second wait.
        await(() -> called("pay.customer.user.card.list/1.0.0/get", null, null));
        await(() -> shadowOf(revenue).peekNextStartedActivity() != null);
        Activity withdraw = next(revenue);
        assertTrue(shows(withdraw, "招商银行(2222)"));
        assertTrue(shows(withdraw, "可提现余额 ￥1,234.50"));

        // Tapping the other card makes it the default on the server at once, with card_id 32,
        // before any amount is entered.
        click(withdraw, "中国银行(3333)");
        await(() -> called("pay.customer.user.card.defaultwithdraw/1.0.0/set", "card_id", "32"));
        type(withdraw, R.id.asset_withdraw_amount, "100");
        enterSmsCode(withdraw);
        withdraw.findViewById(R.id.asset_withdraw_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The whole view tree of the dialog is searched, so the test does not depend on which view
        // holds the amount or the bank name.
        View confirmation = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The typed "100" is shown, and later sent, as "100.00".
        assertNotNull(find(confirmation, "100.00"));
        assertNotNull(find(confirmation, "中国银行"));
        confirm();
        await(() -> called("pay.withdraw.apply/1.0.1/add", "card_id", "32"));
        assertTrue(called("pay.withdraw.apply/1.0.1/add", "money", "100.00"));
        // The captcha sent is the code the server issued for the merchant phone.
        assertTrue(called("pay.withdraw.apply/1.0.1/add", "sms_captcha", server.smsCode(MOBILE)));
        await(withdraw::isFinishing);
    }

    /** An empty amount and one above the balance are refused with a message; nothing is sent. */
    @Test
    public void amountMustBeGivenAndWithinTheBalance() {
        // The balance and account list come as extras, so the screen needs no server data beyond
        // the SMS code.
        ArrayList<WithdrawalAccountEntity> accounts = new ArrayList<>();
        accounts.add(new Gson().fromJson(json(CMB), WithdrawalAccountEntity.class));
        Activity withdraw = open(new Intent(context, WithdrawActivity.class)
                .putExtra("account_balance", 50.0).putParcelableArrayListExtra("account_list_key", accounts));
        // The code is entered first, so only the amount can make the submit fail.
        enterSmsCode(withdraw);

        withdraw.findViewById(R.id.asset_withdraw_submit).performClick();
        assertEquals("请输入提现金额", dialogMessage());
        type(withdraw, R.id.asset_withdraw_amount, "50.01");
        withdraw.findViewById(R.id.asset_withdraw_submit).performClick();
        // 50.01 is one cent above the 50.0 balance.
        assertEquals("提现金额不能大于可提现余额", dialogMessage());
        // With a null key and value any apply call would count, so this shows that neither refusal
        // sent one.
        assertFalse(called("pay.withdraw.apply/1.0.1/add", null, null));
    }
}
