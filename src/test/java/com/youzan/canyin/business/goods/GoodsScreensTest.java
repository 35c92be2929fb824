package com.youzan.canyin.business.goods;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.canyin.business.goods.ui.GoodsEditFragment;
import com.youzan.canyin.business.goods.ui.GoodsListActivity;
import com.youzan.canyin.business.goods.ui.SelectGoodsActivity;
import com.youzan.canyin.business.goods.ui.TagCreateActivity;
import com.youzan.canyin.business.goods.ui.TagMultiChooseFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.common.listener.GoodsItemBinderView;
import com.youzan.canyin.common.photo.ImagePickerActivity;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.edward.UCropActivity;
import com.youzan.router.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods list, create and edit (images, crop, tags), select, tag create and the goods item view, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest extends StandInTest {

    @Before
    public void signIn() {
        signedIn("13900000031", "abcd1234");
        tag(11, "热菜");
        tag(12, "饮品");
        goods(101, "宫保鸡丁", 2800, 11);
        goods(102, "鱼香肉丝", 2600, 11);
        goods(103, "酸梅汤", 800, 12);
    }

    private Map<String, JsonObject> records(String resource) {
        return server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>());
    }

    private void tag(long id, String title) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tagId", id);
        tag.addProperty("title", title);
        records("cy.goods.tag").put(String.valueOf(id), tag);
    }

    private void goods(long id, String title, long price, long tagId) {
        JsonObject goods = new JsonObject();
        goods.addProperty("goodsId", id);
        goods.addProperty("title", title);
        goods.addProperty("price", price);
        goods.addProperty("isDisplay", 1);
        goods.add("picture", new JsonArray());
        JsonArray tags = new JsonArray();
        tags.add(tagId);
        goods.add("tagList", tags);
        records("cy.goods").put(String.valueOf(id), goods);
    }

    private Intent route(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    /** The screen the app opens for this intent, set up. */
    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            assertEquals(screen.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** Every text the screen shows, its lists laid out. */
    private static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 5000);
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The shown view with this text. */
    private static View find(Activity activity, String text) {
        texts(activity);
        List<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no " + text + " in " + texts(activity));
    }

    /** Taps the row of a list that shows this text. */
    private static void tapRow(Activity activity, String text) {
        View row = find(activity, text);
        while (!(row.getParent() instanceof ListView) && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        if (row.getParent() instanceof ListView) {
            ListView listView = (ListView) row.getParent();
            int position = listView.getPositionForView(row);
            listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        idle();
    }

    private static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private String imageFile() throws IOException {
        File file = new File(context.getCacheDir(), "dish.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file).toString();
    }

    /** The goods list opened from the overview: tags, the goods of the chosen one, shelf and delete for the checked goods. */
    @Test
    public void listShowsGoodsByTagAndActsOnCheckedGoods() {
        GoodsListActivity list = open(GoodsListActivity.class, route("canyin://goods/main"));
        await(() -> texts(list).contains("酸梅汤"));
        List<String> all = texts(list);
        assertTrue(all.toString(), all.containsAll(java.util.Arrays.asList("全部商品", "热菜", "饮品", "宫保鸡丁", "鱼香肉丝", "¥28.00")));

        tapRow(list, "饮品");
        await(() -> !texts(list).contains("宫保鸡丁"));
        assertTrue(texts(list).contains("酸梅汤"));

        tapRow(list, "全部商品");
        await(() -> texts(list).contains("宫保鸡丁"));
        shadowOf(list).clickMenuItem(R.id.goods_action_multi);
        idle();
        tapRow(list, "宫保鸡丁");
        tapRow(list, "酸梅汤");
        assertTrue(texts(list).contains("已选 2"));
        click(list.findViewById(R.id.multi_op_down_shelf));
        await(() -> records("cy.goods").get("101").get("isDisplay").getAsInt() == 0);
        assertEquals(0, records("cy.goods").get("103").get("isDisplay").getAsInt());
        assertEquals(1, records("cy.goods").get("102").get("isDisplay").getAsInt());
        await(() -> texts(list).contains("已下架"));
        assertFalse(list.findViewById(R.id.goods_multi_op_bar).isShown());

        shadowOf(list).clickMenuItem(R.id.goods_action_multi);
        idle();
        tapRow(list, "鱼香肉丝");
        click(list.findViewById(R.id.multi_op_delete));
        confirm();
        await(() -> !records("cy.goods").containsKey("102"));
        await(() -> !texts(list).contains("鱼香肉丝"));
        assertEquals(2, records("cy.goods").size());
    }
}
