package com.youzan.canyin.business.waimai;

import android.content.Intent;
import android.view.View;

import com.youzan.canyin.business.waimai.tag.WaiMaiTagSettingActivity;
import com.youzan.canyin.business.waimai.ui.WmMainActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The takeaway goods tags: listed by whether they are on sale, and when a tag is on sale. */
@RunWith(RobolectricTestRunner.class)
public class WmTagTest extends WaimaiScreens {

    @Test
    public void tagGoesOnSaleAlwaysAndTheListShowsIt() {
        records("cy.takeaway.goods.tag").put("1", json("{'id':1,'title':'饮料','showType':0}"));
        records("cy.takeaway.goods.tag").put("2", json("{'id':2,'title':'主食','showType':2,'times':[{'startTime':'10:00','endTime':'25:00'}]}"));
        WmMainActivity home = openHome();
        click(home, R.id.wm_goods);
        ActivityController<CommonFragmentActivity> manager = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        CommonFragmentActivity tags = manager.get();
        await(() -> texts(tags).contains("饮料"));
        // On sale first: 主食 (10:00 to 01:00 the next day), then 饮料.
        assertTrue(texts(tags).indexOf("主食") < texts(tags).indexOf("饮料"));
        assertTrue(texts(tags).contains("10:00-次日01:00"));

        StickyListHeadersListView list = (StickyListHeadersListView) tags.findViewById(R.id.wm_tag_list);
        View row = list.getWrappedList().getChildAt(1);
        list.getWrappedList().performItemClick(row, 1, 1);
        Intent toSetting = shadowOf(tags).getNextStartedActivity();
        assertEquals(WaiMaiTagSettingActivity.class.getName(), toSetting.getComponent().getClassName());

        WaiMaiTagSettingActivity setting = open(WaiMaiTagSettingActivity.class, toSetting);
        ((View) textView(setting.getWindow().getDecorView(), "全部时段上架").getParent()).performClick();
        shadowOf(setting).clickMenuItem(R.id.action_complete);
        await(setting::isFinishing);
        assertEquals(1, records("cy.takeaway.goods.tag").get("1").get("showType").getAsInt());

        // Back on the list, it reads the tags again.
        manager.pause().resume();
        await(() -> texts(tags).contains("全部时段上架") && !texts(tags).contains("未上架"));
    }
}
