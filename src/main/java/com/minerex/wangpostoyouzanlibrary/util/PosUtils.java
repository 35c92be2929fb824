package com.minerex.wangpostoyouzanlibrary.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.minerex.wangpostoyouzanlibrary.common.LogUtil;
import com.minerex.wangpostoyouzanlibrary.common.PrintEvent;
import com.minerex.wangpostoyouzanlibrary.common.ReceiptData;

import org.greenrobot.eventbus.EventBus;

import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

/** The terminal: its operator, its journal of receipts and its printer. */
public class PosUtils {
    private static final String JOURNAL = "minerex_trades";

    /** Signs the operator of the number in (true) or out. */
    public static void record(boolean signedIn, String operatorNumber) {
        MerchantStore.setOperator(signedIn ? operatorNumber : null);
        LogUtil.info("pos", "operator " + operatorNumber + (signedIn ? " signed in" : " signed out"));
    }

    /** Keeps a sale's receipt under its trace number; it is the last one. */
    public static void saveTrade(Context context, ReceiptData receipt) {
        // One commit writes the receipt and the last pointer together. A later sale with the same
        // trace number, as after the counter wraps, replaces the earlier one.
        context.getSharedPreferences(JOURNAL, Context.MODE_PRIVATE).edit()
                .putString("trade_" + receipt.getTraceNo(), new Gson().toJson(receipt))
                .putString("last", receipt.getTraceNo())
                .commit();
    }

    /** The receipt of the trace number, or of the last sale when traceNo is null; null when there is none. */
    public static ReceiptData loadTrade(Context context, String traceNo) {
        SharedPreferences journal = context.getSharedPreferences(JOURNAL, Context.MODE_PRIVATE);
        // A null traceNo reads the last sale's key. Null comes back when nothing is stored under
        // the key.
        String json = journal.getString("trade_" + (traceNo != null ? traceNo : journal.getString("last", "")), null);
        return json == null ? null : new Gson().fromJson(json, ReceiptData.class);
    }

    /**
     * Prints a copy of the receipt (1 the merchant's, 2 the cardholder's), marked when it is a reprint,
     * then posts its PrintEvent (0 when the printer is not ready).
     */
    public static void printReceipt(ReceiptData receipt, int copy, boolean reprint) {
        LatticePrinter printer = WeiposImpl.as().openLatticePrinter();
        // When the printer is not ready, only PrintEvent 0 is posted and nothing prints.
        if (printer.queryPrinterState() != LatticePrinter.STATE_OK) {
            EventBus.getDefault().post(new PrintEvent(0));
            return;
        }
        printer.printText("签购单\n", LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.LARGE,
                LatticePrinter.FontStyle.BOLD);
        // Copy 1 prints as the merchant's stub and any other value as the cardholder's. The
        // PrintEvent still carries the value passed.
        StringBuilder sb = new StringBuilder(copy == 1 ? "商户存根" : "持卡人存根").append(reprint ? " 重打印" : "").append('\n');
        line(sb, "商户名称", receipt.getMerchantName());
        line(sb, "商户编号", receipt.getMerchantId());
        line(sb, "终端编号", receipt.getTerminalId());
        line(sb, "操作员", receipt.getOperatorNumber());
        line(sb, "卡号", receipt.getAccountNumber());
        line(sb, "交易类型", receipt.getTradeType());
        line(sb, "凭证号", receipt.getTraceNo());
        line(sb, "授权码", receipt.getAuthCode());
        line(sb, "参考号", receipt.getReferenceNo());
        line(sb, "日期时间", receipt.getTradeTime());
        // A null field prints no line. The amount gets its RMB prefix only when present.
        line(sb, "金额", receipt.getAmount() == null ? null : "RMB " + receipt.getAmount());
        printer.printText(sb.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM,
                LatticePrinter.FontStyle.NORMAL);
        printer.feed(3);
        printer.submitPrint();
        // Posted on the calling thread right after the job is submitted.
        EventBus.getDefault().post(new PrintEvent(copy));
    }

    private static void line(StringBuilder sb, String name, String value) {
        if (value != null) {
            sb.append(name).append(':').append(value).append('\n');
        }
    }
}
