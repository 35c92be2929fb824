/*
 * Exercises the shop management screen and the shop info screens reached from it, with each test
 * seeding the order state and certification records those screens read. openManagement waits until
 * the shop name shows and both the buyStatus and certificationinfo reads have reached the server,
 * so later taps see the loaded state. The phone, address and hours tests follow a result round
 * trip. The child screen saves to the server, the test hands its result intent back to the info
 * screen, and that screen must then show the new value.
 */
package com.youzan.canyin.business.team;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.youzan.canyin.business.team.ui.AdminListActivity;
import com.youzan.canyin.business.team.ui.CertifyMainActivity;
import com.youzan.canyin.business.team.ui.CertifyMainResultActivity;
import com.youzan.canyin.business.team.component.ServiceTimeItem;
import com.youzan.canyin.business.team.ui.ContactNumberRequestActivity;
import com.youzan.canyin.business.team.ui.MapWebViewActivity;
import com.youzan.canyin.business.team.ui.ShopDecorationActivity;
import com.youzan.canyin.business.team.ui.TeamInfoActivity;
import com.youzan.canyin.business.team.ui.TeamManagementActivity;
import com.youzan.canyin.business.team.ui.TeamRequestServiceTimeActivity;
import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.common.activity.WebViewActivity;
import com.youzan.canyin.common.url.URLHelper;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.fringe.entrance.CompatInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shop management from the settings' route, the shop info and its phone, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TeamManagementTest extends TeamTestSupport {

    @Before
    public void shopPhone() {
        ShopUtils.setShopPhone("13800001111");
    }

    private TeamManagementActivity openManagement(String buyStatus, String certification) {
        seed("cy.shop.buyStatus", "1", buyStatus);
        seed("cy.shop.certificationinfo", "1", certification);
        TeamManagementActivity management = open(TeamManagementActivity.class, route("canyin://team/management"));
        // The name alone is not enough to wait on, since it is set locally at sign-in and can show
        // before either request has been made.
        await(() -> shows(management, "小馆") && !calls("cy.shop.buyStatus/1.0.0/get").isEmpty()
                && !calls("cy.shop.certificationinfo/1.0.0/get").isEmpty());
        return management;
    }

    /** The shop with its order state and certification state; each row opens its screen. */
    @Test
    public void managementShowsTheShopAndOpensItsScreens() {
        // Certification status 0 reads as under review (认证审核中), which the next wait checks.
        TeamManagementActivity management = openManagement("{\"msg\":\"营业中\"}", "{\"subjectCert\":{\"status\":0}}");
        await(() -> shows(management, "营业中") && shows(management, "认证审核中"));

        // openStarted takes the next started intent, so each row's screen is read right after its
        // click and before the next row is tapped.
        click(management.findViewById(R.id.team_management_shop));
        TeamInfoActivity info = openStarted(management, TeamInfoActivity.class);
        assertTrue(shows(info, "小馆") && shows(info, "13800001111"));
        click(management.findViewById(R.id.team_management_admin));
        openStarted(management, AdminListActivity.class);
        click(management.findViewById(R.id.team_management_order));
        openStarted(management, ShopDecorationActivity.class);
        click(management.findViewById(R.id.team_management_certify));
        openStarted(management, CertifyMainActivity.class);
    }

    /** A closed shop gets no decoration: the dialog offers the order page of the answer instead. */
    @Test
    public void closedShopIsSentToTheOrderPage() {
        // A buyStatus answer with a redirect_url is the closed case: tapping decoration starts
        // nothing and shows a dialog instead.
        TeamManagementActivity management = openManagement(
                "{\"msg\":\"已打烊\",\"redirect_url\":\"https://shop.example/renew\"}", "{\"subjectCert\":{\"status\":0}}");
        await(() -> shows(management, "已打烊"));
        click(management.findViewById(R.id.team_management_order));
        // Nothing may be started before the dialog is confirmed.
        assertNull(shadowOf(management).getNextStartedActivity());
        assertEquals("店铺已打烊，订购服务后才能装修店铺", dialogMessage());
        confirmDialog();
        Intent page = shadowOf(management).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), context.getPackageManager().resolveActivity(page, 0).activityInfo.name);
        // The confirmed dialog opens the redirect_url in the web view screen. startsWith allows
        // the app to add text after that address.
        assertTrue(page.getDataString(), page.getDataString().startsWith("https://shop.example/renew"));
    }

    /** A refused certification opens its result, not the form. */
    @Test
    public void refusedCertificationOpensItsResult() {
        // Status 3 with a reason is the refused state. The row then reads 认证失败 (failed) and leads
        // to the result screen instead of the form.
        TeamManagementActivity management = openManagement("{\"msg\":\"营业中\"}", "{\"subjectCert\":{\"status\":3,\"reason\":\"照片模糊\"}}");
        await(() -> shows(management, "认证失败"));
        click(management.findViewById(R.id.team_management_certify));
        openStarted(management, CertifyMainResultActivity.class);
    }

    /** The shop's phone changed to a land line from the shop info: saved on the server, shown on return. */
    @Test
    public void shopPhoneChangeIsSavedAndShown() {
        TeamInfoActivity info = open(TeamInfoActivity.class, new Intent(context, TeamInfoActivity.class));
        click(info.findViewById(R.id.team_info_phone));
        ShadowActivity.IntentForResult toPhone = shadowOf(info).getNextStartedActivityForResult();
        ContactNumberRequestActivity phone = open(ContactNumberRequestActivity.class, toPhone.intent);
        assertTrue(shows(phone, "手机") && shows(phone, "13800001111"));

        click(phone.findViewById(R.id.number_type));
        // Item 1 of the type list switches the phone from mobile to a land line, which needs an
        // area code.
        pickFromList(1);
        type(phone.findViewById(R.id.number_content), "88886666");
        click(phone.findViewById(R.id.save));
        // Without the area code the save is refused with a toast, and no update request is sent.
        assertEquals("请输入区号", ShadowToast.getTextOfLatestToast());
        assertTrue(calls("cy.shop/1.0.0/update").isEmpty());

        type(phone.findViewById(R.id.number_code), "0571");
        click(phone.findViewById(R.id.save));
        await(phone::isFinishing);
        // The area code and number are joined by a hyphen into one phone value: 0571 and 88886666
        // give 0571-88886666.
        assertEquals("0571-88886666", calls("cy.shop/1.0.0/update").get(0).params.get("phone"));
        // Robolectric does not deliver results between activities by itself, so the phone screen's
        // result intent is handed back by hand.
        shadowOf(info).receiveResult(toPhone.intent, Activity.RESULT_OK, shadowOf(phone).getResultIntent());
        assertTrue(shows(info, "0571-88886666"));
        // The stored shop phone is updated as well, so other screens that read ShopUtils see the
        // new number.
        assertEquals("0571-88886666", ShopUtils.getShopPhone());
    }

    /** The shop's phone screen recreated (as on a rotation) shows the phone again. */
    @Test
    public void shopPhoneScreenShowsThePhoneAfterRecreation() {
        TeamInfoActivity info = open(TeamInfoActivity.class, new Intent(context, TeamInfoActivity.class));
        click(info.findViewById(R.id.team_info_phone));
        Intent toPhone = shadowOf(info).getNextStartedActivityForResult().intent;
        // setup runs create, start and resume. recreate then destroys the screen and builds it
        // again from its saved state, and that state must bring back the phone and its type.
        ActivityController<ContactNumberRequestActivity> phone = Robolectric.buildActivity(ContactNumberRequestActivity.class, toPhone).setup();
        phone.recreate();
        assertTrue(shows(phone.get(), "手机") && shows(phone.get(), "13800001111"));
        // Ending the lifecycle here releases the screen before the next test.
        phone.pause().stop().destroy();
    }

    /** The address (map, saving mode) and the hours (saving editor) from the shop info: saved on the server, shown on return. */
    @Test
    public void shopAddressAndHoursAreSavedAndShown() {
        // Gson's lenient parsing accepts the single quotes. Weeks 1 to 7 with one range are what
        // the info screen renders as every day 09:00-21:00.
        seed("cy.shop", "701", "{'kdt_id':701,'address':'文三路1号','weeks':['1','2','3','4','5','6','7'],"
                + "'times':[{'startTime':'09:00','endTime':'21:00'}]}");
        seed("cy.takeaway.config", "1", "{'isThirdDelivery':0}");
        await(() -> URLHelper.Youzan.getWapUrl() != null);
        TeamInfoActivity info = open(TeamInfoActivity.class, new Intent(context, TeamInfoActivity.class));
        await(() -> shows(info, "文三路1号") && shows(info, "每天 09:00-21:00"));

        click(info.findViewById(R.id.team_info_address));
        ShadowActivity.IntentForResult toMap = shadowOf(info).getNextStartedActivityForResult();
        MapWebViewActivity map = open(MapWebViewActivity.class, toMap.intent);
        // The map page itself does not run. The test calls the androidJS bridge directly with the
        // address record a page would put: province, city, area code, district, street and
        // coordinates.
        Object androidJS = shadowOf(((CyWebViewFragment) map.getFragment()).getWebView()).getJavascriptInterface("androidJS");
        ((CompatInterface) androidJS).call("putData", "{\"datatype\":\"baidu_map_store_address\",\"province\":\"浙江省\","
                + "\"city\":\"杭州市\",\"areacode\":\"330106\",\"district\":\"西湖区\",\"address\":\"文二路2号\",\"lng\":\"120.1\",\"lat\":\"30.2\"}");
        idle();
        // Taking this dialog's negative button is the path that saves the address and finishes the
        // map screen with a result.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        await(map::isFinishing);
        shadowOf(info).receiveResult(toMap.intent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        await(() -> shows(info, "文二路2号"));

        click(info.findViewById(R.id.team_info_service_time));
        ShadowActivity.IntentForResult toHours = shadowOf(info).getNextStartedActivityForResult();
        TeamRequestServiceTimeActivity hours = open(TeamRequestServiceTimeActivity.class, toHours.intent);
        ((ServiceTimeItem) ((ViewGroup) hours.findViewById(R.id.team_service_time_container)).getChildAt(0)).setTimes("10:00", "22:00");
        click(hours.findViewById(R.id.team_service_time_save));
        await(hours::isFinishing);
        shadowOf(info).receiveResult(toHours.intent, Activity.RESULT_OK, shadowOf(hours).getResultIntent());
        // The weeks stay 1 to 7, so the new range shows as every day 10:00-22:00.
        await(() -> shows(info, "每天 10:00-22:00"));
    }
}
