package com.youzan.canyin;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.youzan.benedict.medium.http.ErrorResponseException;
import com.youzan.benedict.medium.http.OnRequestCallback;
import com.youzan.benedict.signin.BenedictAccountSignIn;
import com.youzan.canyin.business.launcher.ui.LaunchActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.remote.ApiHostSetting;
import com.youzan.canyin.core.app.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): starts the API stand-in, then the app at its launcher
 * activity as Android would (the Application first), and follows the screens it opens, printing
 * each one (activity and visible texts) and saving a picture of it under target/screens/.
 * With -Dharness.account=MOBILE:PASSWORD it starts as that user, logged in with a shop chosen: the
 * stand-in holds the account and one shop, and the harness signs in and picks the shop as the login
 * and shop-choice screens do before the launcher opens.
 * Not part of the test run; run it with: mvn test -Dtest=StartHarness
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartHarness {

    /**
     * Shared by the static setup and the test method, which runs after it.
     */
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start(0);
        // Must be set before ApiHostSetting.apply in the test, so the app's requests go to this
        // server.
        System.setProperty(ApiHostSetting.PROPERTY, server.url());
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiHostSetting.apply();
        // Granted up front so the launcher and later screens find these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String account = System.getProperty("harness.account");
        if (account != null) {
            // The value must contain a colon: for 13800000000:abcd1234 the mobile is the part
            // before it and the password the part after; a further colon cuts the password short.
            logIn(account.split(":")[0], account.split(":")[1]);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(LaunchActivity.class, intent).setup().get();
        // Stops after ten screens, or sooner when a screen starts nothing the package manager can
        // resolve.
        for (int n = 1; screen != null && n <= 10; n++) {
            // Three seconds of the screen's clock, and of real time for the image pipeline's threads.
            for (int tick = 0; tick < 150; tick++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            // Names files by step and class, e.g. step 1 of LaunchActivity gives
            // 01-LaunchActivity.png, so the files sort in the order shown.
            show(screen, new File(dir, String.format("%02d-%s.png", n, screen.getClass().getSimpleName())));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Resolving through the package manager turns the started intent, explicit or routed,
            // into the manifest's activity class name.
            ResolveInfo target = next == null ? null : app.getPackageManager().resolveActivity(next, 0);
            screen = target == null ? null : (Activity) Robolectric.buildActivity(
                    Class.forName(target.activityInfo.name).asSubclass(Activity.class), next).setup().get();
        }
    }

    /**
     * Seeds the account and one shop, signs in through the SDK, then marks the shop as chosen on
     * success. The account's mobile is its store key, and the shop's key "1" matches its kdt_id.
     */
    private void logIn(String mobile, String password) {
        JsonObject user = new JsonObject();
        user.addProperty("mobile", mobile);
        user.addProperty("password", password);
        server.store().computeIfAbsent("kdtpartner.account", k -> new LinkedHashMap<String, JsonObject>()).put(mobile, user);
        JsonObject shop = new JsonObject();
        shop.addProperty("kdt_id", "1");
        shop.addProperty("title", "harness shop");
        // The shop's logo, a picture that the user picked and uploaded earlier.
        Bitmap logo = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        logo.eraseColor(0xFFEF6C00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        logo.compress(Bitmap.CompressFormat.PNG, 100, png);
        shop.addProperty("logo", server.putFile(png.toByteArray()));
        server.store().computeIfAbsent("cy.shop", k -> new LinkedHashMap<String, JsonObject>()).put("1", shop);
        HashMap<String, String> params = new HashMap<>();
        params.put("username", mobile);
        params.put("password", password);
        params.put("country_code", "+86");
        params.put("country_name", "China");
        // A one-element array lets the anonymous callback set the flag that the wait loop reads.
        final boolean[] done = new boolean[1];
        BenedictAccountSignIn.signIn(RuntimeEnvironment.getApplication(), params, new OnRequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                done[0] = true;
            }

            @Override
            public void onSuccess() {
                // Kdt id 1 is the seeded shop, so the app starts with that shop chosen, as the
                // shop-choice screen would leave it.
                ShopUtils.setKdtId(1L);
                BaseApplication.instance().onLogin();
            }

            @Override
            public void onError(ErrorResponseException e) {
                System.out.println("SIGN-IN FAILED " + e.getMessage());
            }
        });
        // Gives the sign-in up to 500 × 20 ms = 10 s of looper time; it goes on even if onComplete
        // never came.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /**
     * Prints the visible texts, then renders the decor view at 720×1280 pixels, which is the
     * 360dp×640dp xhdpi configuration times xhdpi's density of 2.
     */
    private static void show(Activity screen, File png) throws Exception {
        View root = screen.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + screen.getClass().getName() + " " + texts);
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        // Loaded images fade in from their first drawing: the second drawing shows them.
        root.draw(new Canvas(bitmap));
        // 400 ms of looper time between the two drawings lets the fade-in animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth first. An invisible or gone view is skipped together with its whole
     * subtree, and empty texts are not listed.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
