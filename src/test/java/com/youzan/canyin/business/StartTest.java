package com.youzan.canyin.business;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.youzan.benedict.model.TokenInfoItem;
import com.youzan.benedict.util.BenedictAccountPref;
import com.youzan.canyin.R;
import com.youzan.canyin.business.account.ui.ChangePasswordActivity;
import com.youzan.canyin.business.account.ui.CountryListActivity;
import com.youzan.canyin.business.account.ui.LoginActivity;
import com.youzan.canyin.business.account.ui.RegisterActivity;
import com.youzan.canyin.business.launcher.ui.GuideActivity;
import com.youzan.canyin.business.launcher.ui.LaunchActivity;
import com.youzan.canyin.business.main.common.ui.PrepareActivity;
import com.youzan.canyin.remote.StandInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start-up, login and register, through the app's own screens and routes, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends StandInTest {

    /**
     * Runs before each test, so no screen stops at a runtime permission check.
     */
    @Before
    public void grantStartPermissions() {
        shadowOf(RuntimeEnvironment_app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Relies on the shared context being the Application, which shadowOf needs to grant
     * permissions and to read activities started from the application.
     */
    private android.app.Application RuntimeEnvironment_app() {
        return (android.app.Application) context;
    }

    /** The screen an intent of the app opens, by the manifest's routes. */
    private String screenOf(Intent intent) {
        // Returns null when no manifest entry handles the intent.
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    private <A extends Activity> A open(Class<A> screen, Intent intent) {
        // Builds from a copy, so the activity cannot change the intent the test still compares.
        return Robolectric.buildActivity(screen, new Intent(intent)).setup().get();
    }

    /**
     * An ACTION_VIEW of the URI, limited to this package, so only the app's own routes can match
     * it.
     */
    private Intent route(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(context.getPackageName());
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Idling after the click runs the work the click posted to the main thread before the test
     * looks again.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void launchWhenLoggedOutReachesTheGuide() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Gives the launch screen 600 ms of looper time before checking which screen it started.
        idleFor(600);
        assertEquals(GuideActivity.class.getName(), screenOf(shadowOf(launch).getNextStartedActivity()));
        assertTrue(launch.isFinishing());
    }

    /** The guide's login button, then the login form; the guide then goes on to prepare. */
    @Test
    public void loginWithPasswordReachesPrepare() {
        seedAccount("13900000011", "abcd1234");
        GuideActivity guide = open(GuideActivity.class, route("canyin://app/guide"));
        click(guide, R.id.guide_btn_login);
        // The guide starts login for a result; its intent is kept, both to build the login screen
        // and to return the result to the guide.
        ShadowActivity.IntentForResult toLogin = shadowOf(guide).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), screenOf(toLogin.intent));

        LoginActivity login = open(LoginActivity.class, toLogin.intent);
        type(login, R.id.login_account, "13900000011");
        type(login, R.id.login_password, "abcd1234");
        click(login, R.id.login_button);
        await(login::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());

        // Feeding the login's result back to the guide is what makes the guide go on to prepare.
        shadowOf(guide).receiveResult(toLogin.intent, Activity.RESULT_OK, shadowOf(login).getResultIntent());
        assertEquals(PrepareActivity.class.getName(), screenOf(shadowOf(guide).getNextStartedActivity()));
        assertTrue(BenedictAccountPref.isLogined(context));
    }

    @Test
    public void wrongPasswordShowsTheErrorOnTheLoginScreen() {
        seedAccount("13900000012", "abcd1234");
        LoginActivity login = open(LoginActivity.class, route("canyin://account/login"));
        type(login, R.id.login_account, "13900000012");
        type(login, R.id.login_password, "wrong1234");
        click(login, R.id.login_button);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("account or password wrong",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(BenedictAccountPref.isLogined(context));
    }

    /** The eye beside the password shows what was typed, and a second tap masks it again. */
    @Test
    public void passwordEyeShowsThenMasksThePassword() {
        LoginActivity login = open(LoginActivity.class, route("canyin://account/login"));
        type(login, R.id.login_password, "abcd1234");
        EditText password = (EditText) login.findViewById(R.id.login_password);
        // Each tap toggles the field's transformation method: the first removes the password
        // masking, the second restores it.
        click(login, R.id.pwd_switch);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.pwd_switch);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    /** Phone, SMS code from the stand-in, password; register signs in and the guide goes on to prepare. */
    @Test
    public void registerWithAnSmsCodeReachesPrepare() {
        GuideActivity guide = open(GuideActivity.class, route("canyin://app/guide"));
        click(guide, R.id.guide_btn_register);
        ShadowActivity.IntentForResult toRegister = shadowOf(guide).getNextStartedActivityForResult();
        RegisterActivity register = open(RegisterActivity.class, toRegister.intent);

        type(register, R.id.register_account, "13900000013");
        click(register, R.id.register_button_step1);
        await(() -> server.smsCode("13900000013") != null);
        // Lets main-thread work queued after the send run before the code is typed into step two.
        idleFor(100);
        type(register, R.id.register_verification_code, server.smsCode("13900000013"));
        click(register, R.id.register_button_step2);
        // Step three appears only after the code was verified.
        await(() -> register.findViewById(R.id.register_step3_layout).isShown());
        type(register, R.id.register_password, "abcd1234");
        type(register, R.id.register_password_confirm, "abcd1234");
        click(register, R.id.register_button_step_finish);
        await(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        shadowOf(guide).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals(PrepareActivity.class.getName(), screenOf(shadowOf(guide).getNextStartedActivity()));
        assertTrue(BenedictAccountPref.isLogined(context));
    }

    @Test
    public void registerRefusesAnEmptyAccount() {
        RegisterActivity register = open(RegisterActivity.class, route("canyin://account/register"));
        click(register, R.id.register_button_step1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.register_account_cannot_be_empty),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // An empty call log shows the empty account was refused on the device, before any request.
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() {
        signedIn("13900000014", "abcd1234");
        ChangePasswordActivity screen = open(ChangePasswordActivity.class, route("canyin://account/change_password"));
        type(screen, R.id.original_password, "abcd1234");
        type(screen, R.id.new_password, "efgh5678");
        type(screen, R.id.confirm_password, "efgh5678");
        click(screen, R.id.change_password_button);
        await(screen::isFinishing);
        // null means the sign-in with the new password succeeded.
        assertNull(signIn("13900000014", "efgh5678"));
    }

    /** The country list, from the stand-in, hands the picked code to the login form. */
    @Test
    public void countryCodeListPicksACodeIntoTheLoginForm() {
        JsonObject record = new JsonObject();
        record.add("data", new JsonParser().parse("[{\"category\":\"A\",\"data\":[{\"code\":\"+61\",\"name\":\"Australia\"}]}]"));
        server.store().computeIfAbsent("account.countryCode.CountryCodeService", k -> new LinkedHashMap<String, JsonObject>()).put("1", record);
        LoginActivity login = open(LoginActivity.class, route("canyin://account/login"));
        // Switches the form to an overseas account, which offers the country picker.
        click(login, R.id.login_overseas_account);
        click(login, R.id.country_select_layout);
        ShadowActivity.IntentForResult toList = shadowOf(login).getNextStartedActivityForResult();
        CountryListActivity list = open(CountryListActivity.class, toList.intent);
        RecyclerView countries = (RecyclerView) list.findViewById(R.id.country_list);
        // The stored list has one category with one country, so the test waits for two rows and
        // later taps the second, the Australia entry.
        await(() -> countries.getAdapter().getItemCount() == 2);
        // A RecyclerView creates its child views only on layout, so without measure and layout
        // getChildAt would find nothing to click.
        countries.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        countries.layout(0, 0, 1080, 1920);
        countries.getChildAt(1).performClick();
        assertTrue(list.isFinishing());

        shadowOf(login).receiveResult(toList.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // The picked country shows as its name, two spaces, then its code.
        assertEquals("Australia  +61", ((TextView) login.findViewById(R.id.country_selected)).getText().toString());
    }

    /** A refresh token the server no longer knows: launch ends in the guide asking to log in again. */
    @Test
    public void expiredTokenOnLaunchLeadsToRelogin() {
        TokenInfoItem stale = new TokenInfoItem();
        stale.setAccessToken("stale-access");
        stale.setRefreshToken("stale-refresh");
        BenedictAccountPref.saveTokenInfo(context, stale);
        // Marked as logged in, so launch tries to refresh rather than go straight to the guide.
        BenedictAccountPref.setLogined(context);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        // The failed refresh clears the login flag; once it is cleared, the relogin intent has
        // been started.
        await(() -> !BenedictAccountPref.isLogined(context));
        // The relogin screen is started from the application, so it is read from the application's
        // shadow, not from the launch activity.
        Intent relogin = shadowOf(RuntimeEnvironment_app()).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), screenOf(relogin));
        assertEquals(context.getString(R.string.login_again), relogin.getStringExtra("relogin_dialog_title"));
    }
}
