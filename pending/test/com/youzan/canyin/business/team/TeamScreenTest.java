package com.youzan.canyin.business.team;

import android.content.Intent;
import android.net.Uri;

import com.youzan.canyin.business.team.ui.TeamCreateSuccessActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamScreenTest {

    /** After a shop is created, both buttons land on the main screen; "add goods" asks it to open goods creation. */
    @Test
    public void creationSuccessLandsOnTheMainScreen() {
        TeamCreateSuccessActivity activity = Robolectric.setupActivity(TeamCreateSuccessActivity.class);

        activity.findViewById(R.id.team_success_goto_main_btn).performClick();
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, main.getAction());
        assertEquals(Uri.parse("canyin://app/main"), main.getData());
        assertEquals(activity.getPackageName(), main.getPackage());
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertFalse(main.getBooleanExtra("EXTRA_CREATE_GOODS", false));

        activity.findViewById(R.id.team_success_add_goods_btn).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("canyin://app/main"), goods.getData());
        assertTrue(goods.getBooleanExtra("EXTRA_CREATE_GOODS", false));
    }
}
