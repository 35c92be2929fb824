/*
 * Drives the withdrawal-account form end to end against the test server. Seeded bank and region
 * records feed the bank chooser and a three-level region picker, and each save is checked through
 * the parameters of the add or update call the server records. The new-account test follows the
 * screen into the withdrawal it opens and withdraws to the card just added. The edit test reads
 * back the result intent instead. JUnit runs the parent class's sign-in, which sets shop 1 and the
 * merchant phone, before this class's seeding.
 */
package com.youzan.canyin.business.asset;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.youzan.canyin.business.asset.common.entity.WithdrawalAccountEntity;
import com.youzan.canyin.business.asset.ui.BankAccountEditActivity;
import com.youzan.canyin.business.asset.ui.WithdrawActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding and editing a withdrawal account (BankAccountEditActivity), with the bank list and the region picker. */
@RunWith(RobolectricTestRunner.class)
public class BankAccountTest extends AssetTestSupport {

    @Before
    public void seedBanksAndRegions() {
        // Two supported banks are seeded, so the bank field's hint later reads as a count of two.
        records(server, "pay.config.withdraw.supportbank").put("CMB", json("{'id':'CMB','name':'招商银行','to_private':true,'to_public':true}"));
        records(server, "pay.config.withdraw.supportbank").put("ICBC", json("{'id':'ICBC','name':'工商银行','to_private':false,'to_public':true}"));
        // Each row is id, name and parent id. A parent id of 0 marks a top-level province, so the
        // tree is two provinces, one with two cities, one of which has two districts.
        String[][] regions = {{"110000", "北京市", "0"}, {"330000", "浙江省", "0"}, {"330100", "杭州市", "330000"},
                {"330200", "宁波市", "330000"}, {"330106", "西湖区", "330100"}, {"330108", "滨江区", "330100"}};
        for (String[] region : regions) {
            // The id and parent id go in unquoted so they reach the server as numbers, while the
            // name is quoted as a string.
            records(server, "kdt.regions").put(region[0], json("{'id':" + region[0] + ",'name':'" + region[1] + "','parent_id':" + region[2] + "}"));
        }
    }

    /** Taps the region of that name in the picker once its list has loaded. */
    private static void pick(PopupWindow picker, String name) {
        // The picker's list is taken as the second child of its content view, so this breaks if
        // the popup's layout reorders its children.
        ListView list = (ListView) ((ViewGroup) picker.getContentView()).getChildAt(1);
        // Each level's list loads after the previous pick, so the tap waits until the name appears
        // instead of reading the list at once.
        await(() -> indexOf(list, name) >= 0);
        int index = indexOf(list, name);
        list.performItemClick(null, index, index);
        // Idling the main looper runs what the click posted before the caller goes on to the next
        // level or check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int indexOf(ListView list, String name) {
        // Each adapter item is compared with the name by equals, so only items that are the plain
        // name strings match. It returns -1 when none matches, which keeps the await in pick
        // polling.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                return i;
            }
        }
        return -1;
    }

    /** With no account yet, the overview opens this screen; a save goes on to the withdrawal. */
    @Test
    public void newAccountWithItsRegionIsAddedAndTheWithdrawalOpens() {
        // The balance and the target extra put the screen in add mode with a follow-on screen.
        // After the save it goes to the withdrawal, which shows this 88.0 as "可提现余额 ￥88.00".
        Activity edit = open(new Intent(context, BankAccountEditActivity.class).putExtra("account_balance", 88.0)
                .putExtra("goto_activity_type_key", WithdrawActivity.class.toString()));
        assertEquals("添加提现账户", edit.getTitle().toString());
        TextView bank = (TextView) edit.findViewById(R.id.wallet_bank_account_bank_text);
        // The hint depends on the bank list loading: with two seeded banks it reads as a count of
        // 2.
        await(() -> "支持2家银行".equals(String.valueOf(bank.getHint())));
        bank.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        // The tap is on the first item of the bank dialog, which the test expects to be the first
        // seeded bank.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shows(edit, "招商银行"));
        // The number is typed with spaces, but the add call must carry "6225880011112222", so the
        // spaces are stripped before sending. The last four digits, 2222, later name the account
        // as "招商银行(2222)".
        type(edit, R.id.wallet_bank_account_number_edit, "6225 8800 1111 2222");
        type(edit, R.id.wallet_bank_account_name_edit, "张三");

        edit.findViewById(R.id.bank_account_address).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Picking province, city and district in turn closes the picker and fills the field with
        // the three names joined by spaces. Only the district's id, 330106, is sent as region_id.
        pick(picker, "浙江省");
        pick(picker, "杭州市");
        pick(picker, "西湖区");
        assertFalse(picker.isShowing());
        assertTrue(shows(edit, "浙江省 杭州市 西湖区"));
        type(edit, R.id.wallet_bank_account_branch_edit, "西湖支行");
        enterSmsCode(edit);

        edit.findViewById(R.id.save).performClick();
        // The save reaches the server asynchronously, so the test waits for the add call before
        // checking its other parameters.
        await(() -> called("pay.customer.user.card/1.0.0/add", "card_no", "6225880011112222"));
        assertTrue(called("pay.customer.user.card/1.0.0/add", "register_bank", "CMB"));
        assertTrue(called("pay.customer.user.card/1.0.0/add", "region_id", "330106"));
        assertTrue(called("pay.customer.user.card/1.0.0/add", "branch_name", "西湖支行"));
        // The edit screen finishes and starts the withdrawal, which next then picks up.
        await(edit::isFinishing);
        Activity withdraw = next(edit);
        await(() -> shows(withdraw, "招商银行(2222)"));
        assertTrue(shows(withdraw, "可提现余额 ￥88.00"));

        // The withdrawal to the new account, chosen, carries its number (the code sent for the account still holds).
        click(withdraw, "招商银行(2222)");
        // The choice is awaited until its check mark shows, so the submit below goes to this
        // account.
        await(() -> shows(withdraw, "招商银行(2222)") && withdraw.findViewById(R.id.fragment_withdrawal_bank_account_item_choose_img).isShown());
        type(withdraw, R.id.asset_withdraw_amount, "10");
        // The code sent during the add is reused here, without pressing the send button again.
        type(withdraw, com.youzan.canyin.common.R.id.sms_certify_code_input, server.smsCode(MOBILE));
        withdraw.findViewById(R.id.asset_withdraw_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The submit opens a confirmation dialog, and confirming it sends the apply call, whose
        // acct_no is the new card number.
        confirm();
        await(() -> called("pay.withdraw.apply/1.0.1/add", "acct_no", "6225880011112222"));
    }

    /** An account opened for editing shows its region's names; the change goes back as the new list. */
    @Test
    public void editedAccountIsSavedAndTheListGoesBack() {
        // The card's region_id 330106 is a seeded district, so the form resolves it through its
        // parents to the three-name address.
        String card = "{'id':'31','account_no':'6225880011112222','account_name':'张三','account_type':'0','bank_name':'招商银行',"
                + "'bank_code':'CMB','register_bank':'CMB','region_id':'330106','branch_name':'西湖支行','acct_no':'A17','is_default':'1'}";
        records(server, "pay.customer.user.card").put("31", json(card));
        // The same record, parsed into the entity, is what opens the screen in edit mode.
        WithdrawalAccountEntity account = new Gson().fromJson(json(card), WithdrawalAccountEntity.class);
        Activity edit = open(new Intent(context, BankAccountEditActivity.class).putExtra("withdrawal_account_item_key", account));
        assertEquals("编辑提现账户", edit.getTitle().toString());
        await(() -> shows(edit, "浙江省 杭州市 西湖区"));
        assertTrue(shows(edit, "招商银行"));
        type(edit, R.id.wallet_bank_account_name_edit, "李四");
        enterSmsCode(edit);

        edit.findViewById(R.id.save).performClick();
        // The update is keyed by the card's id, 31, and carries the new holder name in
        // card_holder.
        await(() -> called("pay.customer.user.card/1.0.0/update", "card_id", "31"));
        assertTrue(called("pay.customer.user.card/1.0.0/update", "card_holder", "李四"));
        await(edit::isFinishing);
        // Besides the result code, the screen returns the changed account list in its result
        // intent, and the first entry carries the new name.
        assertEquals(1000, shadowOf(edit).getResultCode());
        List<WithdrawalAccountEntity> accounts = shadowOf(edit).getResultIntent()
                .getParcelableArrayListExtra("request_bankaccounteditactivity_item_key");
        assertEquals("李四", accounts.get(0).accountName);
    }
}
