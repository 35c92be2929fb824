/*
 * Exercises the goods-tag list and the per-tag sale-time setting. Tags are seeded in the server's
 * records and the home opens. The goods button leads to the tag list, a CommonFragmentActivity,
 * and a row click leads to WaiMaiTagSettingActivity, whose completion writes the tag back to the
 * records. The first test checks the list order and a change to on sale at all times; the second
 * checks that an end hour on the next day survives the wheel and is saved raw. The first list is
 * kept as a controller so that pausing and resuming it makes it read the tags again.
 */
package com.youzan.canyin.business.waimai;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.youzan.canyin.business.waimai.tag.WaiMaiTagSettingActivity;
import com.youzan.canyin.business.waimai.ui.WmMainActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.widget.timepicker.WrapperLinkageDateTimePicker;
import com.youzan.mobile.zui.timepicker.ZanDateTimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
        // The end time 25:00 lies past midnight; the list is expected to show it as 10:00-次日01:00,
        // since 25 minus 24 gives 01.
        records("cy.takeaway.goods.tag").put("2", json("{'id':2,'title':'主食','showType':2,'times':[{'startTime':'10:00','endTime':'25:00'}]}"));
        WmMainActivity home = openHome();
        click(home, R.id.wm_goods);
        // The list is built from the intent the goods button started, and its controller is kept
        // for the pause and resume at the end.
        ActivityController<CommonFragmentActivity> manager = Robolectric.buildActivity(CommonFragmentActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        CommonFragmentActivity tags = manager.get();
        await(() -> texts(tags).contains("饮料"));
        // On sale first: 主食 (10:00 to 01:00 the next day), then 饮料.
        assertTrue(texts(tags).indexOf("主食") < texts(tags).indexOf("饮料"));
        assertTrue(texts(tags).contains("10:00-次日01:00"));

        StickyListHeadersListView list = (StickyListHeadersListView) tags.findViewById(R.id.wm_tag_list);
        View row = list.getWrappedList().getChildAt(1);
        // Row 1 is clicked; with 主食 listed first it is taken to be 饮料, the tag whose record (id 1)
        // is checked after saving.
        list.getWrappedList().performItemClick(row, 1, 1);
        Intent toSetting = shadowOf(tags).getNextStartedActivity();
        assertEquals(WaiMaiTagSettingActivity.class.getName(), toSetting.getComponent().getClassName());

        WaiMaiTagSettingActivity setting = open(WaiMaiTagSettingActivity.class, toSetting);
        ((View) textView(setting.getWindow().getDecorView(), "全部时段上架").getParent()).performClick();
        // The 全部时段上架 option was chosen by clicking the row around its text; completing saves it,
        // and showType in the record goes from 0 to 1.
        shadowOf(setting).clickMenuItem(R.id.action_complete);
        await(setting::isFinishing);
        assertEquals(1, records("cy.takeaway.goods.tag").get("1").get("showType").getAsInt());

        // Back on the list, it reads the tags again.
        manager.pause().resume();
        // The list must now show the tag as 全部时段上架 and list no tag as 未上架.
        await(() -> texts(tags).contains("全部时段上架") && !texts(tags).contains("未上架"));
    }

    /** A custom range may end the next day: the end wheel's 次日 hour stays picked and is saved as its raw hour. */
    @Test
    public void rangeEndingTheNextDayIsSaved() {
        // Tag 3 is the only tag seeded in this test, so child 0 of the list below is its row.
        records("cy.takeaway.goods.tag").put("3", json("{'id':3,'title':'夜宵','showType':2,'times':[{'startTime':'20:00','endTime':'23:00'}]}"));
        WmMainActivity home = openHome();
        click(home, R.id.wm_goods);
        CommonFragmentActivity tags = open(CommonFragmentActivity.class, shadowOf(home).getNextStartedActivity());
        await(() -> texts(tags).contains("夜宵"));
        StickyListHeadersListView list = (StickyListHeadersListView) tags.findViewById(R.id.wm_tag_list);
        list.getWrappedList().performItemClick(list.getWrappedList().getChildAt(0), 0, 0);
        WaiMaiTagSettingActivity setting = open(WaiMaiTagSettingActivity.class, shadowOf(tags).getNextStartedActivity());

        ViewGroup range = (ViewGroup) setting.findViewById(R.id.edit_service_time_container);
        // The first child of the time container is the range picker, and only its end picker's
        // wheels are gathered.
        ZanDateTimePicker end = ((WrapperLinkageDateTimePicker) range.getChildAt(0)).getEndPicker();
        List<NumberPicker> wheels = new ArrayList<>();
        collect(end, wheels);
        // The fourth wheel found, in depth-first view order, is used as the hour wheel.
        NumberPicker hour = wheels.get(3);
        hour.setValue(24);
        // setValue alone does not notify the picker's listener, so the change from 23 to 24 is
        // also delivered by hand, as a user's scroll would deliver it.
        shadowOf(hour).getOnValueChangeListener().onValueChange(hour, 23, 24);
        // The linked pickers must not move the hour back after the 24 is chosen.
        assertEquals(24, hour.getValue());

        shadowOf(setting).clickMenuItem(R.id.action_complete);
        await(setting::isFinishing);
        String saved = records("cy.takeaway.goods.tag").get("3").getAsJsonArray("times").get(0).getAsJsonObject().get("endTime").getAsString();
        // The saved end must start with "24:", the raw hour, and not wrap around; the saved value
        // is the failure message.
        assertTrue(saved, saved.startsWith("24:"));
    }

    /**
     * Gathers every NumberPicker under the view in depth-first order, without searching inside a
     * picker's own children.
     */
    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }
}
