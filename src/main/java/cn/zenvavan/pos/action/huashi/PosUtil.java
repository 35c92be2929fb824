/*
 * Handles swipe data and prints sales slip content for the POS. swipingCard starts the background
 * swipe task and returns it so the caller can finish() it. isCanUseSwing4Huashi screens decoded
 * stripe data by one digit after the '=' separator. print lays out a two-copy slip from a
 * TradingItem's result map; its main block converts the transaction date and time through
 * transTime4Pos. All text goes out through small Song-font helpers that fix size and alignment.
 */
package cn.zenvavan.pos.action.huashi;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;

import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pos.action.util.CardUtil;
import cn.zenvavan.pos.posImpl.WangPos;
import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.Printer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

@TargetApi(3)
public class PosUtil {
    /**
     * sourceSdf parses the current year prefixed to a ten-character MMddHHmmss value, and outSdf
     * renders the slash-separated display form; both are static and shared by every caller.
     */
    private static SimpleDateFormat sourceSdf = new SimpleDateFormat("yyyyMMddHHmmss");
    private static SimpleDateFormat outSdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");


    /**
     * 开始刷卡
     */
    public static AsyncTaskGetBankCardInfo swipingCard(Context context, AsyncTaskGetBankCardInfo.OnGetCardNo onGetCardNo) {
        // A new task per call, because an AsyncTask instance runs only once. The context travels
        // as params[0], which the task casts to Activity, so an Activity must be passed.
        AsyncTaskGetBankCardInfo asyncTaskGetBankCardInfo = new AsyncTaskGetBankCardInfo(onGetCardNo);
        asyncTaskGetBankCardInfo.execute(context);
        return asyncTaskGetBankCardInfo;
    }

    /**
     * Reads the fifth character after the first '=' and rejects 2 and 6. For example, with
     * ...=25122011 the character read is 2, so the result is false. Without '=', index is -1 and
     * the fifth character of the whole string is read. A non-digit there throws
     * NumberFormatException, and data that is too short throws StringIndexOutOfBoundsException.
     */
    public static boolean isCanUseSwing4Huashi(String decodeData){
        int index = decodeData.indexOf("=");
        int intValue = Integer.parseInt(decodeData.substring(index+5,index+6));
        return intValue !=2 && intValue != 6;
    }

    /**
     * Prefixes the current year and parses the result as yyyyMMddHHmmss. If that moment lies no
     * more than 50065408 ms after now, it is returned as yyyy/MM/dd HH:mm:ss; past times always
     * pass, since their diff is negative. A later time or a ParseException returns sourceTime
     * unchanged. The parser is lenient by default, so a day the current year lacks rolls forward
     * instead of failing.
     */
    public static String transTime4Pos(String sourceTime){
        String targetTime = "";
        try {
            Calendar now = Calendar.getInstance();
            int year = now.get(Calendar.YEAR);
            Calendar src4d = Calendar.getInstance();
            src4d.setTime(sourceSdf.parse(year + sourceTime));
            src4d.set(Calendar.YEAR,Calendar.getInstance().get(Calendar.YEAR));
            long diff = src4d.getTimeInMillis() - System.currentTimeMillis();
            if(diff <= 50065408L) {
                targetTime = outSdf.format(src4d.getTime());
            }else {
                targetTime = sourceTime;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            targetTime = sourceTime;
        }
        return targetTime;
    }

    public static void main(String[] args) {
        System.out.println(transTime4Pos("0229183141"));

    }

    @Deprecated
    public static void print(Printer mPrinter, TradingItem tradingItem, WangPos pos) {
        HashMap<String, String> map = tradingItem.result;
        printSongMediumNormalCenter(mPrinter, "银联POS签购单");
        printLine(mPrinter);
        printSongMediumNormalLeft(mPrinter, "商户名称 " + pos.getMerchantName());
        printSongMediumNormalLeft(mPrinter, "持卡人存根  CARDHOLDER COPY");
        printPosXiaoPiaoMainContext(mPrinter, tradingItem, pos);
        printSongMediumNormalLeft(mPrinter, "本人确认以上交易，同意将其记入本卡帐户\n" +
                "I ACKNOWLEDGE SATISFACTORY RECEIPT OF RELATIVE GOODS/SERVICES\n\n\n\n\n\n\n\n");
        printSongMediumNormalCenter(mPrinter, "银联POS商户联");
        printLine(mPrinter);
        printSongMediumNormalLeft(mPrinter, "商户名称 " + pos.getMerchantName());
        printSongMediumNormalLeft(mPrinter, "商户存根  MERCHANT COPY");
        printPosXiaoPiaoMainContext(mPrinter, tradingItem, pos);
        printSongMediumNormalLeft(mPrinter, "\n\n\n\n\n\n");
    }


    /**
     * Reads fields by fixed key names from tradingItem.result. A missing card number throws
     * NullPointerException and a missing or non-numeric amount throws NumberFormatException, and
     * nothing here catches either.
     */
    private static void printPosXiaoPiaoMainContext(Printer mPrinter, TradingItem tradingItem, WangPos pos) {
        HashMap<String, String> map = tradingItem.result;
        printLine(mPrinter);
        String context = "商户号:" + map.get("CardAcceptorIdentificationCode")
                + "\n终端号:" + map.get("CardAcceptorTerminalIdentification")
                + "\n操作员:" + pos.getOperator()
                + "\n发卡行:" + map.get("ISS_NO")
                + "\n收单行:" + map.get("ACQ_NO")
                + "\n";
        printSongMediumNormalLeft(mPrinter, context);
        String cardNum = map.get("PrimaryAccountNumber");
        String dateNum = map.get("LocalDateOfTransaction");
        String timeNum = map.get("LocalTimeOfTransaction");
        // If either date or time is absent, the text null is joined in, the parse fails, and the
        // raw joined string is printed instead.
        String timeStr = dateNum+timeNum;
        timeStr = transTime4Pos(timeStr);
        // Keeps the first four and last four characters, e.g. 1234567890123456 prints as
        // 1234******3456; fewer than four characters throws.
        printSongEXLargeNormalLeft(mPrinter, "卡号(CARD NO):\n" + (cardNum.substring(0, 4) + "******" + cardNum.substring(cardNum.length() - 4, cardNum.length())));
        //交易类型
        context = "交易类型(TRANS TYPE):" + "\n消费/SALE" + "\n批次号:" + map.get("BatchNumber") + " 有效期:" + map.get("DateOfExpired") + "\n"
                + "凭证号:" + map.get("SystemTraceAuditNumber");
        String authId = map.get("AuthorizationIdentificationResponseCode");
        if (!TextUtils.isEmpty(authId)) {
            context += " 授权码:" + authId;
        }
        context += "\n参考号:" + map.get("RetrievalReferenceNumber")
                + "\n日期/时间:" + "\n" + timeStr;
        printSongMediumNormalLeft(mPrinter, context);
        //金额
        String AmounOfTransactions = map.get("AmounOfTransactions");
        context = "金额:RMB" + CardUtil.fen2yuan(Long.parseLong(AmounOfTransactions));
        printSongEXLargeNormalLeft(mPrinter, context);
        printLine(mPrinter);
    }

    public static void printLine(Printer mPrinter) {
        String line = "\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500\u2500";
        printSongMediumNormalLeft(mPrinter, line);
    }

    /**
     * The print helpers differ only in font size and alignment; all use the Song family and normal
     * style.
     */
    public static void printSongMediumNormalLeft(Printer mPrinter, String msg) {
        mPrinter.printText(msg, Printer.FontFamily.SONG, Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL,IPrint.Gravity.LEFT);
    }

    public static void printSongMediumNormalCenter(Printer mPrinter, String msg) {
        mPrinter.printText(msg, Printer.FontFamily.SONG, Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL,IPrint.Gravity.CENTER);
    }


    public static void printSongMediumNormalRight(Printer mPrinter, String msg) {
        mPrinter.printText(msg, Printer.FontFamily.SONG, Printer.FontSize.MEDIUM, Printer.FontStyle.NORMAL,IPrint.Gravity.RIGHT);
    }

    public static void printSongEXLargeNormalLeft(Printer mPrinter, String msg) {
        mPrinter.printText(msg, Printer.FontFamily.SONG, Printer.FontSize.EXTRALARGE, Printer.FontStyle.NORMAL,IPrint.Gravity.LEFT);
    }

    public static void printSongSmallNormalCenter(Printer mPrinter, String msg) {
        mPrinter.printText(msg, Printer.FontFamily.SONG, Printer.FontSize.SMALL, Printer.FontStyle.NORMAL,IPrint.Gravity.CENTER);
    }
}
