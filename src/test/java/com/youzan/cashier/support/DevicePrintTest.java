/*
 * Checks under Robolectric that DeviceManager, on a device whose manufacturer is SUNMI, finds the
 * built-in printer, connects to its service and prints an order through it. The test registers an
 * IWoyouService.Stub as the service answering the bind intent, runs DeviceManager.init, waits for
 * the connection, prints four text items and then reads back what the stub recorded. Binding and
 * printing finish asynchronously, so the local await keeps idling the main looper until a
 * condition holds. The @After reset clears the DeviceManager singleton so that each test builds
 * its own.
 */
package com.youzan.cashier.support;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.model.PrintInfoList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import woyou.aidlservice.jiuiv5.IWoyouService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DevicePrintTest {

    /** The device manager is a process-wide singleton: the next test starts its own. */
    @After
    public void forgetDevices() {
        // Without this reset, the next test's DeviceManager.init would meet the instance left over
        // from this test and its printer connection.
        ReflectionHelpers.setStaticField(DeviceManager.class, "instance", null);
    }

    /**
     * On a SunMi terminal the app's start (DeviceManager.init) finds the built-in printer and
     * connects its service; an order printed through DeviceManager reaches it line by line,
     * and the cash box opens when cash was taken.
     */
    @Test
    public void anOrderPrintsOnTheBuiltInPrinter() {
        // The manufacturer is set before DeviceManager.init runs, because init is where the
        // printer lookup happens.
        ShadowBuild.setManufacturer("SUNMI");
        IWoyouService.Stub printer = new IWoyouService.Stub();
        Intent bind = new Intent("woyou.aidlservice.jiuiv5.IWoyouService").setPackage("woyou.aidlservice.jiuiv5");
        // Robolectric answers a bindService whose intent has this action and package by connecting
        // the given stub, so the intent has to match the one the app binds with.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                bind, new ComponentName("woyou.aidlservice.jiuiv5", "WoyouService"), printer);

        DeviceManager.init(RuntimeEnvironment.getApplication());
        // The SunMi printer is expected to be the first entry of the returned list.
        List<DeviceInfo> printers = DeviceManager.getInstance().getPrinters(8);
        assertEquals("SunMi", printers.get(0).getDeviceName());
        // The service connection is delivered through the main looper, so printing waits until the
        // device reports that it is connected.
        await(() -> ((IConnection) printers.get(0).getDevice()).isConnected());

        List<String> lines = Arrays.asList("Table 5  #12", "Fried rice x2   36.00", "Tea x1   8.00", "Total   44.00");
        PrintInfoList order = new PrintInfoList();
        order.printItems = new ArrayList<>();
        // Each line becomes one print item, in order; printer.printed is later compared with the
        // same list.
        for (String line : lines) {
            order.printItems.add(text(line));
        }
        AtomicReference<List<Integer>> results = new AtomicReference<>();
        // The list that the print emits is stored so that await can tell when printing has
        // finished.
        DeviceManager.getInstance().print(printers, Collections.singletonList(order), true).subscribe(results::set);
        await(() -> results.get() != null);

        // The single order is expected to produce a list holding only 0. The stub must then have
        // received exactly the four lines, one cash drawer opening and one cut.
        assertEquals(Collections.singletonList(0), results.get());
        assertEquals(lines, printer.printed);
        assertEquals(1, printer.drawerOpenings);
        assertEquals(1, printer.cuts);
    }

    private static IPrintItem text(String line) {
        // Each item ignores its four arguments and always returns the same GB2312 bytes of its
        // line. The lines are plain ASCII, so the bytes are the same as the text.
        return (pagerType, printerClass, format, protocol) -> line.getBytes(Charset.forName("GB2312"));
    }

    /**
     * Polls every 5 ms and idles the main looper on each round so that posted callbacks run,
     * failing after 10000 ms. An interrupted sleep becomes an AssertionError.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("not done in time");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
