package com.youzan.canyin.business.device;

import android.content.Context;
import android.content.Intent;

import com.youzan.canyin.business.device.remote.PrinterService;
import com.youzan.canyin.common.print.AvailablePrinterCallback;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.print.PrinterWrapper;
import com.youzan.canyin.common.print.RemotePrinterEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanrouter.ZanRouterUri;
import com.youzan.mobile.zanrouter.ZanURLRouter;
import com.youzan.router.annotation.Call;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The device module's calls for other modules (Navigator.invoke by method name): the printers,
 * their settings and printing.
 */
public class RemoteCall {

    /**
     * The shop's available network printers (from the server) and this device's ready printers.
     * onStart comes first; then onAvailable with the printers, or, when there are none, onError
     * and onFinish. Callbacks run on the main thread.
     */
    @Call
    public static void getAvailablePrinters(Context context, final AvailablePrinterCallback callback) {
        // The device manager must be started before LocalPrinters.available is read below.
        DeviceManager.init(context);
        // Called at once, before the request goes out.
        callback.onStart();
        CanyinCarmenServiceFactory.createService(PrinterService.class).getPrinters()
                .compose(new RemoteTransformerWrapper<RemoteResponse<List<RemotePrinterEntity>>>(context))
                .map(new Func1<RemoteResponse<List<RemotePrinterEntity>>, List<RemotePrinterEntity>>() {
                    @Override
                    public List<RemotePrinterEntity> call(RemoteResponse<List<RemotePrinterEntity>> response) {
                        return response.response;
                    }
                })
                // Without the server's list the device's own printers still print.
                .onErrorReturn(new Func1<Throwable, List<RemotePrinterEntity>>() {
                    @Override
                    public List<RemotePrinterEntity> call(Throwable throwable) {
                        return null;
                    }
                })
                .subscribe(new Action1<List<RemotePrinterEntity>>() {
                    @Override
                    public void call(List<RemotePrinterEntity> remotePrinters) {
                        List<PrinterWrapper> printers = new ArrayList<>();
                        if (remotePrinters != null) {
                            for (RemotePrinterEntity printer : remotePrinters) {
                                // Network printers that are not available are dropped.
                                if (printer.isAvailable()) {
                                    printers.add(new PrinterWrapper(printer));
                                }
                            }
                        }
                        // Network printers come first in the list, then the device's own.
                        for (DeviceInfo printer : LocalPrinters.available()) {
                            printers.add(new PrinterWrapper(printer));
                        }
                        // onFinish is called only on this path; with printers only onAvailable
                        // runs.
                        if (printers.isEmpty()) {
                            callback.onError();
                            callback.onFinish();
                        } else {
                            callback.onAvailable(printers);
                        }
                    }
                });
    }

    /** This device's printers that print now (enabled and connected); never null. */
    @Call
    public static List<DeviceInfo> getLocalAvailablePrinters() {
        return LocalPrinters.available();
    }

    /** The settings of one of this device's printers, kept on the device; never null. */
    @Call
    public static PanzerPrinterSettingsEntity getLocalPrinterSettings(DeviceInfo printer) {
        return LocalPrinters.settings(printer);
    }

    @Call
    public static void showNoAvailablePrinterDialog(Context context) {
        // Uses the default message.
        showNoAvailablePrinterDialog(context, context.getString(R.string.device_no_available_printer_message));
    }

    /** Says why nothing prints, and offers the printer list. */
    @Call
    public static void showNoAvailablePrinterDialog(final Context context, String message) {
        DialogUtil.showConfirmDialog(context, context.getString(R.string.device_no_available_printer), message,
                context.getString(R.string.goto_set), context.getString(R.string.cancel_cy),
                new DialogUtil.OnClickListener() {
                    @Override
                    public void onClick() {
                        ZanURLRouter.from(context)
                                .setAction(Intent.ACTION_VIEW)
                                .setUri(ZanRouterUri.scheme("canyin").host("device").path("printer_list"))
                                .navigate();
                    }
                }, null, true);
    }

    /** Has a network printer print the order (its number and page type). */
    @Call
    public static void print(Context context, RemotePrinterEntity printer, String orderNumber, String printPageType,
                             final PrintCallback callback) {
        // The callback may be null; success means only that the server accepted the request.
        CanyinCarmenServiceFactory.createService(PrinterService.class)
                .printOnRemote(printer.printerId, printer.deviceKey, orderNumber, printPageType)
                .compose(new RemoteTransformerWrapper<BaseResponse>(context))
                .subscribe(new Action1<BaseResponse>() {
                    @Override
                    public void call(BaseResponse response) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /** Prints the order (its business type and unique number) on one of this device's printers. */
    @Call
    public static void print(Context context, String source, String orderNumber, int printType, int printDetail,
                             DeviceInfo printer, PrintCallback callback) {
        LocalPrinters.printOrder(context, source, orderNumber, printType, printDetail, printer, callback);
    }

    /** The orders (unique numbers joined by commas) count as printed on this device. */
    @Call
    public static void localPrintSuccess(Context context, String uniqueNos) {
        LocalPrinters.reportPrinted(context, uniqueNos);
    }
}
