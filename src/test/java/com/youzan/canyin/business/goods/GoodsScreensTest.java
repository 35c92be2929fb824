/*
 * Exercises the goods screens under Robolectric: the list with its tag filter and batch shelf and
 * delete, the create and edit forms with tag choosing and image picking and cropping, goods
 * selection, and tag creation. Before each test, signIn seeds two tags and three goods into
 * server.store(), a map from resource name to records keyed by id. Tests later read the same maps
 * to see what the screens saved. Activities started for a result are not run by themselves, so
 * each test opens them with open from the captured intent and hands their result back with
 * receiveResult. idle drains the main looper after clicks so that posted work has run before the
 * next check.
 */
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
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils;
import com.youzan.canyin.business.goods.entity.GoodsTagEntity;
import com.youzan.canyin.business.goods.ui.GoodsEditFragment;
import com.youzan.canyin.business.goods.ui.GoodsListActivity;
import com.youzan.canyin.business.goods.ui.SelectGoodsActivity;
import com.youzan.canyin.business.goods.ui.TagCreateActivity;
import com.youzan.canyin.business.goods.ui.TagMultiChooseFragment;
import com.youzan.canyin.common.activity.CommonFragmentActivity;
import com.youzan.canyin.common.activity.CommonFragmentActivityHandler;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.common.photo.ImagePickerActivity;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.edward.UCropActivity;
import com.youzan.mobile.rigorimagedragview.draggable.DraggableGridAdapter;
import com.youzan.router.Navigator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods list, create and edit (images, crop, tags), select and tag create, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest extends StandInTest {

    /**
     * Goods 101 and 102 carry tag 11 and goods 103 carries tag 12, which the tag filter test
     * relies on. Prices are in cents, so 2800 is shown as ¥28.00.
     */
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
        // Returns the live record map for a resource, creating an empty insertion-ordered one the
        // first time. Seeding and later reads therefore work on the very map held by the server
        // store.
        return server.store().computeIfAbsent(resource, k -> new LinkedHashMap<String, JsonObject>());
    }

    private void tag(long id, String title) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tagId", id);
        tag.addProperty("title", title);
        records("cy.goods.tag").put(String.valueOf(id), tag);
    }

    /**
     * Every seeded goods is displayed (isDisplay 1), has an empty picture array and one tag id,
     * and is stored under its id as a string key, which is the form records(...).get("101") reads
     * back.
     */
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
        // Limiting the implicit VIEW intent to the app's package means resolution looks only at
        // this app's activities.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    /** The screen the app opens for this intent, set up. */
    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        // For a VIEW route, first asserts that the app resolves the URI to the expected activity
        // class; explicit intents skip this check. The activity is then built directly from a copy
        // of the intent.
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            assertEquals(screen.getName(), context.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views exist before the test touches them.
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
    }

    private static void idle() {
        // Runs every task already queued on the main looper, so handler posts and callbacks
        // delivered there take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        view.performClick();
        idle();
    }

    /** The shown view with this text. */
    private static View find(Activity activity, String text) {
        // texts is called first for its layout side effect, so that findViewsWithText sees the
        // current views.
        texts(activity);
        List<View> found = new ArrayList<>();
        // The raw-type cast passes the List<View> where findViewsWithText wants an
        // ArrayList<View>; this works because found really is an ArrayList.
        activity.getWindow().getDecorView().findViewsWithText((ArrayList<View>) (List) found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // findViewsWithText matches any view whose text contains the target, ignoring case, so
            // only a shown view whose whole text equals the target is accepted. For example,
            // searching for 热菜 skips a longer label that merely contains it. A match that is not a
            // TextView makes the cast throw.
            if (view.isShown() && ((TextView) view).getText().toString().equals(text)) {
                return view;
            }
        }
        // The failure message lists every text on screen, to show what was there instead.
        throw new AssertionError("no " + text + " in " + texts(activity));
    }

    /** Taps the row of a list that shows this text. */
    private static void tapRow(Activity activity, String text) {
        View row = find(activity, text);
        // Climbs from the label to the direct child of the nearest ListView or RecyclerView. A
        // label with neither kind of list above it eventually reaches a parent that is not a View,
        // and the cast fails.
        while (!(row.getParent() instanceof ListView) && !(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        // A ListView row without its own click listener is tapped through performItemClick, so the
        // list's item listener receives the row's position and id. RecyclerView rows and rows that
        // have their own listener get a plain click.
        if (row.getParent() instanceof ListView && !row.hasOnClickListeners()) {
            ListView listView = (ListView) row.getParent();
            int position = listView.getPositionForView(row);
            listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        idle();
    }

    private static void confirm() {
        // Presses the latest dialog's positive button and then idles, so the confirmed action's
        // queued work has run when the method returns.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** An image in the gallery, as the system picker hands it over. */
    private Uri galleryImage() {
        // Encodes a real 60x40 PNG and registers it on the shadow content resolver under a media
        // URI, so the crop screen can open and decode it. Because the image is not square, the
        // later width-equals-height check shows that cropping took place.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/77");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        return uri;
    }

    /** The goods list opened from the overview: tags, the goods of the chosen one, shelf and delete for the checked goods. */
    @Test
    public void listShowsGoodsByTagAndActsOnCheckedGoods() {
        GoodsListActivity list = open(GoodsListActivity.class, route("canyin://goods/main"));
        // Waits for 酸梅汤 because goods load asynchronously. The list then shows 全部商品, each tag, and
        // prices converted from cents.
        await(() -> texts(list).contains("酸梅汤"));
        List<String> all = texts(list);
        assertTrue(all.toString(), all.containsAll(java.util.Arrays.asList("全部商品", "热菜", "饮品", "宫保鸡丁", "鱼香肉丝", "¥28.00")));

        // Choosing tag 饮品 (id 12) leaves only goods 103 listed; switching back to 全部商品 brings
        // goods 101 back.
        tapRow(list, "饮品");
        await(() -> !texts(list).contains("宫保鸡丁"));
        assertTrue(texts(list).contains("酸梅汤"));

        tapRow(list, "全部商品");
        await(() -> texts(list).contains("宫保鸡丁"));
        // The menu enters batch mode, and two checked goods give 已选 2. Down-shelf must set
        // isDisplay to 0 on 101 and 103 while 102 stays at 1, and it also leaves batch mode, which
        // hides the operation bar.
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

        // Batch mode is entered again because the shelf action closed it. Delete asks for
        // confirmation; afterwards 102 is gone from both the store and the list, leaving 2
        // records.
        shadowOf(list).clickMenuItem(R.id.goods_action_multi);
        idle();
        tapRow(list, "鱼香肉丝");
        click(list.findViewById(R.id.multi_op_delete));
        confirm();
        await(() -> !records("cy.goods").containsKey("102"));
        await(() -> !texts(list).contains("鱼香肉丝"));
        assertEquals(2, records("cy.goods").size());
    }

    /**
     * A new goods as the app opens it after a shop is created: name, price, a tag from the tag
     * chooser, an image picked, cropped square and uploaded; it is saved and shows in the list.
     */
    @Test
    public void newGoodsWithImageIsSavedAndShowsInTheList() {
        Intent toCreate = CommonFragmentActivityHandler.newBuilder(Navigator.resolve("canyin://goods/create")).createIntent(context);
        CommonFragmentActivity create = open(CommonFragmentActivity.class, toCreate);
        assertTrue(create.getFragment() instanceof GoodsEditFragment);
        assertTrue(texts(create).contains("新建商品"));
        ((EditText) create.findViewById(R.id.goods_edit_name)).setText("水煮鱼");
        ((EditText) create.findViewById(R.id.goods_edit_price)).setText("38.5");

        // The tag row starts the chooser for a result. The test runs the chooser itself from the
        // captured intent, completes it with 热菜 checked, and feeds its result back to the form,
        // which then shows the chosen tag name.
        click(create.findViewById(R.id.goods_edit_tags_row));
        ShadowActivity.IntentForResult toTags = shadowOf(create).getNextStartedActivityForResult();
        CommonFragmentActivity tags = open(CommonFragmentActivity.class, toTags.intent);
        assertTrue(tags.getFragment() instanceof TagMultiChooseFragment);
        await(() -> texts(tags).contains("饮品"));
        tapRow(tags, "热菜");
        shadowOf(tags).clickMenuItem(R.id.action_complete);
        shadowOf(create).receiveResult(toTags.intent, Activity.RESULT_OK, shadowOf(tags).getResultIntent());
        idle();
        assertEquals("热菜", ((TextView) create.findViewById(R.id.goods_edit_tags)).getText().toString());

        // the grid's add cell opens the picker, which crops what the system picker returns
        click((View) find(create, "添加封面").getParent());
        // Three result hops follow. The picker starts the system picker, whose reply is supplied
        // here as the gallery URI; the picker then starts the crop screen; finally the crop result
        // goes back to the picker, which finishes and hands the image to the form.
        ShadowActivity.IntentForResult toPicker = shadowOf(create).getNextStartedActivityForResult();
        ImagePickerActivity picker = open(ImagePickerActivity.class, toPicker.intent);
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(galleryImage()));
        Intent toCrop = shadowOf(picker).getNextStartedActivityForResult().intent;
        UCropActivity crop = open(UCropActivity.class, toCrop);
        click(crop.findViewById(com.youzan.edward.R.id.ucrop_done));
        // The crop error, if any, becomes the assertion message. inJustDecodeBounds reads only the
        // width and height of the cropped file, and these must be equal.
        assertEquals(String.valueOf(com.youzan.edward.UCrop.getError(shadowOf(crop).getResultIntent())), Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Uri cropped = com.youzan.edward.UCrop.getOutput(shadowOf(crop).getResultIntent());
        android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(cropped.getPath(), size);
        assertEquals(size.outWidth, size.outHeight);
        shadowOf(picker).receiveResult(toCrop, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(picker.isFinishing());
        shadowOf(create).receiveResult(toPicker.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        // The grid now shows the 添加图片 cell alongside the picked image.
        assertTrue(texts(create).contains("添加图片"));

        click(create.findViewById(R.id.goods_edit_save));
        await(create::isFinishing);

        // The saved price is in cents, so 38.5 becomes 3850. The tag is stored by its id, 11, and
        // the one picture URL lies under /files/, which shows the image was uploaded and not kept
        // as a local path.
        JsonObject saved = records("cy.goods").values().stream().filter(g -> g.get("title").getAsString().equals("水煮鱼")).findFirst().get();
        assertEquals("3850", saved.get("price").getAsString());
        assertEquals("[11]", saved.get("tagList").toString());
        JsonArray pictures = saved.getAsJsonArray("picture");
        assertEquals(1, pictures.size());
        assertTrue(pictures.get(0).getAsJsonObject().get("url").getAsString().startsWith("/files/"));

        // A freshly opened list reads the store again and shows the new goods with its price
        // formatted back as ¥38.50.
        GoodsListActivity list = open(GoodsListActivity.class, route("canyin://goods/main"));
        await(() -> texts(list).contains("水煮鱼"));
        assertTrue(texts(list).contains("¥38.50"));
    }

    /** Editing from the list: the goods loads, one of its images is moved and deleted in the grid, the new price is saved. */
    @Test
    public void editedGoodsIsSavedWithItsRemainingImage() {
        // Goods 101 gets two pictures, ids 1 and 2, before the list opens, so the edit form loads
        // both of them into the grid.
        JsonArray pictures = new JsonArray();
        pictures.add(new JsonParser().parse("{\"id\":1,\"url\":\"/files/a.png\"}"));
        pictures.add(new JsonParser().parse("{\"id\":2,\"url\":\"/files/b.png\"}"));
        records("cy.goods").get("101").add("picture", pictures);
        GoodsListActivity list = open(GoodsListActivity.class, route("canyin://goods/main"));
        await(() -> texts(list).contains("宫保鸡丁"));
        // findViewById returns the first btn_edit in the window, which belongs to the row of 101,
        // the goods whose saved record is checked at the end.
        click(list.findViewById(R.id.btn_edit));
        ShadowActivity.IntentForResult toEdit = shadowOf(list).getNextStartedActivityForResult();
        CommonFragmentActivity edit = open(CommonFragmentActivity.class, toEdit.intent);
        EditText price = (EditText) edit.findViewById(R.id.goods_edit_price);
        // The price field shows 28.00 (from 2800 cents) only after the goods has loaded, so
        // waiting on it keeps the edits from being overwritten by the load.
        await(() -> "28.00".equals(price.getText().toString()));
        assertEquals("宫保鸡丁", ((EditText) edit.findViewById(R.id.goods_edit_name)).getText().toString());
        assertEquals("热菜", ((TextView) edit.findViewById(R.id.goods_edit_tags)).getText().toString());
        assertTrue(texts(edit).containsAll(java.util.Arrays.asList("编辑商品", "封面", "删除商品")));

        // The first image dropped on the second slot, then deleted there.
        RecyclerView grid = (RecyclerView) edit.findViewById(com.youzan.mobile.rigorimagedragview.R.id.draggable_grid_view);
        // After onMoveItem(0, 1) on the adapter inside the drag wrapper, image 2 sits at position
        // 0 and image 1 at position 1. Deleting at position 1 therefore removes image 1, so only
        // id 2, with a URL ending in /files/b.png, is saved.
        WrapperAdapterUtils.findWrappedAdapter(grid.getAdapter(), DraggableGridAdapter.class).onMoveItem(0, 1);
        texts(edit); // lays the grid out again
        click(grid.findViewHolderForAdapterPosition(1).itemView.findViewById(com.youzan.mobile.rigorimagedragview.R.id.item_delete));
        // 30 is saved as 3000 cents.
        price.setText("30");
        click(edit.findViewById(R.id.goods_edit_save));
        await(edit::isFinishing);

        JsonObject saved = records("cy.goods").get("101");
        assertEquals("3000", saved.get("price").getAsString());
        JsonArray kept = saved.getAsJsonArray("picture");
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).getAsJsonObject().get("id").getAsLong());
        assertTrue(kept.get(0).getAsJsonObject().get("url").getAsString().endsWith("/files/b.png"));
    }

    /** Back from a goods opened for editing and left as it was closes the screen at once. */
    @Test
    public void backFromAnUnchangedGoodsClosesTheEditScreen() {
        GoodsListActivity list = open(GoodsListActivity.class, route("canyin://goods/main"));
        await(() -> texts(list).contains("宫保鸡丁"));
        click(list.findViewById(R.id.btn_edit));
        CommonFragmentActivity edit = open(CommonFragmentActivity.class, shadowOf(list).getNextStartedActivityForResult().intent);
        EditText price = (EditText) edit.findViewById(R.id.goods_edit_price);
        await(() -> "28.00".equals(price.getText().toString()));

        // The toolbar's navigation icon is an ImageButton child. Clicking it on the unchanged form
        // finishes the screen right away, with no dialog confirmed in between.
        ViewGroup toolbar = edit.getToolbar();
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                click(toolbar.getChildAt(i));
            }
        }
        assertTrue(edit.isFinishing());
    }

    /** Picking goods for the shop decoration: checked at start, one more, the limit holds; then one goods for a poster. */
    @Test
    public void selectReturnsTheCheckedGoods() {
        // Multi mode has a cap of 2, and 103 is checked at start through a JSON array of ids.
        // Checking 101 reaches the cap, so 102 is refused with a toast. The result lists the
        // initially checked goods first and then 101.
        Intent toSelect = route("canyin://goods/select").putExtra("key_single_mode", false).putExtra("max_num", 2)
                .putExtra("key_init_check", "[103]");
        SelectGoodsActivity select = open(SelectGoodsActivity.class, toSelect);
        await(() -> texts(select).contains("酸梅汤"));
        tapRow(select, "宫保鸡丁");
        tapRow(select, "鱼香肉丝");
        assertEquals("最多选择 2 个商品", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        shadowOf(select).clickMenuItem(R.id.action_complete);
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        List<PanzerGoodsEntity> picked = com.youzan.canyin.core.utils.JsonUtil.fromJson(
                shadowOf(select).getResultIntent().getStringExtra("result"), PanzerGoodsEntity.class);
        assertEquals(2, picked.size());
        assertEquals("酸梅汤", picked.get(0).title);
        assertEquals(101, picked.get(1).id);

        // Without these extras the screen picks a single goods: one tap returns it as one JSON
        // object and finishes the screen, with no menu step.
        SelectGoodsActivity single = open(SelectGoodsActivity.class, route("canyin://goods/select"));
        await(() -> texts(single).contains("鱼香肉丝"));
        tapRow(single, "鱼香肉丝");
        PanzerGoodsEntity one = com.youzan.canyin.core.utils.JsonUtil.fromJson(
                shadowOf(single).getResultIntent().getStringExtra("result"), PanzerGoodsEntity.class);
        assertEquals(102, one.id);
        assertTrue(single.isFinishing());
    }

    /** The tag chooser's button opens tag create; the saved tag reaches the stand-in and the chooser lists it. */
    @Test
    public void createdTagShowsInTheTagChooser() {
        CommonFragmentActivity tags = open(CommonFragmentActivity.class,
                CommonFragmentActivityHandler.newBuilder(TagMultiChooseFragment.class).createIntent(context));
        await(() -> texts(tags).contains("饮品"));
        click(tags.findViewById(R.id.btn_create));
        ShadowActivity.IntentForResult toCreate = shadowOf(tags).getNextStartedActivityForResult();
        TagCreateActivity create = open(TagCreateActivity.class, toCreate.intent);
        // Completing with an empty name is refused with a toast. With 主食 filled in, the tag is
        // stored and the screen finishes with RESULT_OK.
        shadowOf(create).clickMenuItem(R.id.action_complete);
        assertEquals("请填写分组名称", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.tag_create_name)).setText("主食");
        shadowOf(create).clickMenuItem(R.id.action_complete);
        await(create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(records("cy.goods.tag").values().stream().anyMatch(t -> t.get("title").getAsString().equals("主食")));

        // Handing the create result back makes the chooser list the new tag alongside the seeded
        // ones.
        shadowOf(tags).receiveResult(toCreate.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        await(() -> texts(tags).contains("主食"));
        assertTrue(texts(tags).contains("2"));
    }

    /** A tag checked before a new one is created is still checked once the chooser lists the new tag. */
    @Test
    public void checkedTagStaysCheckedWhenANewTagIsListed() {
        CommonFragmentActivity tags = open(CommonFragmentActivity.class,
                CommonFragmentActivityHandler.newBuilder(TagMultiChooseFragment.class).createIntent(context));
        await(() -> texts(tags).contains("饮品"));
        // 饮品 is checked before going to tag create. After the list reloads with 主食, the completed
        // result must still hold only 饮品, so the checked state survives the refresh and the new
        // tag is not checked.
        tapRow(tags, "饮品");
        click(tags.findViewById(R.id.btn_create));
        ShadowActivity.IntentForResult toCreate = shadowOf(tags).getNextStartedActivityForResult();
        TagCreateActivity create = open(TagCreateActivity.class, toCreate.intent);
        ((EditText) create.findViewById(R.id.tag_create_name)).setText("主食");
        shadowOf(create).clickMenuItem(R.id.action_complete);
        await(create::isFinishing);
        shadowOf(tags).receiveResult(toCreate.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        await(() -> texts(tags).contains("主食"));

        shadowOf(tags).clickMenuItem(R.id.action_complete);
        List<GoodsTagEntity> picked = com.youzan.canyin.core.utils.JsonUtil.fromJson(
                shadowOf(tags).getResultIntent().getStringExtra("key_selected_tags_id"), GoodsTagEntity.class);
        assertEquals(1, picked.size());
        assertEquals("饮品", picked.get(0).title);
    }

    /** An image the crop screen can't read is left out of the pick. */
    @Test
    public void unreadableImageIsLeftOutOfThePick() {
        // A bare host activity starts the picker for one image at a 1:1 ratio under request code
        // 7, and the test relays each intent itself.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ImagePickerActivity.pickImages(host, new ImagePickerActivity.PickParamsHolder().setMaxCount(1).setXRatio(1).setYRatio(1), 7);
        ImagePickerActivity picker = open(ImagePickerActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        // No input stream is registered for this URI, unlike galleryImage, so the crop screen
        // cannot read it and finishes at once with RESULT_ERROR.
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        Intent toCrop = shadowOf(picker).getNextStartedActivityForResult().intent;
        UCropActivity crop = open(UCropActivity.class, toCrop);
        assertTrue(crop.isFinishing());
        assertEquals(UCropActivity.RESULT_ERROR, shadowOf(crop).getResultCode());
        // Passing that error back makes the picker finish with RESULT_CANCELED, so nothing is
        // picked.
        shadowOf(picker).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
