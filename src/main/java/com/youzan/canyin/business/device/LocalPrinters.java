/*
 * Wraps DeviceManager printers in static helpers: all and available list them, settings and
 * saveSettings keep one JSON settings entity per printer address in SharedPreferences, and the
 * print paths turn text into print blocks. printOrder fetches an order's print data, ticket
 * formats it into a header block and a body block, print sends them to the one printer, and a
 * first result code of 0 leads to reportPrinted. reportPrinted marks the orders printed in
 * LocalPrintOrderManager before telling the server.
 */
package com.youzan.canyin.business.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youzan.canyin.business.device.remote.PrinterService;
import com.youzan.canyin.common.print.LocalPrintOrderManager;
import com.youzan.canyin.common.print.PanzerPrintGoodsEntity;
import com.youzan.canyin.common.print.PanzerPrintOrderEntity;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.JsonUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.core.Format;
import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.model.PrintInfoList;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * The printers of this device (DeviceManager: the built-in one and the Bluetooth ones), their
 * settings kept on the device, and the tickets printed on them.
 */
public class LocalPrinters {

    /** DeviceManager.getPrinters conditions: offline, online. */
    private static final int OFFLINE = 1;
    /**
     * Combined as OFFLINE | ONLINE, which is 1 | 2 = 3, to ask for printers in both conditions.
     */
    private static final int ONLINE = 2;
    /**
     * Name of the SharedPreferences file holding the per-printer settings JSON.
     */
    private static final String SETTINGS = "device_printer_settings";
    /**
     * Drawn between ticket sections and at the end of the test page.
     */
    private static final String DIVIDER = "--------------------------------";

    /** Every printer the device manager knows; none before it starts. */
    public static List<DeviceInfo> all() {
        DeviceManager manager = DeviceManager.getInstance();
        // A null manager gives a new empty list instead of failing.
        return manager == null ? new ArrayList<DeviceInfo>() : manager.getPrinters(OFFLINE | ONLINE);
    }

    /** The printers that print now: enabled and connected. */
    public static List<DeviceInfo> available() {
        List<DeviceInfo> printers = new ArrayList<>();
        // Builds a new list each call, keeping only printers whose isReady is true.
        for (DeviceInfo printer : all()) {
            if (printer.isReady()) {
                printers.add(printer);
            }
        }
        return printers;
    }

    private static SharedPreferences preferences() {
        // Uses the application instance as context, so callers need not pass one.
        return BaseApplication.instance().getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
    }

    /** The printer's settings, the defaults until they are changed. */
    public static PanzerPrinterSettingsEntity settings(DeviceInfo printer) {
        // The key is the printer's device address; when nothing is stored or fromJson yields null,
        // a new entity with its default values is returned.
        PanzerPrinterSettingsEntity settings = JsonUtil.fromJson(
                preferences().getString(printer.getDevice().getAddress(), null), PanzerPrinterSettingsEntity.class);
        return settings != null ? settings : new PanzerPrinterSettingsEntity();
    }

    public static void saveSettings(DeviceInfo printer, PanzerPrinterSettingsEntity settings) {
        // Overwrites the whole entity for that address; apply writes to disk in the background.
        preferences().edit().putString(printer.getDevice().getAddress(), JsonUtil.toJson(settings)).apply();
    }

    /**
     * Reads what to print for the order from the server and prints it on the printer; a success
     * marks the order printed, here and on the server. The callback may be null.
     */
    public static void printOrder(final Context context, final String source, final String orderNumber,
                                  int printType, int printDetail, final DeviceInfo printer,
                                  final PrintCallback callback) {
        // The order's print data is fetched from the server, flatMap hands it to the printer, and
        // the printer's result codes reach the subscriber.
        CanyinCarmenServiceFactory.createService(PrinterService.class)
                .getPrintOrder(source, orderNumber, printType, printDetail)
                .compose(new RemoteTransformerWrapper<RemoteResponse<PanzerPrintOrderEntity>>(context))
                .flatMap(new Func1<RemoteResponse<PanzerPrintOrderEntity>, Observable<List<Integer>>>() {
                    @Override
                    public Observable<List<Integer>> call(RemoteResponse<PanzerPrintOrderEntity> response) {
                        // ticket reads fields of response.response directly, so the response must
                        // carry an order body.
                        return print(printer, ticket(context, source, orderNumber, response.response));
                    }
                })
                .subscribe(new Action1<List<Integer>>() {
                    @Override
                    public void call(List<Integer> results) {
                        // Only the first code is read because exactly one printer is targeted; 0
                        // means printed.
                        boolean printed = results.get(0) == 0;
                        if (printed) {
                            // The order is marked printed before the callback runs, and only on
                            // success.
                            reportPrinted(context, orderNumber);
                        }
                        if (callback != null) {
                            if (printed) {
                                callback.onSuccess();
                            } else {
                                callback.onFailure();
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // A failure in either the fetch or the print ends here with onFailure and
                        // no printed mark.
                        if (callback != null) {
                            callback.onFailure();
                        }
                    }
                });
    }

    /** A short page with the printer's name and the time; one result code, 0 when printed. */
    public static Observable<List<Integer>> printTestPage(Context context, DeviceInfo printer) {
        // Returns the print Observable without subscribing; the caller's subscription drives the
        // printing.
        return print(printer, Arrays.asList(
                lines(new Format().setAlign(1).setSize(2), context.getString(R.string.device_test_page_title)),
                lines(new Format(), printer.getDeviceName(),
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), DIVIDER)));
    }

    /**
     * Marks the orders (numbers joined by commas) printed on this device, so that auto-printing
     * skips them, and tells the server.
     */
    public static void reportPrinted(Context context, String uniqueNos) {
        List<String> orders = new ArrayList<>();
        // Empty pieces are dropped locally, so "a,,b," marks a and b, while the server still gets
        // the original string.
        for (String uniqueNo : uniqueNos.split(",")) {
            if (!TextUtils.isEmpty(uniqueNo)) {
                orders.add(uniqueNo);
            }
        }
        // The local mark comes first and stays even if the server call below fails; errors go to
        // ActionError's default handler.
        LocalPrintOrderManager.instance.markOrdersPrinted(orders);
        CanyinCarmenServiceFactory.createService(PrinterService.class)
                .localPrintSuccess(uniqueNos)
                .compose(new RemoteTransformerWrapper<BaseResponse>(context))
                .subscribe(new Action1<BaseResponse>() {
                    // Success needs no further action.
                    @Override
                    public void call(BaseResponse response) {
                    }
                }, ActionError.getDefault());
    }

    private static Observable<List<Integer>> print(DeviceInfo printer, List<PrintInfoList> ticket) {
        // Wraps the one printer in a single-element list, as DeviceManager.print takes a list of
        // printers.
        return DeviceManager.getInstance().print(Collections.singletonList(printer), ticket, false);
    }

    /** The order's ticket: its number and kind, then its details, goods and amounts. */
    static List<PrintInfoList> ticket(Context context, String source, String orderNumber, PanzerPrintOrderEntity order) {
        // The server's order index wins; only when it is empty is a local daily number taken from
        // the counter for the order's kind.
        String index = !TextUtils.isEmpty(order.orderIndex) ? order.orderIndex
                : dailyNumber(source, orderNumber, order.createTime);
        List<String> lines = new ArrayList<>();
        // add skips empty values, so each label row appears only when the order has that field.
        add(lines, context, R.string.device_ticket_table, order.tableNo);
        add(lines, context, R.string.device_ticket_user_num, order.userNum);
        add(lines, context, R.string.device_ticket_order_no, order.tid);
        add(lines, context, R.string.device_ticket_create_time, order.createTime);
        add(lines, context, R.string.device_ticket_pay_type, order.payType);
        add(lines, context, R.string.device_ticket_pay_time, order.payTime);
        lines.add(DIVIDER);
        if (order.goods != null) {
            for (PanzerPrintGoodsEntity goods : order.goods) {
                // Each goods line is title, " x", quantity, two spaces, price, for example "Tea x2
                // 6.00" for title Tea, quantity 2 and price 6.00.
                lines.add(goods.title + " x" + goods.num + "  " + goods.price);
            }
        }
        lines.add(DIVIDER);
        add(lines, context, R.string.device_ticket_box_price, order.boxPrice);
        // A zero or negative delivery fee prints no row.
        if (order.postFee > 0) {
            add(lines, context, R.string.device_ticket_post_fee, DigitUtil.formatDecimal(order.postFee));
        }
        // Printed only when a discount price exists, as the discount method, a colon, a minus sign
        // and the formatted price.
        if (order.favorablePrice != null) {
            lines.add(order.favorableMethod + ": -" + DigitUtil.formatDecimal(order.favorablePrice));
        }
        // Total and paid amounts go through add as well, so they print whenever their formatted
        // text is non-empty.
        add(lines, context, R.string.device_ticket_total_fee, DigitUtil.formatDecimal(order.totalFee));
        add(lines, context, R.string.device_ticket_pay_fee, DigitUtil.formatDecimal(order.payFee));
        add(lines, context, R.string.device_ticket_buyer_message, order.buyerMessage);
        add(lines, context, R.string.device_ticket_trade_memo, order.tradeMemo);
        add(lines, context, R.string.device_ticket_receiver, order.receiverName);
        add(lines, context, R.string.device_ticket_receiver_mobile, order.receiverMobile);
        add(lines, context, R.string.device_ticket_receiver_address, order.receiverAddress);
        add(lines, context, R.string.device_ticket_invoice_title, order.invoiceTitle);
        add(lines, context, R.string.device_ticket_tax_no, order.taxNo);
        // Two blocks: a header line "#" plus the index plus the kind label in the larger format,
        // then all collected lines in the default format; an index of 12 on a takeaway order gives
        // "#12 " followed by the takeaway label.
        return Arrays.asList(
                lines(new Format().setAlign(1).setSize(2), "#" + index + " " + context.getString(kindName(source))),
                lines(new Format(), lines.toArray(new String[lines.size()])));
    }

    /** Today's number of the order among the orders of its kind, when the server gives none. */
    private static String dailyNumber(String source, String orderNumber, String createTime) {
        // Any source other than "takeaway" or "qrcode", including null, uses the eat-in counter.
        if ("takeaway".equals(source)) {
            return LocalPrintOrderManager.instance.getTakeawayOrderNumber(orderNumber, createTime);
        } else if ("qrcode".equals(source)) {
            return LocalPrintOrderManager.instance.getQrcodeOrderNumber(orderNumber, createTime);
        }
        return LocalPrintOrderManager.instance.getDiancanOrderNumber(orderNumber, createTime);
    }

    private static int kindName(String source) {
        // Uses the same source mapping as dailyNumber, so the label and the counter always refer
        // to the same kind.
        if ("takeaway".equals(source)) {
            return R.string.device_ticket_takeaway;
        } else if ("qrcode".equals(source)) {
            return R.string.device_ticket_qrcode;
        }
        return R.string.device_ticket_eatin;
    }

    private static void add(List<String> lines, Context context, int label, String value) {
        // Null and empty values add no line.
        if (!TextUtils.isEmpty(value)) {
            lines.add(context.getString(label) + ": " + value);
        }
    }

    /**
     * All lines share one Format object, and each string becomes its own print item.
     */
    private static PrintInfoList lines(Format format, String... lines) {
        PrintInfoList list = new PrintInfoList();
        list.format = format;
        list.printItems = new ArrayList<>();
        for (String line : lines) {
            list.printItems.add(text(line));
        }
        return list;
    }

    private static IPrintItem text(final String line) {
        // The lambda ignores its parameters and always returns the line plus a newline encoded as
        // GB2312; characters that charset cannot map are replaced by String.getBytes' replacement
        // bytes.
        return (pagerType, printerClass, format, protocol) -> (line + "\n").getBytes(Charset.forName("GB2312"));
    }
}
