/*
 * Keeps a single process-wide record of orders that still need printing and drives their printing
 * on local printers. loadUnprintOrders fetches the server's unprinted orders, prints the
 * auto-print share at once without showing a result, and stores the rest as the pending list,
 * posting its size in an UnprintOrderEvent. retryPrint later prints that pending list with result
 * feedback, while notifyLocalPrintSuccess reports its order numbers through the router; each then
 * empties it, retryPrint only when a printer was found. printPendingOrders schedules one delayed
 * job per order and matching printer, and the job callbacks share pending and failed lists that
 * showPrintResult reads once no job is left.
 */
package com.youzan.canyin.business.orders.common;

import android.content.Context;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.PrintEatinOrderEntity;
import com.youzan.canyin.business.orders.common.entity.PrintOrderListEntity;
import com.youzan.canyin.business.orders.common.entity.PrintQrOrderEntity;
import com.youzan.canyin.business.orders.common.entity.PrintWaimaiOrderEntity;
import com.youzan.canyin.business.orders.common.entity.UnprintOrderListEntity;
import com.youzan.canyin.business.orders.common.remote.OrderService;
import com.youzan.canyin.business.orders.common.utils.PrintOrderUtil;
import com.youzan.canyin.common.event.UnprintOrderEvent;
import com.youzan.canyin.common.print.LocalPrintOrderManager;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.EventUtils;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.mobile.remote.response.ErrorResponseException;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.remote.rx.subscriber.BaseSubscriber;
import com.youzan.router.Navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Func1;

public class PrintRecordManager {
    /**
     * Created lazily by getInstance and not replaced afterwards.
     */
    private static PrintRecordManager instance = null;
    /**
     * Orders held back for a manual print: set by setPendingOrders, counted by getUnprintCount and
     * emptied in place by clearPendingOrders. Stays null until the first load completes.
     */
    private PrintOrderListEntity pendingOrders;

    private PrintRecordManager() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock on later calls, and the inner
     * test stops two threads that both saw null from each creating an instance.
     */
    public static PrintRecordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PrintRecordManager.class) {
                if (instance == null) {
                    instance = new PrintRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * Fetches through a newly created OrderService and handles the result asynchronously, so this
     * method returns before any printing or pending update happens.
     */
    public void loadUnprintOrders(final Context context) {
        OrderService orderService = CanyinCarmenServiceFactory.createService(OrderService.class);

        orderService.getUnprintOrders()
                .compose(new RemoteTransformerWrapper(context))
                .filter(new Func1<RemoteResponse<UnprintOrderListEntity>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<UnprintOrderListEntity> orderUnprintResponse) {
                        // Null responses are dropped here so the map step can read .response
                        // without its own null check.
                        return orderUnprintResponse != null;
                    }
                })
                .map(new Func1<RemoteResponse<UnprintOrderListEntity>, UnprintOrderListEntity>() {
                    @Override
                    public UnprintOrderListEntity call(RemoteResponse<UnprintOrderListEntity> orderUnprintResponse) {
                        return orderUnprintResponse.response;
                    }
                })
                .subscribe(new BaseSubscriber<UnprintOrderListEntity>(context) {
                    @Override
                    public void onNext(UnprintOrderListEntity object) {
                        handleUnprintOrders(object);
                    }

                    @Override
                    public void handleError(ErrorResponseException error) {

                    }

                    public void handleUnprintOrders(UnprintOrderListEntity object) {
                        // The auto-print list is printed silently (showResult false); if no
                        // printer is available that call still shows the no-printer dialog, and
                        // the other list is stored either way.
                        printOrderList(context, object.autoPrint);
                        setPendingOrders(context, object.notAutoPrint);
                    }
                });
    }

    /**
     * Silent print: callbacks never show a toast or dialog, and the boolean result is dropped.
     */
    private void printOrderList(Context context, PrintOrderListEntity orderList) {
        printPendingOrders(context, orderList, false);
    }

    /**
     * Replaces any earlier pending list instead of merging, then posts the new count, e.g. 2
     * takeaway and 1 QR order post 3; a null list posts 0.
     */
    private void setPendingOrders(Context context, PrintOrderListEntity pendingList) {
        this.pendingOrders = pendingList;
        EventUtils.post(new UnprintOrderEvent(getUnprintCount()));
    }

    /**
     * Print given orders.
     *
     * @param showResult whether or not need to show print result.
     * @return false when no printer is available
     */
    private boolean printPendingOrders(final Context context, PrintOrderListEntity pendingList, final boolean showResult) {
        // A null list counts as nothing to print and still returns true, so retryPrint without a
        // loaded list just posts a zero count.
        if (pendingList == null) {
            return true;
        }

        // The router result is cast straight to a printer list; an empty list stops everything
        // before any order is queued and returns false.
        List<DeviceInfo> availablePrinters = (List<DeviceInfo>) Navigator.invoke("getLocalAvailablePrinters");
        if (availablePrinters.isEmpty()) {
            Navigator.invoke("showNoAvailablePrinterDialog", context);
            return false;
        }

        // New lists for each call, captured by every job callback below: pending holds one entry
        // per scheduled job, failed collects orders whose job failed or that no printer took.
        final PrintOrderListEntity pending = new PrintOrderListEntity();
        final PrintOrderListEntity failed = new PrintOrderListEntity();
        for (final PrintWaimaiOrderEntity order : pendingList.takeaway) {
            // Orders the local print record already marks as printed are skipped and appear in
            // neither pending nor failed.
            if (LocalPrintOrderManager.instance.isOrderPrinted(order.getBusinessUniqueNo())) {
                continue;
            }

            // Added before the printer loop so the order counts as pending while its jobs are set
            // up; it is taken out again below if no printer accepts it.
            pending.takeaway.add(order);
            boolean scheduled = false;
            for (final DeviceInfo device : availablePrinters) {
                PanzerPrinterSettingsEntity settings =
                        (PanzerPrinterSettingsEntity) Navigator.invoke("getLocalPrinterSettings", device);
                // Takeaway orders go only to printers whose settings have printLogo set; dine-in
                // orders below use cutPaper and QR orders openCashDrawer in the same way.
                if (!settings.printLogo) {
                    continue;
                }
                // One pending entry per job, so the order leaves pending only when all its jobs end.
                if (scheduled) {
                    pending.takeaway.add(order);
                }
                scheduled = true;

                // Each job gets its own Timer and starts 100 ms later on that timer's thread, so
                // the method returns before any print has finished.
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PrintOrderUtil.printWaimaiOrder(context,
                                order, device,
                                new PrintCallback() {
                                    @Override
                                    public void onSuccess() {
                                        // remove drops one equal entry, matching the one added for
                                        // this job; e.g. an order sent to two printers sits in
                                        // pending twice and leaves only after both callbacks.
                                        pending.takeaway.remove(order);
                                        if (showResult) {
                                            showPrintResult(context, pending, failed);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        pending.takeaway.remove(order);
                                        // Several printers can fail the same order; the contains
                                        // check keeps it once, so the dialog counts orders rather
                                        // than jobs.
                                        if (!failed.takeaway.contains(order)) {
                                            failed.takeaway.add(order);
                                        }
                                        if (showResult) {
                                            showPrintResult(context, pending, failed);
                                        }
                                    }
                                });
                    }
                }, 100);
            }
            // No printer takes this kind of order, so it fails without a callback.
            if (!scheduled) {
                pending.takeaway.remove(order);
                failed.takeaway.add(order);
            }
        }

        // Dine-in orders follow the same steps as takeaway orders, keyed on the cutPaper setting.
        for (final PrintEatinOrderEntity eatinOrder : pendingList.diancan) {
            if (LocalPrintOrderManager.instance.isOrderPrinted(eatinOrder.getBusinessUniqueNo())) {
                continue;
            }

            pending.diancan.add(eatinOrder);
            boolean scheduled = false;
            for (final DeviceInfo device : availablePrinters) {
                PanzerPrinterSettingsEntity settings =
                        (PanzerPrinterSettingsEntity) Navigator.invoke("getLocalPrinterSettings", device);
                if (!settings.cutPaper) {
                    continue;
                }
                if (scheduled) {
                    pending.diancan.add(eatinOrder);
                }
                scheduled = true;

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PrintOrderUtil.printEatinOrder(context,
                                eatinOrder, device,
                                new PrintCallback() {
                                    @Override
                                    public void onSuccess() {
                                        pending.diancan.remove(eatinOrder);
                                        if (showResult) {
                                            showPrintResult(context, pending, failed);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        pending.diancan.remove(eatinOrder);
                                        if (!failed.diancan.contains(eatinOrder)) {
                                            failed.diancan.add(eatinOrder);
                                        }
                                        if (showResult) {
                                            showPrintResult(context, pending, failed);
                                        }
                                    }
                                });
                    }
                }, 100);
            }
            if (!scheduled) {
                pending.diancan.remove(eatinOrder);
                failed.diancan.add(eatinOrder);
            }
        }

        // QR orders follow the same steps again, keyed on the openCashDrawer setting.
        for (final PrintQrOrderEntity qrOrder : pendingList.qrcode) {
            if (LocalPrintOrderManager.instance.isOrderPrinted(qrOrder.getBusinessUniqueNo())) {
                continue;
            }

            pending.qrcode.add(qrOrder);
            boolean scheduled = false;
            for (final DeviceInfo device : availablePrinters) {
                PanzerPrinterSettingsEntity settings =
                        (PanzerPrinterSettingsEntity) Navigator.invoke("getLocalPrinterSettings", device);
                if (!settings.openCashDrawer) {
                    continue;
                }
                if (scheduled) {
                    pending.qrcode.add(qrOrder);
                }
                scheduled = true;

                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        PrintOrderUtil.printQrOrder(context,
                                qrOrder, device,
                                new PrintCallback() {
                                    @Override
                                    public void onSuccess() {
                                        pending.qrcode.remove(qrOrder);
                                        if (showResult) {
                                            showPrintResult(context, pending, failed);
                                        }
                                    }

                                    @Override
                                    public void onFailure() {
                                        pending.qrcode.remove(qrOrder);
                                        if (!failed.qrcode.contains(qrOrder)) {
                                            failed.qrcode.add(qrOrder);
                                        }
                                        if (showResult) {
                                            showPrintResult(context, pending, failed);
                                        }
                                    }
                                });
                    }
                }, 100);
            }
            if (!scheduled) {
                pending.qrcode.remove(qrOrder);
                failed.qrcode.add(qrOrder);
            }
        }

        // Those failures get no print callback, so they are shown here once no job is left.
        if (showResult && (!failed.takeaway.isEmpty() || !failed.diancan.isEmpty() || !failed.qrcode.isEmpty())) {
            // showPrintResult still waits while jobs remain; e.g. one takeaway order with no
            // matching printer plus one scheduled dine-in order returns early here, and the
            // dine-in callback later shows the dialog.
            showPrintResult(context, pending, failed);
        }

        // True means printers were present, even if every order was skipped or failed.
        return true;
    }

    /**
     * Called after every finished job and once after scheduling, it acts only when all three
     * pending lists are empty, so feedback waits for the last job.
     */
    private void showPrintResult(Context context, PrintOrderListEntity pending, PrintOrderListEntity failed) {
        if (!pending.takeaway.isEmpty() || !pending.diancan.isEmpty() || !pending.qrcode.isEmpty()) {
            return;
        }

        // No failures gives a success toast; otherwise the dialog shows the failed order count,
        // e.g. 1 takeaway and 2 QR failures give 3.
        if (failed.takeaway.isEmpty() && failed.diancan.isEmpty() && failed.qrcode.isEmpty()) {
            ToastUtil.showToastWithResId(context, R.string.order_print_success);
        } else {
            DialogUtil.showDialog(
                    context,
                    String.format(context.getString(R.string.order_print_failure2),
                            failed.takeaway.size() + failed.diancan.size() + failed.qrcode.size()),
                    context.getString(R.string.order_print_failed_confirm),
                    context.getString(R.string.order_print_failed_cancel),
                    new DialogUtil.OnClickListener() {
                        @Override
                        public void onClick() {
                            // Reprints only the failed orders and silently, so a second failure
                            // brings no new dialog.
                            printPendingOrders(context, failed, false);
                        }
                    }, null, false);
        }
    }

    /**
     * Counts entries in the stored list; 0 when nothing was loaded or after clearing.
     */
    public int getUnprintCount() {
        return pendingOrders != null ?
                (pendingOrders.takeaway.size() + pendingOrders.diancan.size() + pendingOrders.qrcode.size()) : 0;
    }

    /**
     * Prints the stored list with feedback. With no printer the list is kept and no event is
     * posted, so a later retry can try again; otherwise the count drops to 0 and the list is
     * emptied right away, while the jobs keep running on the lists built inside
     * printPendingOrders.
     */
    public void retryPrint(Context context) {
        if (printPendingOrders(context, pendingOrders, true)) {
            EventUtils.post(new UnprintOrderEvent(0));
            clearPendingOrders();
        }
    }

    /**
     * Reports the stored orders as printed: their business numbers each get a trailing comma, e.g.
     * A and B give "A,B,", and go to the router's localPrintSuccess call before the list is
     * emptied. Nothing happens when no list was loaded.
     */
    public void notifyLocalPrintSuccess(Context context) {
        if (pendingOrders != null) {
            List<String> uniqueNoList = new ArrayList<>();
            for (PrintWaimaiOrderEntity entity : pendingOrders.takeaway) {
                uniqueNoList.add(entity.getBusinessUniqueNo());
            }
            for (PrintEatinOrderEntity entity : pendingOrders.diancan) {
                uniqueNoList.add(entity.getBusinessUniqueNo());
            }
            for (PrintQrOrderEntity entity : pendingOrders.qrcode) {
                uniqueNoList.add(entity.getBusinessUniqueNo());
            }

            StringBuilder sb = new StringBuilder();
            for (String uniqueNo : uniqueNoList) {
                sb.append(uniqueNo).append(",");
            }
            Navigator.invoke("localPrintSuccess", context, sb.toString());

            clearPendingOrders();
        }
    }

    /**
     * Empties the list in place instead of dropping it, and posts a zero count even when no list
     * exists.
     */
    private void clearPendingOrders() {
        EventUtils.post(new UnprintOrderEvent(0));
        if (pendingOrders != null) {
            pendingOrders.clear();
        }
    }
}
