/*
 * Drives the shop decoration screen from its route with one seeded showcase page. The test flips a
 * plugin switch, replaces the recommended goods through the goods picker's result, and checks the
 * page posted on completion. The record is seeded under feature id 7, which the post must carry
 * back. The assertions on the posted JSON rely on the screen keeping the plugin order and fields
 * the user never touched, such as styleConfig.
 */
package com.youzan.canyin.business.team;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.goods.ui.SelectGoodsActivity;
import com.youzan.canyin.business.team.ui.ShopDecorationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Shop decoration: the showcase parts' switches and the recommended goods, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ShopDecorationTest extends TeamTestSupport {

    @Test
    public void recommendedGoodsAndSwitchesAreSaved() {
        seed("cy.showcase.page", "7", "{\"featureId\":7,\"components\":[{\"type\":\"shop_home\","
                + "\"pluginList\":[{\"name\":\"concat\",\"title\":\"联系商家\",\"isShow\":1},{\"name\":\"recommend\",\"title\":\"推荐菜\",\"isShow\":1}],"
                + "\"extraPluginList\":[],\"extraData\":{\"signsRecommended\":[{\"id\":101,\"title\":\"宫保鸡丁\"}],\"styleConfig\":{\"color\":\"red\"}}}]}");
        ShopDecorationActivity decoration = open(ShopDecorationActivity.class, route("canyin://team/decoration"));
        await(() -> shows(decoration, "联系商家") && shows(decoration, "推荐菜"));
        // The contact plugin is seeded with isShow 1, so the single click must uncheck it. The
        // post later carries 0 for this first plugin and 1 for the untouched second one.
        CheckBox concat = (CheckBox) find(decoration.getWindow().getDecorView(), "联系商家");
        click(concat);
        assertFalse(concat.isChecked());

        // The add-goods label need not carry the listener itself, so the loop climbs the parents
        // and stops at the first ancestor that handles clicks.
        View add = find(decoration.getWindow().getDecorView(), "添加商品");
        while (!add.hasOnClickListeners()) {
            add = (View) add.getParent();
        }
        click(add);
        ShadowActivity.IntentForResult toSelect = shadowOf(decoration).getNextStartedActivityForResult();
        assertEquals(SelectGoodsActivity.class.getName(), context.getPackageManager().resolveActivity(toSelect.intent, 0).activityInfo.name);
        // The picker is opened with the ids already recommended as a JSON array string; here that
        // is the single seeded 101.
        assertEquals("[101]", toSelect.intent.getStringExtra("key_init_check"));
        // The picker's answer adds 102 to 101. The post must then list only the ids, [101,102],
        // without their titles.
        shadowOf(decoration).receiveResult(toSelect.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "[{\"id\":101,\"title\":\"宫保鸡丁\"},{\"id\":102,\"title\":\"鱼香肉丝\"}]"));
        idle();

        shadowOf(decoration).clickMenuItem(R.id.action_complete);
        // Saving is asynchronous, so the test waits until the post call is recorded and the screen
        // is closing.
        await(() -> !calls("cy.showcase.page/1.0.0/post").isEmpty() && decoration.isFinishing());
        java.util.Map<String, String> posted = calls("cy.showcase.page/1.0.0/post").get(0).params;
        assertEquals("7", posted.get("featureId"));
        JsonObject component = new JsonParser().parse(posted.get("components")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("shop_home", component.get("type").getAsString());
        JsonArray plugins = component.getAsJsonArray("pluginList");
        assertEquals(0, plugins.get(0).getAsJsonObject().get("isShow").getAsInt());
        assertEquals(1, plugins.get(1).getAsJsonObject().get("isShow").getAsInt());
        JsonObject extra = component.getAsJsonObject("extraData");
        assertEquals("[101,102]", extra.get("signsRecommended").toString());
        assertEquals("red", extra.getAsJsonObject("styleConfig").get("color").getAsString());
    }
}
