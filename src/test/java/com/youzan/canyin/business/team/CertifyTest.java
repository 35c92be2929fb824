package com.youzan.canyin.business.team;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;
import com.youzan.canyin.business.team.ui.CertifyMainActivity;
import com.youzan.canyin.business.team.ui.CertifyMainFragment;
import com.youzan.canyin.business.team.ui.CertifyMainResultActivity;
import com.youzan.canyin.business.team.ui.CertifyQualifyActivity;
import com.youzan.canyin.business.team.ui.CertifyQualifyResultActivity;
import com.youzan.canyin.common.photo.ImagePickerActivity;
import com.youzan.mobile.zui.item.ItemEditTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Subject certification, its result and the product qualification, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest extends TeamTestSupport {

    @Before
    public void grantCamera() {
        shadowOf((Application) context).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        seed("cy.shop.certification.group", "1",
                "{\"businessList\":[{\"businessName\":\"中餐\",\"business\":\"c01\",\"isNeedQual\":0},"
                        + "{\"businessName\":\"烘焙\",\"business\":\"c02\",\"isNeedQual\":1}]}");
    }

    /** Picks a photo for a slot of the form as the user does: the chooser, its gallery button, a picture. */
    private void pickPhoto(Activity screen, int slot, String name) throws IOException {
        click(screen.findViewById(slot));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_pic_button_open_gallery));
        ShadowActivity.IntentForResult toPicker = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), toPicker.intent.getComponent().getClassName());
        File photo = new File(context.getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(toPicker.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra("selected_urls", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        idle();
    }

    /** Sends the SMS code to the shop's contact phone from the form and types what arrived. */
    private void enterSmsCode(Activity screen) {
        click(screen.findViewById(com.youzan.canyin.common.R.id.sms_certify_code_send));
        await(() -> server.smsCode(MOBILE) != null);
        type(screen.findViewById(com.youzan.canyin.common.R.id.sms_certify_code_input), server.smsCode(MOBILE));
    }

    /**
     * A shop without certification, from the app centre's route: company, owner, licence, the
     * business from the list, three photos uploaded, the SMS code checked, the form submitted.
     */
    @Test
    public void subjectCertificationUploadsPhotosAndSubmits() throws IOException, InterruptedException {
        CertifyMainActivity form = open(CertifyMainActivity.class, route("canyin://team/certify_main"));
        await(() -> shows(form, "提交认证"));
        type(form.findViewById(R.id.company_name), "小馆餐饮有限公司");
        type(form.findViewById(R.id.company_owner), "王五");
        type(form.findViewById(R.id.company_license_number), "91330100");
        // The industries load after the certification state; until they are there a tap opens nothing.
        await(() -> {
            click(form.findViewById(R.id.shop_business_type));
            return ShadowDialog.getLatestDialog() != null;
        });
        pickFromList(0);
        assertEquals("中餐", ((ItemEditTextView) form.findViewById(R.id.shop_business_type)).getText());
        pickPhoto(form, R.id.owner_photo_figure_img, "front");
        pickPhoto(form, R.id.owner_photo_emblem_img, "back");
        pickPhoto(form, R.id.company_license_img, "license");
        enterSmsCode(form);

        click(form.findViewById(R.id.certify_company_info_submit_button));
        await(form::isFinishing);
        // The last upload's progress dialog is gone, and so is the thread that turned its ring.
        Thread ring = ReflectionHelpers.getField(((CertifyMainFragment) form.getSupportFragmentManager()
                .findFragmentById(R.id.common_fragment_container)).getUploadDialog().getProgressBar(), "progressThread");
        ring.join(2000);
        assertFalse(ring.isAlive());

        JsonObject submitted = records("cy.shop.certification.group").values().stream()
                .filter(r -> r.has("company_name")).findFirst().get();
        assertEquals("小馆餐饮有限公司", submitted.get("company_name").getAsString());
        assertEquals("王五", submitted.get("id_card_name").getAsString());
        assertEquals("91330100", submitted.get("business_license").getAsString());
        assertEquals("c01", submitted.get("business").getAsString());
        assertEquals("1", submitted.get("shop_cert").getAsString());
        for (String photo : new String[]{"id_card_front_photo_uri", "id_card_back_photo_uri", "business_license_photo_uri"}) {
            assertTrue(submitted.toString(), submitted.get(photo).getAsString().contains("/files/"));
        }
    }

    /** With the form filled (photos already on the server), an empty SMS code is refused before anything is checked. */
    @Test
    public void emptySmsCodeIsRefused() {
        seed("cy.shop.certification.group", "1", "{\"businessList\":[{\"businessName\":\"中餐\",\"business\":\"c01\",\"isNeedQual\":0}],"
                + "\"subjectCert\":{\"company_name\":\"小馆餐饮有限公司\",\"id_card_name\":\"王五\",\"business_license\":\"91330100\","
                + "\"id_card_front_photo_uri\":\"https://img.example/a.jpg\",\"id_card_back_photo_uri\":\"https://img.example/b.jpg\","
                + "\"business_license_photo_uri\":\"https://img.example/c.jpg\"}}");
        CertifyMainActivity form = open(CertifyMainActivity.class, route("canyin://team/certify_main"));
        await(() -> shows(form, "91330100"));

        click(form.findViewById(R.id.certify_company_info_submit_button));
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        assertTrue(calls("kdt.auth.sms/1.0.0/valid").isEmpty());
        assertTrue(calls("cy.shop.certification.group/1.0.0/submit").isEmpty());
        assertTrue(!form.isFinishing());
    }

    /** A refused certification shows its reason; "edit again" opens the form and closes the result. */
    @Test
    public void refusedCertificationShowsReasonAndLeadsBackToTheForm() {
        seed("cy.shop.certificationinfo", "1", "{\"isQualCert\":0,\"subjectCert\":{\"status\":3,\"reason\":\"照片模糊\"}}");
        CertifyMainResultActivity result = open(CertifyMainResultActivity.class, route("canyin://team/certify_main_result"));
        await(() -> shows(result, "原因：照片模糊"));
        assertTrue(shows(result, "主体认证未通过"));

        click(result.findViewById(R.id.to_certify));
        CertifyMainActivity form = openStarted(result, CertifyMainActivity.class);
        assertTrue(result.isFinishing());
        await(() -> shows(form, "提交认证"));
    }

    /** The product qualification after a refused one: the food licence photo uploaded and submitted with the SMS code. */
    @Test
    public void qualificationUploadsTheLicenceAndSubmits() throws IOException {
        seed("cy.shop.certificationinfo", "1", "{\"isQualCert\":1,\"subjectCert\":{\"status\":2},\"qualCert\":{\"status\":3,\"reason\":\"证照过期\"}}");
        Intent toResult = new Intent(context, CertifyQualifyResultActivity.class);
        CertifyQualifyResultActivity result = open(CertifyQualifyResultActivity.class, toResult);
        await(() -> shows(result, "原因：证照过期"));
        click(result.findViewById(R.id.to_certify));
        CertifyQualifyActivity form = openStarted(result, CertifyQualifyActivity.class);
        // The label shows at once; taps count only once the certification group has loaded.
        await(() -> shows(form, "提交认证") && !((SwipeRefreshLayout) form.findViewById(R.id.swipe)).isRefreshing());

        pickPhoto(form, R.id.food_business_qualification_img, "food");
        enterSmsCode(form);
        click(form.findViewById(R.id.certify_company_info_submit_button));
        await(form::isFinishing);

        JsonObject submitted = records("cy.shop.certification.group").values().stream()
                .filter(r -> r.has("doc_url")).findFirst().get();
        assertTrue(submitted.get("doc_url").getAsString().contains("/files/"));
        assertEquals("2", submitted.get("shop_cert").getAsString());
    }
}
