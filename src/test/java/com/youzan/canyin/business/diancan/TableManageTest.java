/*
 * Drives the table-management screen under Robolectric. Each test starts from a signed-in session
 * with seeded tables, with the management activity already showing B1, and then clicks through the
 * create, edit, delete, multi-select and table-type screens. Each follow-up screen is taken with
 * next(...) from the activity that launched it. Effects on the server are checked with called(...)
 * against an endpoint and one parameter name and value, usually inside await because requests
 * finish asynchronously. The manage field is reassigned by openManagement before each test and is
 * the starting point of every test body.
 */
package com.youzan.canyin.business.diancan;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.youzan.canyin.business.diancan.ui.CreateOrEditTableFragment;
import com.youzan.canyin.business.diancan.ui.CreateOrEditTableTypeFragment;
import com.youzan.canyin.business.diancan.ui.TableTypeListFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.mobile.zui.item.ItemEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Table and table-type management (canyin://diancan/table_manage) against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TableManageTest extends DiancanStandInTest {

    /**
     * The management activity opened before each test; tests click on it and take the screens it
     * starts from it.
     */
    private Activity manage;

    /**
     * Waiting for B1 means every test begins only after the seeded table list has loaded, not
     * merely after the activity was created.
     */
    @Before
    public void openManagement() {
        signedIn("13800000014", "secret123");
        seedTables();
        manage = open(route("canyin://diancan/table_manage"));
        await(() -> shows(manage, "B1"));
    }

    /**
     * Handles both input widget kinds the forms use: ItemEditTextView (the table number, as read
     * back below) and plain EditText (type name and people counts, as read at max_people). Any
     * other view type under the id fails with a ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        if (screen.findViewById(id) instanceof ItemEditTextView) {
            ((ItemEditTextView) screen.findViewById(id)).setText(text);
        } else {
            ((EditText) screen.findViewById(id)).setText(text);
        }
    }

    /**
     * Presses the positive button of the most recently shown dialog, which must be an AlertDialog
     * for the cast to succeed.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void createsATableOfTheFirstType() {
        assertTrue(shows(manage, "大厅"));
        assertTrue(shows(manage, "A1"));
        click(manage, "新建餐桌");
        CommonFragmentActivity create = next(manage);
        assertTrue(create.getFragment() instanceof CreateOrEditTableFragment);
        // The create form preselects the first table type, shown as its name plus the people range
        // 1-4; the create call is then expected to carry typeId 1 without the test picking a type.
        await(() -> shows(create, "大厅（1-4人）"));

        type(create, R.id.table_number, "C1");
        click(create, "保存");
        // Once await has seen the create call with tableNo C1, typeId is checked directly with
        // assertTrue, without waiting again.
        await(() -> called("cy.table/1.0.0/create", "tableNo", "C1"));
        assertTrue(called("cy.table/1.0.0/create", "typeId", "1"));
        await(create::isFinishing);

        // The new table is listed with its type, and opens as itself.
        await(() -> shows(manage, "C1"));
        click(manage, "C1");
        CommonFragmentActivity edit = next(manage);
        // Reopening C1 must load the saved number into the form, and the delete button 删除 being
        // present separates this edit form from the create form.
        await(() -> "C1".equals(((ItemEditTextView) edit.findViewById(R.id.table_number)).getText()));
        assertTrue(shows(edit, "删除"));
    }

    @Test
    public void editsAndDeletesAFreeTable() {
        click(manage, "A1");
        CommonFragmentActivity edit = next(manage);
        await(() -> "A1".equals(((ItemEditTextView) edit.findViewById(R.id.table_number)).getText()));
        await(() -> shows(edit, "大厅（1-4人）"));

        // Renaming A1 to A9 still sends tableId 11, so the update identifies the table by its id
        // and not by its old number.
        type(edit, R.id.table_number, "A9");
        click(edit, "保存");
        await(() -> called("cy.table/1.0.0/update", "tableNo", "A9"));
        assertTrue(called("cy.table/1.0.0/update", "tableId", "11"));

        await(() -> shows(manage, "A9"));
        click(manage, "A9");
        CommonFragmentActivity again = next(manage);
        await(() -> shows(again, "删除"));
        // This delete from the edit form proceeds without confirmDialog, unlike the batch delete
        // below, and sends the single id 11 as tableIds before closing the form.
        click(again, "删除");
        await(() -> called("cy.table/1.0.0/deletes", "tableIds", "11"));
        await(again::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tableInUseCannotBeEdited() {
        // A2 is seeded as in use, so tapping it only shows a toast; the null from
        // peekNextStartedActivity proves no edit form was started.
        click(manage, "A2");
        assertEquals("餐桌使用中，不能编辑", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(manage).peekNextStartedActivity() == null);
    }

    @Test
    public void multiSelectDeletesTheCheckedFreeTables() {
        // Batch edit turns taps into selection, and the 已选1个 counter confirms that A1 was checked.
        // The in-use A2 is refused with a toast, so the confirmed delete sends only id 11.
        click(manage, "批量编辑");
        await(() -> shows(manage, "全选"));
        click(manage, "A1");
        await(() -> shows(manage, "已选1个"));
        click(manage, "A2");
        assertEquals("餐桌使用中，不能删除", ShadowToast.getTextOfLatestToast());

        click(manage, "删除");
        confirmDialog();
        await(() -> called("cy.table/1.0.0/deletes", "tableIds", "11"));
        // The batch path reports success with 删除成功, whereas the single delete above shows 操作成功.
        await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void tableTypesAreCreatedEditedAndPicked() {
        click(manage, "新建餐桌");
        CommonFragmentActivity create = next(manage);
        await(() -> shows(create, "大厅（1-4人）"));
        click(create, "餐桌类型");
        CommonFragmentActivity types = next(create);
        assertTrue(types.getFragment() instanceof TableTypeListFragment);
        await(() -> shows(types, "包间（6-12人）"));

        // The create action lives in the options menu, so it is triggered through the shadow
        // activity instead of by visible text.
        shadowOf(types).clickMenuItem(R.id.action_create);
        CommonFragmentActivity newType = next(types);
        assertTrue(newType.getFragment() instanceof CreateOrEditTableTypeFragment);
        type(newType, R.id.table_type_name, "露台");
        // A minimum of 8 above a maximum of 6 is rejected with a toast. Lowering the minimum to 2
        // lets the same form save, and the create call still carries max 6.
        type(newType, R.id.min_people, "8");
        type(newType, R.id.max_people, "6");
        click(newType, "保存");
        assertEquals("最少人数不能多于最多人数", ShadowToast.getTextOfLatestToast());
        type(newType, R.id.min_people, "2");
        click(newType, "保存");
        await(() -> called("cy.table.type/1.0.0/create", "name", "露台"));
        assertTrue(called("cy.table.type/1.0.0/create", "max", "6"));
        await(newType::isFinishing);

        // The edit icon carries no text, so the row is reached as the parent of the 包间 label and
        // its ic_edit button is clicked. This type is seeded as 2 with a maximum of 12.
        android.view.View row = (android.view.View) find(types.getWindow().getDecorView(), "包间（6-12人）").getParent();
        row.findViewById(R.id.ic_edit).performClick();
        CommonFragmentActivity editType = next(types);
        await(() -> "12".equals(((EditText) editType.findViewById(R.id.max_people)).getText().toString()));
        type(editType, R.id.max_people, "10");
        click(editType, "保存");
        await(() -> called("cy.table.type/1.0.0/update", "max", "10"));
        assertTrue(called("cy.table.type/1.0.0/update", "typeId", "2"));

        // Tapping a type row itself, not its edit icon, picks that type: the list finishes and
        // returns the choice in the key_selected_table_type extra. No table create call has been
        // made, because the create form was never saved.
        click(types, "包间（6-12人）");
        assertTrue(types.isFinishing());
        Intent picked = shadowOf(types).getResultIntent();
        assertTrue(picked.getStringExtra("key_selected_table_type").contains("包间"));
        assertFalse(called("cy.table/1.0.0/create", null, null));
    }
}
