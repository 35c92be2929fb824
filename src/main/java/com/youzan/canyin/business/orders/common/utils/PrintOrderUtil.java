/*
 * Turns order entities into print requests, and also offers a printer picker and pay-type labels.
 * All printing goes through the router's print action in one of two forms. The remote form carries
 * a remote printer, an order number and a page type. The local form carries the business type, the
 * business unique number, printType, printDetail and a DeviceInfo. The WithPrinter methods take a
 * PrinterWrapper, such as one picked in showPrinterChooser, and choose the form. The per-entity
 * and ToDevice methods fix printType and printDetail for the local form.
 */
package com.youzan.canyin.business.orders.common.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.business.orders.common.entity.PrintEatinOrderEntity;
import com.youzan.canyin.business.orders.common.entity.PrintQrOrderEntity;
import com.youzan.canyin.business.orders.common.entity.PrintWaimaiOrderEntity;
import com.youzan.canyin.common.print.PrintCallback;
import com.youzan.canyin.common.print.PrinterWrapper;
import com.youzan.canyin.common.print.RemotePrinterEntity;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.router.Navigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintOrderUtil {
    /**
     * This is the remote form of the print action. The router gets the printer entity, the order
     * number as a string and a page type, instead of the local print flags.
     */
    private static void sendRemotePrint(Context context, RemotePrinterEntity printer, String remoteOrderNumber, String printPageType, PrintCallback printCallback) {
        Navigator.invoke("print",
                context,
                printer,
                remoteOrderNumber,
                printPageType,
                printCallback);
    }

    /**
     * This is the local form of the print action, where source is the business type. The callback
     * is passed along as given and may be null, as it is from AutoPrintService.
     */
    public static void printOrder(Context context, String source, String orderNumber, int printType, int printDetail,
                                  @NonNull DeviceInfo printer, PrintCallback printCallback) {
        Navigator.invoke("print",
                context,
                source,
                orderNumber,
                printType,
                printDetail,
                printer,
                printCallback);
    }

    /**
     * 打印外卖订单
     */
    public static void printWaimaiOrder(@NonNull Context context, @NonNull PrintWaimaiOrderEntity orderEntity, @NonNull DeviceInfo printer, @Nullable PrintCallback printCallback) {
        // Sends printType 1 with printDetail 0, the same pair AutoPrintService sends. The ToDevice
        // methods send 0 and 1 instead.
        int printType = 1;
        int printDetail = 0;
        printOrder(context, orderEntity.getBusinessType(), orderEntity.getBusinessUniqueNo(), printType, printDetail, printer, printCallback);
    }

    /**
     * 打印堂食订单
     */
    public static void printEatinOrder(@NonNull Context context, @NonNull PrintEatinOrderEntity orderEntity, @NonNull DeviceInfo printer, @Nullable PrintCallback printCallback) {
        int printType = 1;
        int printDetail = 0;
        printOrder(context, orderEntity.getBusinessType(), orderEntity.getBusinessUniqueNo(), printType, printDetail, printer, printCallback);
    }

    /**
     * 打印扫码点餐订单
     */
    public static void printQrOrder(@NonNull Context context, @NonNull PrintQrOrderEntity orderEntity, @NonNull DeviceInfo printer, @Nullable PrintCallback printCallback) {
        // Uses the same flags as the other per-entity methods; only the entity type that supplies
        // the business type and number differs.
        int printType = 1;
        int printDetail = 0;
        printOrder(context, orderEntity.getBusinessType(), orderEntity.getBusinessUniqueNo(), printType, printDetail, printer, printCallback);
    }

    /**
     * 打印堂食订单
     */
    public static void printEatinOrderWithPrinter(@NonNull Context context, @NonNull EatinOrderEntity order, @NonNull PrinterWrapper printerWrapper, @Nullable PrintCallback printCallback) {
        // A remote printer wins when the wrapper holds both. With neither set, nothing is printed
        // and printCallback is never called.
        if (printerWrapper.remotePrinter != null) {
            // 远程打印机
            String remoteOrderNumber = String.valueOf(order.diancanId);
            String printPageType = "DIANCAN";
            sendRemotePrint(context, printerWrapper.remotePrinter, remoteOrderNumber, printPageType, printCallback);
        } else if (printerWrapper.localPrinter != null) {
            // 本地打印机
            printEatinOrderToDevice(context, order, printerWrapper.localPrinter, printCallback);
        }
    }


    /**
     * 打印堂食订单到设备
     */
    public static void printEatinOrderToDevice(@NonNull Context context, @NonNull EatinOrderEntity order, @NonNull DeviceInfo printer, @Nullable PrintCallback printCallback) {
        // Sends printType 0 with printDetail 1, the pair every ToDevice method uses.
        int printType = 0;
        int printDetail = 1;
        printOrder(context, order.getBusinessType(), order.getBusinessUniqueNo(), printType, printDetail, printer, printCallback);
    }

    /**
     * 打印堂食订单详情
     */
    public static void printEatinDetailWithPrinter(@NonNull Context context, @NonNull EatinOrderDetailEntity order, @NonNull PrinterWrapper printerWrapper, @Nullable PrintCallback printCallback) {
        // Makes the same choice as printEatinOrderWithPrinter, but reads diancanId from baseInfo.
        // Both send the DIANCAN page type.
        if (printerWrapper.remotePrinter != null) {
            // 远程打印机
            String remoteOrderNumber = String.valueOf(order.baseInfo.diancanId);
            String printPageType = "DIANCAN";
            sendRemotePrint(context, printerWrapper.remotePrinter, remoteOrderNumber, printPageType, printCallback);
        } else if (printerWrapper.localPrinter != null) {
            // 本地打印机
            printEatinDetailToDevice(context, order, printerWrapper.localPrinter, printCallback);
        }
    }

    /**
     * 打印堂食订单详情到设备
     */
    public static void printEatinDetailToDevice(@NonNull Context context, @NonNull EatinOrderDetailEntity order, @NonNull DeviceInfo printer, @Nullable PrintCallback printCallback) {
        int printType = 0;
        int printDetail = 1;
        printOrder(context, order.getBusinessType(), order.getBusinessUniqueNo(), printType, printDetail, printer, printCallback);
    }

    /**
     * 打印订单
     */
    public static void printOrderWithPrinter(@NonNull Context context, @NonNull OrderEntity orderEntity,
                                             @NonNull PrinterWrapper printerWrapper, @Nullable PrintCallback printCallback) {
        // Remote printers get the main order number, while local printers fall through to
        // printOrderToDevice with the business unique number.
        if (printerWrapper.remotePrinter != null) {
            // 远程打印机
            String remoteOrderNumber = String.valueOf(orderEntity.fullOrderInfo.mainOrderInfo.orderNo);
            // Order type 46 selects the CATERING_QRCODE page; every other order type is printed
            // with TAKEAWAY.
            String printPageType = 46 == orderEntity.fullOrderInfo.mainOrderInfo.orderType
                    ? "CATERING_QRCODE" : "TAKEAWAY";
            sendRemotePrint(context, printerWrapper.remotePrinter, remoteOrderNumber, printPageType, printCallback);
        } else if (printerWrapper.localPrinter != null) {
            // 本地打印机
            printOrderToDevice(context, orderEntity, printerWrapper.localPrinter, printCallback);
        }
    }

    /**
     * 打印订单到设备
     */
    public static void printOrderToDevice(@NonNull Context context, @NonNull OrderEntity orderEntity, @NonNull DeviceInfo printer, @Nullable PrintCallback printCallback) {
        int printType = 0;
        int printDetail = 1;
        printOrder(context, orderEntity.getBusinessType(), orderEntity.getBusinessUniqueNo(), printType, printDetail, printer, printCallback);
    }

    /**
     * Codes that StringUtil.isEmpty treats as empty return an empty string before the switch.
     * WEIXIN and WEIXIN_DAIXIAO share one label, and unknown codes get the default label. For
     * example, "CODPAY" returns the pay_type_codpay string.
     */
    public static String payTypeName(Context context, String payType) {
        if (StringUtil.isEmpty(payType)) {
            return "";
        }

        String payTypeName;
        switch (payType) {
            case "ALIPAY":
                payTypeName = context.getString(R.string.pay_type_alipay);
                break;
            case "WEIXIN":
            case "WEIXIN_DAIXIAO":
                payTypeName = context.getString(R.string.pay_type_weixin);
                break;
            case "PEERPAY":
                payTypeName = context.getString(R.string.pay_type_peerpay);
                break;
            case "COUPONPAY":
                payTypeName = context.getString(R.string.pay_type_coupon_pay);
                break;
            case "BANKCARDPAY":
                payTypeName = context.getString(R.string.pay_type_bank_card_pay);
                break;
            case "CODPAY":
                payTypeName = context.getString(R.string.pay_type_codpay);
                break;
            case "BAIDUPAY":
                payTypeName = context.getString(R.string.pay_type_baidu_pay);
                break;
            case "MERGEDPAY":
                payTypeName = context.getString(R.string.pay_type_merged_pay);
                break;
            case "BULKPURCHASE":
                payTypeName = context.getString(R.string.pay_type_bulkpurchase);
                break;
            case "ECARD":
                payTypeName = context.getString(R.string.pay_type_ecard);
                break;
            case "PRESENTTAKE":
                payTypeName = context.getString(R.string.pay_type_present_take);
                break;
            case "OF_CASH":
                payTypeName = context.getString(R.string.pay_type_ofcash);
                break;
            case "":
                payTypeName = context.getString(R.string.pay_type_empty);
                break;
            default:
                payTypeName = context.getString(R.string.pay_type_default);
                break;
        }
        return payTypeName;
    }

    /**
     * 打印机列表
     */
    public static void showPrinterChooser(Context context, View targetView, List<PrinterWrapper> printers, OnPrinterClickListener listener) {
        // Wrappers that have neither printer are left out. Printers with the same name each keep
        // their own wrapper at the same position as their name.
        final List<String> names = new ArrayList<>();
        final List<PrinterWrapper> wrappers = new ArrayList<>();
        for (PrinterWrapper printer : printers) {
            String name;
            // A remote printer's name is preferred when both are set, matching the choice the
            // WithPrinter methods make.
            if (printer.remotePrinter != null) {
                name = printer.remotePrinter.deviceName;
            } else if (printer.localPrinter != null) {
                name = printer.localPrinter.getDeviceName();
            } else {
                continue;
            }
            names.add(name);
            wrappers.add(printer);
        }

        // which is the tapped row. Because names and wrappers grow together, it indexes the
        // matching wrapper. The dialog is dismissed even when no listener is given.
        DialogUtil.showListDialog(context, names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onPrinterClick(wrappers.get(which));
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * 选择打印机后的回调
     */
    public interface OnPrinterClickListener {
        /**
         * Receives the wrapper of the tapped row, ready to pass to the WithPrinter methods.
         */
        void onPrinterClick(PrinterWrapper printer);
    }
}
