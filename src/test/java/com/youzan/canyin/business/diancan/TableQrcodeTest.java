/*
 * Tests the QR-code export from the table management screen, both saved to the device and sent by
 * e-mail. Setup builds a small zip in memory, serves it from a local HTTP server, and selects all
 * three seeded tables. Each export opens a web-page activity, and the test makes that page's
 * bridge call itself through pageHandsOver to supply the zip's link. The save path then leads to
 * the unzip service, and the mail path leads to the server's send call. The file server is stopped
 * after each test.
 */
package com.youzan.canyin.business.diancan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;
import com.youzan.canyin.business.diancan.service.UnzipQrcodeService;
import com.youzan.canyin.business.diancan.ui.DownloadQrcodeZipActivity;
import com.youzan.canyin.business.diancan.ui.SendQrcodeZipActivity;
import com.youzan.canyin.common.web.jsbridge.CyWebViewFragment;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.fringe.entrance.CompatInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tables' QR codes, chosen on the table management screen: saved as a zip and unzipped, or sent by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class TableQrcodeTest extends DiancanStandInTest {

    /** The zip that the download page hands over: one image per table. */
    private HttpServer files;

    /**
     * Set by the setup with every table already chosen, so each test starts at the export choice.
     */
    private Activity manage;

    @Before
    public void chooseAllTables() throws IOException {
        // Each entry is named after a table with a .png suffix and holds only the table number's
        // bytes. The unzip check looks only at file names.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String table : new String[]{"A1", "A2", "B1"}) {
                out.putNextEntry(new ZipEntry(table + ".png"));
                out.write(table.getBytes());
                out.closeEntry();
            }
        }
        // Binding to port 0 on the loopback address lets the system pick a free port, which is
        // read later from getAddress.
        files = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Only /qrcodes.zip has a handler, so other paths get the server's 404, which the failure
        // test relies on.
        files.createContext("/qrcodes.zip", exchange -> {
            // The content length is the zip's exact byte count, and the body is written in one go
            // below.
            exchange.sendResponseHeaders(200, zip.size());
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(zip.toByteArray());
            }
        });
        files.start();

        signedIn("13800000014", "secret123");
        seedTables();
        manage = open(route("canyin://diancan/table_manage"));
        // The board must show B1 before the export buttons are tapped, so all three tables are
        // loaded, and "已选3个" confirms three chosen.
        await(() -> shows(manage, "B1"));
        click(manage, "下载点餐二维码");
        click(manage, "全选");
        assertTrue(shows(manage, "已选3个"));
    }

    @After
    public void stopFiles() {
        // Stopping at once, with no delay, frees the port before the next test's setup opens a new
        // server.
        files.stop(0);
    }

    /** The hidden page answers with the zip's link through the bridge (putData "url"). */
    private static void pageHandsOver(Activity screen, String url) {
        // The page fragment lives in the screen's common fragment container.
        CyWebViewFragment page = (CyWebViewFragment) ((android.support.v4.app.FragmentActivity) screen)
                .getSupportFragmentManager().findFragmentById(R.id.common_fragment_container);
        Object androidJS = shadowOf(page.getWebView()).getJavascriptInterface("androidJS");
        // The JSON is built by hand, so url must contain no quotes or backslashes.
        assertTrue(((CompatInterface) androidJS).call("putData", "{\"datatype\":\"url\",\"url\":\"" + url + "\"}"));
    }

    @Test
    public void qrcodesAreSavedAsAZipAndUnzipped() {
        // Permission is granted first because the save writes to external storage.
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(manage, "保存到手机");
        DownloadQrcodeZipActivity download = next(manage);
        String page = download.getIntent().getStringExtra("EXTRA_URL");
        // The download page's URL names the chosen tables.
        assertTrue(page, page.contains("/tool/download/tables") && page.contains("A1") && page.contains("B1"));

        pageHandsOver(download, "http://127.0.0.1:" + files.getAddress().getPort() + "/qrcodes.zip");
        await(download::isFinishing);
        // After the download the screen finishes and starts the unzip service. Robolectric records
        // started services without running them, so the test builds and runs it by hand below.
        Intent unzip = shadowOf(download).getNextStartedService();
        assertEquals(UnzipQrcodeService.class.getName(), unzip.getComponent().getClassName());

        Robolectric.buildIntentService(UnzipQrcodeService.class, unzip).create().handleIntent();
        File folder = new File(FileUtil.createContentDir("点餐二维码"));
        // The unzipped files land in a subfolder of the content folder, and the test waits until
        // the first subfolder holds B1.png.
        await(() -> folder.listFiles().length > 0 && new File(folder.listFiles()[0], "B1.png").exists());
    }

    /** A link that the file server does not have: the failure is posted as a notification, and the app stays up. */
    @Test
    public void failedDownloadIsPostedAsANotification() {
        // A throwable that reaches the main thread's uncaught handler is collected in this list
        // instead of ending the test, so a crash shows up as a non-empty list.
        List<Throwable> crashes = new ArrayList<>();
        Thread main = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = main.getUncaughtExceptionHandler();
        main.setUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        shadowOf((Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(manage, "保存到手机");
        DownloadQrcodeZipActivity download = next(manage);
        try {
            pageHandsOver(download, "http://127.0.0.1:" + files.getAddress().getPort() + "/missing.zip");
            await(download::isFinishing);
        } finally {
            // The old handler is restored in finally, so later tests are unaffected even if the
            // wait fails.
            main.setUncaughtExceptionHandler(handler);
        }
        assertEquals(Collections.emptyList(), crashes);
        // The first notification posted is expected to be the failure, with the text "下载失败".
        Notification failed = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("下载失败", failed.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void qrcodesAreSentToTheEmailGiven() {
        click(manage, "发送到邮箱");
        SendQrcodeZipActivity send = next(manage);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText email = (EditText) dialog.findViewById(R.id.email_input);
        // The first address has no domain part, so the dialog refuses it with a toast and the
        // screen stays on the dialog.
        email.setText("owner@");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertEquals("邮箱地址格式不正确", ShadowToast.getTextOfLatestToast());

        email.setText("owner@example.com");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // This link need not be reachable, because the e-mail path only passes it on, as loadUrl
        // in the send call.
        pageHandsOver(send, "http://127.0.0.1/qrcodes.zip");
        await(() -> called("cy.table.email/1.0.0/send", "email", "owner@example.com"));
        assertTrue(called("cy.table.email/1.0.0/send", "loadUrl", "http://127.0.0.1/qrcodes.zip"));
        await(send::isFinishing);
        // Sending finishes the screen with a "已发送" toast.
        assertEquals("已发送", ShadowToast.getTextOfLatestToast());
    }
}
