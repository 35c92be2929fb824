/*
 * Tests the poster plug-in. Two poster records are seeded, the main screen is opened from the app
 * centre, and a card leads to the theme editor or the large poster. The editor tests read the put
 * request sent after a theme edit or a picked goods picture. The large poster test saves and
 * shares under native graphics.
 */
package com.youzan.canyin.business.plugin;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.youzan.canyin.business.plugin.ui.PosterLargeActivity;
import com.youzan.canyin.business.plugin.ui.PosterMainActivity;
import com.youzan.canyin.business.plugin.ui.PosterThemeActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.share.ui.ShareActivity;
import com.youzan.canyin.common.url.URLHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posters (canyin://plugin/poster): the themes of the stand-in, the theme text's editor, the large poster saved and shared. */
@RunWith(RobolectricTestRunner.class)
public class PosterTest extends PluginTestSupport {

    private PosterMainActivity openPosters() {
        // Both records carry the server's /files URL in imgUrl and relative file names in pics.
        String host = server.url() + "/files";
        seed("cy.shop.poster", "1", "{'type':0,'name':'春日上新','pics':['a.png'],'content':'新品八折','imgUrl':'" + host + "'}");
        seed("cy.shop.poster", "2", "{'type':1,'name':'大图','pics':['b.png'],'content':'到店有礼','imgUrl':'" + host + "'}");
        // Each poster screen shows this shop name, and openCard waits for it.
        ShopUtils.setShopName("Noodle House");
        // The poster's QR code is the shop's link, from the config server's hosts.
        await(() -> URLHelper.Canyin.getShareUrl() != null);
        PosterMainActivity posters = openFromAppCentre("海报", PosterMainActivity.class);
        await(() -> shows(posters, "春日上新"));
        return posters;
    }

    /** Taps the card that shows the text and opens the poster screen it starts. */
    private <A extends Activity> A openCard(PosterMainActivity posters, String text, Class<A> screen) {
        // tap runs a layout pass first, then clicks the card's nearest clickable ancestor.
        tap(posters, text);
        Intent intent = shadowOf(posters).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        A opened = open(screen, intent);
        await(() -> shows(opened, "Noodle House"));
        return opened;
    }

    private static void editTheme(Activity editor, String text) {
        click(editor.findViewById(R.id.plugin_poster_theme));
        // The dialog's first EditText takes the text before the positive button confirms it.
        first(ShadowDialog.getLatestDialog().getWindow().getDecorView(), EditText.class).setText(text);
        confirmDialog();
    }

    @Test
    public void themeTextIsSavedToTheStandIn() {
        PosterThemeActivity editor = openCard(openPosters(), "春日上新", PosterThemeActivity.class);
        assertTrue(shows(editor, "新品八折"));
        editTheme(editor, "夏日特惠");
        // await polls until the put call appears, because the edit is sent asynchronously.
        await(() -> lastCall("cy.shop.poster/1.0.0/put") != null);
        assertEquals("夏日特惠", lastCall("cy.shop.poster/1.0.0/put").params.get("name"));
        // The put carries the whole poster: the new name, the unchanged type 0, and the pictures
        // as a JSON array string.
        assertEquals("0", lastCall("cy.shop.poster/1.0.0/put").params.get("type"));
        assertEquals("[\"a.png\"]", lastCall("cy.shop.poster/1.0.0/put").params.get("pics"));
        await(() -> shows(editor, "夏日特惠"));
    }

    @Test
    public void themeTextOfOtherThanFourCharactersIsRefused() {
        PosterThemeActivity editor = openCard(openPosters(), "春日上新", PosterThemeActivity.class);
        editTheme(editor, "夏日");
        // A two-character text is refused with a toast, no put is sent, and the old text stays.
        assertEquals("主题文字须为4个字", ShadowToast.getTextOfLatestToast());
        assertNull(lastCall("cy.shop.poster/1.0.0/put"));
        assertFalse(shows(editor, "夏日"));
    }

    /** A goods picture picked for the second slot of a poster with one picture fills that slot. */
    @Test
    public void goodsPictureFillsTheSecondSlot() {
        PosterThemeActivity editor = openCard(openPosters(), "春日上新", PosterThemeActivity.class);
        click(editor.findViewById(R.id.plugin_poster_image2));
        ListView sources = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The second image slot opens a list of picture sources, and item 2 leads to the goods
        // picker, started for a result.
        sources.performItemClick(sources.getChildAt(2), 2, sources.getItemIdAtPosition(2));
        idle();
        ShadowActivity.IntentForResult toGoods = shadowOf(editor).getNextStartedActivityForResult();
        // The picker's result is given as goods JSON, and its first picture, g.png, is appended
        // after the existing a.png.
        shadowOf(editor).receiveResult(toGoods.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", "{\"id\":101,\"title\":\"Noodles\",\"picture\":[{\"id\":1,\"url\":\"g.png\"}]}"));
        await(() -> lastCall("cy.shop.poster/1.0.0/put") != null);
        assertEquals("[\"a.png\",\"g.png\"]", lastCall("cy.shop.poster/1.0.0/put").params.get("pics"));
    }

    /** The gallery decodes the saved picture, which takes native graphics. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void largePosterIsSavedToTheGalleryAndShared() {
        PosterLargeActivity large = openCard(openPosters(), "大图海报", PosterLargeActivity.class);
        assertTrue(shows(large, "到店有礼"));
        click(large.findViewById(R.id.plugin_poster_save));
        // The toast is already present after the click's idle, so saving completes within that
        // idle.
        assertEquals("已保存到相册", ShadowToast.getTextOfLatestToast());
        click(large.findViewById(R.id.plugin_poster_share));
        // Sharing is checked only by the class of the started screen.
        assertEquals(ShareActivity.class.getName(), shadowOf(large).getNextStartedActivity().getComponent().getClassName());
    }
}
