/*
 * Exercises the admin list and the admin editor through TeamTestSupport helpers. Each test starts
 * from a list showing two seeded admins. It opens the editor for a result and acts there. It then
 * checks the server's logged calls and stored records, and finally hands the editor's result back
 * so the list reloads.
 */
package com.youzan.canyin.business.team;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.JsonObject;
import com.youzan.canyin.business.team.ui.AdminListActivity;
import com.youzan.canyin.business.team.ui.AdminManageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shop's admins: listed, added and removed through the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest extends TeamTestSupport {
    /**
     * Opened before each test; each test's editor returns its result to this instance.
     */
    private AdminListActivity list;

    @Before
    public void openList() {
        // The level-1 and level-0 records; the test that adds an admin expects level "1" after
        // picking the second level entry.
        seed("cy.shop.admin", "1", "{\"adminId\":\"1\",\"account\":\"13900000001\",\"nickName\":\"老板\",\"level\":1}");
        seed("cy.shop.admin", "2", "{\"adminId\":\"2\",\"account\":\"13900000002\",\"nickName\":\"小李\",\"level\":0}");
        list = open(AdminListActivity.class, new Intent(context, AdminListActivity.class));
        await(() -> shows(list, "老板") && shows(list, "小李"));
    }

    /** Hands the admin screen's result back to the list, which loads again. */
    private void returnToList(ShadowActivity.IntentForResult request, AdminManageActivity admin) {
        // Delivers the editor's result code and data to the list for the original request intent,
        // as onActivityResult would see them.
        shadowOf(list).receiveResult(request.intent, shadowOf(admin).getResultCode(), shadowOf(admin).getResultIntent());
    }

    @Test
    public void addedAdminIsSavedWithItsLevelAndListed() {
        shadowOf(list).clickMenuItem(R.id.team_admin_add);
        // The request is kept so its intent can open the editor and later route the result back.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        AdminManageActivity admin = open(AdminManageActivity.class, request.intent);
        await(() -> shows(admin, "中国 +86"));
        type(admin.findViewById(R.id.team_admin_mobile), "13900000003");
        click(admin.findViewById(R.id.team_admin_level_item));
        // The second level choice is stored as level "1".
        pickFromList(1);
        assertTrue(shows(admin, "高级管理员"));
        click(admin.findViewById(R.id.team_admin_save));
        await(admin::isFinishing);

        // Saving checks the phone first, then stores an admin record with that account.
        assertEquals("13900000003", calls("cy.shop.mobile/1.0.0/check").get(0).params.get("phone"));
        JsonObject added = records("cy.shop.admin").values().stream()
                .filter(r -> "13900000003".equals(r.get("account").getAsString())).findFirst().get();
        assertEquals("1", added.get("level").getAsString());
        assertEquals(Activity.RESULT_OK, shadowOf(admin).getResultCode());
        // The list shows the new account only after the result is returned.
        returnToList(request, admin);
        await(() -> shows(list, "13900000003"));
    }

    @Test
    public void removedAdminLeavesTheList() {
        View row = find(list.getWindow().getDecorView(), "小李");
        // Climbs from the name to the RecyclerView's direct child, the row that takes the click.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        click(row);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        AdminManageActivity admin = open(AdminManageActivity.class, request.intent);
        await(() -> shows(admin, "13900000002"));
        // An existing admin's phone is shown but can't be edited.
        assertFalse(admin.findViewById(R.id.team_admin_mobile).isEnabled());

        click(admin.findViewById(R.id.team_admin_delete));
        assertEquals("确定删除该管理员吗？", dialogMessage());
        confirmDialog();
        await(admin::isFinishing);
        // Deleting sends the admin id as aid and removes the record keyed "2"; the other admin
        // must still be listed after the reload.
        assertEquals("2", calls("cy.shop.admin/1.0.0/delete").get(0).params.get("aid"));
        assertFalse(records("cy.shop.admin").containsKey("2"));
        returnToList(request, admin);
        await(() -> !shows(list, "小李"));
        assertTrue(shows(list, "老板"));
    }
}
