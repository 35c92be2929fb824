/*
 * Drives the promotion plugin from the app centre against the test API server. Seeded records
 * appear in the list. Each test then creates or edits one record, checks the request that the save
 * sent, and checks that the list shows the change once the edit screen finishes. The list activity
 * stays open the whole time, so the assertions after the edit also show that it refreshes without
 * being reopened.
 */
package com.youzan.canyin.business.plugin;

import com.youzan.canyin.business.plugin.ui.PromotionActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Promotions (满减送, canyin://plugin/promotion): the list, a new one and an edit. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest extends PluginTestSupport {

    /**
     * Seeds one record with a single tier. Meet and cash are in cents, so meet 10000 and cash 1000
     * show as 满100元 and 减10元. The start time lies in the future, which is why the list shows such
     * a record as 未开始.
     */
    private void seedPromotion(String id, int meet, int cash) {
        seed("cy.ump.meet", id, "{'id':" + id + ",'name':'P" + id + "','start_time':'2030-01-01 10:00:00',"
                + "'end_time':'2030-02-01 10:00:00','preferential_method':'single',"
                + "'preferential_data':[{'postage':false,'meet':" + meet + ",'cash':" + cash + "}]}");
    }

    @Test
    public void newPromotionReachesTheStandInAndShowsOnReturn() {
        seedPromotion("41", 10000, 1000);
        PromotionActivity promotions = openFromAppCentre("满减送", PromotionActivity.class);
        await(() -> shows(promotions, "满100元"));
        tap(promotions, "新建满减送");
        CommonFragmentActivity edit = openStarted(promotions);
        type(edit.findViewById(R.id.plugin_promotion_name), "Weekend");
        pickTimes(edit);
        type(edit.findViewById(R.id.plugin_promotion_meet), "150");
        type(edit.findViewById(R.id.plugin_promotion_cash), "20");
        click(edit.findViewById(R.id.plugin_promotion_save));
        // The last call is read only after the edit screen is finishing, and by then the save
        // request must have been recorded.
        await(edit::isFinishing);
        assertEquals("Weekend", lastCall("cy.ump.meet.create/1.0.0/post").params.get("name"));
        await(() -> shows(promotions, "优惠条件：满150元") && shows(promotions, "优惠方式：减20元"));
        // The seeded record 41 must still be listed, so the new promotion was added beside it
        // rather than replacing it.
        assertTrue(shows(promotions, "满100元"));
    }

    @Test
    public void editedPromotionReachesTheStandInAndShowsOnReturn() {
        seedPromotion("41", 10000, 1000);
        seedPromotion("42", 20000, 3000);
        PromotionActivity promotions = openFromAppCentre("满减送", PromotionActivity.class);
        await(() -> shows(promotions, "优惠条件：满100元") && shows(promotions, "优惠条件：满200元"));
        assertTrue(shows(promotions, "优惠方式：减30元"));
        assertTrue(shows(promotions, "未开始"));
        tap(promotions, "满200元");
        CommonFragmentActivity edit = openStarted(promotions);
        assertTrue(shows(edit, "P42"));
        // The cash field takes yuan: typing 45 shows as 减45元, while the seeded 3000 cents showed
        // as 减30元.
        type(edit.findViewById(R.id.plugin_promotion_cash), "45");
        click(edit.findViewById(R.id.plugin_promotion_save));
        await(edit::isFinishing);
        assertEquals("42", lastCall("cy.ump.meet.update/1.0.0/post").params.get("promotionId"));
        await(() -> shows(promotions, "优惠方式：减45元"));
        assertTrue(shows(promotions, "满100元"));
    }
}
