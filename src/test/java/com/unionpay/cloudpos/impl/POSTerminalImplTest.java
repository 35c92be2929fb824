/*
 * Checks the printer and magnetic-card-reader devices that POSTerminalImpl.getDevice returns, with
 * the terminal's context set directly. Opening a device requires its permission among the app's
 * requested permissions, which requestPermissions appends at runtime. The devices then drive the
 * WeiposImpl lattice printer and magnetic reader, whose recorded output and swipe method show what
 * reaches the hardware layer and what comes back through the listener.
 */
package com.unionpay.cloudpos.impl;

import android.content.Context;
import android.content.pm.PackageInfo;

import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationResult;
import com.unionpay.cloudpos.msr.MSRDevice;
import com.unionpay.cloudpos.msr.MSROperationResult;
import com.unionpay.cloudpos.printer.Format;
import com.unionpay.cloudpos.printer.PrinterDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** CloudPOS devices of the Weipos terminal, as an app gets them from POSTerminalImpl.getDevice. */
@RunWith(RobolectricTestRunner.class)
public class POSTerminalImplTest {
    static final String TRACK2 = "6227594325183289=17031010000001800000";
    final Context context = RuntimeEnvironment.getApplication();
    POSTerminalImpl terminal;

    @Before
    public void terminal() {
        terminal = new POSTerminalImpl();
        // getDevice needs this context, so it is set before any device is requested.
        terminal.context = context;
    }

    /** As the app's manifest would request them. */
    public static void requestPermissions(Context context, String... permissions) {
        // Edits Robolectric's mutable PackageInfo, appending to the permissions already requested.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        List<String> all = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        all.addAll(Arrays.asList(permissions));
        info.requestedPermissions = all.toArray(new String[0]);
    }

    @Test
    public void printerPrintsOnceTheAppRequestsItsPermission() throws Exception {
        PrinterDevice printer = (PrinterDevice) terminal.getDevice("cloudpos.device.printer");
        try {
            // Without the printer permission, open fails with code -5.
            printer.open();
            fail("opened without the permission");
        } catch (DeviceException e) {
            assertEquals(-5, e.getCode());
        }
        requestPermissions(context, "android.permission.CLOUDPOS_PRINTER");
        printer.open();
        Format left = new Format();
        left.setProperty("align", "left");
        // With align left the text reaches the paper unchanged; under a default Format, ABCD is
        // padded with the same run of spaces on both sides and followed by a newline.
        printer.printText(left, "合计 25.50");
        printer.printText(new Format(), "ABCD");
        printer.printTextWithFontSize(left, 24, "谢谢惠顾");
        assertEquals(1, printer.getPrinterStatus());
        printer.close();

        LatticePrinter paper = WeiposImpl.as().openLatticePrinter();
        String pad = "              ";
        assertEquals(Arrays.asList("合计 25.50", pad + "ABCD" + pad + "\n", "谢谢惠顾", "\n\n\n"), paper.printed);
        // Four submits, one for each printed entry; the three-newline entry comes after the three
        // texts.
        assertEquals(4, paper.submits);
        assertEquals("WP16000000001", terminal.getTerminalSpec().getSerialNumber());
    }

    @Test
    public void cardReaderHandsOverTheSwipedTracks() throws Exception {
        requestPermissions(context, "android.permission.CLOUDPOS_MSR");
        MSRDevice msr = (MSRDevice) terminal.getDevice("cloudpos.device.msr");
        msr.open();
        BlockingQueue<OperationResult> results = new ArrayBlockingQueue<>(4);
        // The listener adds results to the queue, so poll waits up to 5 seconds for the swipe.
        msr.startSwipeListening(results::add, 10000);
        // The second and third swipe arguments come back as getTrackBytes(1) and getTrackBytes(2).
        WeiposImpl.as().openMagneticReader().swipe(null, TRACK2, "996227594325183289");

        MSROperationResult swiped = (MSROperationResult) results.poll(5, TimeUnit.SECONDS);
        assertEquals(1, swiped.getResultCode());
        assertEquals(TRACK2, new String(swiped.getTrackData().getTrackBytes(1)));
        assertEquals("996227594325183289", new String(swiped.getTrackData().getTrackBytes(2)));
        msr.close();
    }

    @Test
    public void cardReaderHearsTheNextSwipeToo() throws Exception {
        requestPermissions(context, "android.permission.CLOUDPOS_MSR");
        MSRDevice msr = (MSRDevice) terminal.getDevice("cloudpos.device.msr");
        msr.open();
        BlockingQueue<OperationResult> results = new ArrayBlockingQueue<>(4);
        msr.startSwipeListening(results::add, 10000);
        WeiposImpl.as().openMagneticReader().swipe(null, TRACK2, null);
        assertEquals(1, ((MSROperationResult) results.poll(5, TimeUnit.SECONDS)).getResultCode());
        // The card is taken away before the next sale starts.
        Thread.sleep(200);

        // Listening starts again after the first result, and the second swipe must be delivered
        // just like the first.
        msr.startSwipeListening(results::add, 10000);
        WeiposImpl.as().openMagneticReader().swipe(null, TRACK2, null);
        MSROperationResult next = (MSROperationResult) results.poll(5, TimeUnit.SECONDS);
        assertEquals(1, next.getResultCode());
        assertEquals(TRACK2, new String(next.getTrackData().getTrackBytes(1)));
        msr.close();
    }
}
