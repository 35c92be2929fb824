/*
 * Tests the paged list loader and image uploads against a test server from the base class, which
 * supplies server, context and await. Coupons are put into server.store(), fetched page by page
 * through RxCommonLister, and the number of calls is read from server.calls. An image upload
 * through QiNiuService must hand its callback a URL under the server's /files/ path. Two uploads
 * through ZanUploader must fail with error code -1016: one with a token the server never issued,
 * and one whose token request a local gateway answers with 401.
 */
package com.youzan.canyin.core;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.youzan.canyin.common.remote.ApiHostSetting;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.lister.RxAbsLoader;
import com.youzan.canyin.core.lister.RxCommonLister;
import com.youzan.canyin.core.module.qiniu.QiNiuCallBack;
import com.youzan.canyin.core.module.qiniu.QiNiuService;
import com.youzan.canyin.core.remote.response.ListResponse;
import com.youzan.canyin.remote.StandInTest;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.upload.UploadFile;
import com.youzan.mobile.zanuploader.upload.UploadJob;
import com.youzan.mobile.zanuploader.upload.ZanUploadConfig;
import com.youzan.mobile.zanuploader.upload.ZanUploader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The paged list loader and the image upload, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListerAndUploadTest extends StandInTest {

    /** The coupon list as a paged call, in the form RxAbsLoader builds. */
    interface PagedCoupons {
        /**
         * The request path and the page and page_size query names that createCall fills in for
         * each page.
         */
        @GET("cy.ump.coupon.list/1.0.0/get")
        Call<ListResponse<JsonObject>> page(@Query("page") int page, @Query("page_size") int pageSize);
    }

    @Test
    public void listerPagesUntilAShortPage() throws Exception {
        // Five coupons stored under "cy.ump.coupon" with keys "1" to "5"; the LinkedHashMap keeps
        // them in insertion order, which the names assertion depends on.
        for (int i = 1; i <= 5; i++) {
            JsonObject coupon = new JsonObject();
            coupon.addProperty("name", "coupon " + i);
            server.store().computeIfAbsent("cy.ump.coupon", k -> new LinkedHashMap<String, JsonObject>()).put(String.valueOf(i), coupon);
        }
        final PagedCoupons service = CanyinCarmenServiceFactory.createService(PagedCoupons.class);
        RxCommonLister<ListResponse<JsonObject>, JsonObject> lister = new RxCommonLister<>(
                new RxAbsLoader<ListResponse<JsonObject>, JsonObject>() {
                    @Override
                    public List<JsonObject> parseItems(ListResponse<JsonObject> response) {
                        return response.response.list;
                    }

                    @Override
                    public Call<ListResponse<JsonObject>> createCall(int page, int pageSize) {
                        return service.page(page, pageSize);
                    }
                }, JsonObject.class, 2);
        List<String> names = new ArrayList<>();
        while (lister.hasMore()) {
            // A new reference for each page, so await waits for this page and not the one before.
            AtomicReference<List<JsonObject>> page = new AtomicReference<>();
            // An error is stored as an empty page so that await still returns.
            lister.load(context).subscribe(page::set, e -> page.set(new ArrayList<>()));
            await(() -> page.get() != null);
            for (JsonObject coupon : page.get()) {
                names.add(coupon.get("name").getAsString());
            }
        }
        assertEquals("[coupon 1, coupon 2, coupon 3, coupon 4, coupon 5]", names.toString());
        assertEquals(3, server.calls.size());
    }

    @Test
    public void imageUploadsAndTheCallbackGetsItsUrl() throws IOException {
        // The small image file is written to the app's cache directory before the upload starts.
        File image = new File(context.getCacheDir(), "shop.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        }
        AtomicReference<QiNiuUploadResponse> uploaded = new AtomicReference<>();
        AtomicReference<Throwable> failed = new AtomicReference<>();
        new QiNiuService(context).addFilePath(image.getPath()).setCallback(new QiNiuCallBack() {
            @Override
            public void onSuccess(QiNiuUploadResponse response, int totalCount) {
                uploaded.set(response);
            }

            @Override
            public void onError(Throwable error) {
                failed.set(error);
            }
        }).start();
        await(() -> uploaded.get() != null || failed.get() != null);
        // Uses the failure's text as the message, so a failed upload reports its error instead of
        // just null.
        assertNotNull(String.valueOf(failed.get()), uploaded.get());
        // The returned URL must begin with the server's base URL followed by /files/.
        assertTrue(uploaded.get().qiniuResponse.url, uploaded.get().qiniuResponse.url.startsWith(server.url() + "/files/"));
        assertFalse(server.calls.isEmpty());
    }

    /** The error code of a small file's upload with the key as its token (none: one is fetched). */
    private int failedUploadCode(String key) throws IOException {
        File image = new File(context.getCacheDir(), "logo.jpg");
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        AtomicReference<Throwable> failed = new AtomicReference<>();
        // A retry count of 0 makes the first failure final, and disableCompress sends the file as
        // it is. A success is recorded as an AssertionError so that await ends either way.
        ZanUploader.create(new ZanUploadConfig.Builder().cacheDir(context.getCacheDir().getPath()).retryCount(0).build())
                .upload(new UploadJob.Builder().addFiles(UploadFile.fromList(Collections.singletonList(image.getPath())))
                        .setKey(key).disableCompress().build())
                .subscribe(response -> failed.set(new AssertionError("uploaded")), failed::set);
        await(() -> failed.get() != null);
        // The cast expects the failure to be an UploadErrorException.
        return ((UploadErrorException) failed.get()).getCode();
    }

    @Test
    public void uploadWithATokenTheServerNeverGaveFails() throws IOException {
        // A key the server never handed out is used directly as the upload token.
        assertEquals(-1016, failedUploadCode("token-never-issued"));
    }

    @Test
    public void aTokenRequestTheGatewayRefusesFailsWithItsStatus() throws IOException {
        // A gateway that answers every request with 401 and no body.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
        });
        gateway.start();
        try {
            // Points the API host at the gateway and applies it, so that the token fetched for a
            // null key is requested from the gateway.
            System.setProperty(ApiHostSetting.PROPERTY, "http://127.0.0.1:" + gateway.getAddress().getPort());
            ApiHostSetting.apply();
            assertEquals(-1016, failedUploadCode(null));
        } finally {
            // Stopped in finally, so the gateway is shut down even when the assertion fails.
            gateway.stop(0);
        }
    }
}
