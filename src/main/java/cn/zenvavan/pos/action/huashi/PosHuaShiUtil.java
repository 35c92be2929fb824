/*
 * Starts HuaShi channel operations on the POS and prints reversal failure slips. Every public
 * helper except printChongZhengError creates a new task object and calls execute with its
 * arguments in the positional order that task reads them. The outcome therefore reaches the caller
 * only through the supplied listener or callback. checkResult alone returns its task, which lets
 * the caller stop polling with finish(). printChongZhengError runs on the calling thread: it
 * builds the slip text from numbered fields of a Msg and sends it to the lattice printer opened
 * through WeiposImpl.
 */
package cn.zenvavan.pos.action.huashi;

import android.annotation.TargetApi;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.channel.HuaShi;
import cn.zenvavan.pos.action.AsyncTaskPos.OnActionResultListener;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;
import cn.zenvavan.pos.vo.HuaShiData;
import cn.zenvavan.util.LocalLogger;

import java.text.DecimalFormat;

@TargetApi(3)
public class PosHuaShiUtil {
    /**
     * Used by fen2yuan; the pattern keeps exactly two decimals and at least one integer digit.
     */
    private static DecimalFormat doubleDF = new DecimalFormat("#0.00");
    /**
     * 以下分别联调、生产、测试环境
     */
    public static final String HuaShiConf_Proxy = "Channel=HuaShi\nServer = 192.168.1.42:4000\n";
    public static final String HuaShiConf_Production = "Channel=HuaShi\nServer = 203.0.113.2:40004\n";
    public static final String HuaShiConf_Test = "Channel=HuaShi\nServer = 203.0.113.1:10004\n";
    //默认测试环境
    @Deprecated
    public static final String HuaShiConf = "Channel=HuaShi\nServer = 203.0.113.1:10004\n";

    /**
     * 下载终端密钥（初始）
     */
    public static void downTMK(HuaShi pos, String itemCode, OnActionResultListener onActionResultListener) {
        AsyncTaskHuaShiPosDownTMK task = new AsyncTaskHuaShiPosDownTMK(onActionResultListener);
        task.execute(pos, itemCode, null);
    }

    public static void sign(HuaShi pos, String itemCode, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiSign task = new AsyncTaskPosHuaShiSign(onActionResultListener);
        task.execute(pos, itemCode);
    }

    /**
     * Divides by 100 in double arithmetic and formats the quotient, e.g. 12345 gives 123.45 and 5
     * gives 0.05.
     */
    private static String fen2yuan(long fen) {
        return doubleDF.format(((double) fen) / 100);
    }

    /**
     * Reads msg.body by field number. Fields 2 and 4 are required: a missing card number or a
     * non-numeric amount throws into the catch below, and nothing is printed. The time, date,
     * institution code and reference lines are skipped when empty, and the failure reason line
     * appears only for a non-null respCode.
     */
    public static void printChongZhengError(Msg msg, int msgType, RespCode respCode) {
        try {
            String cardNum = msg.body.get(2);//card no
            StringBuffer body = new StringBuffer();
            body.append("           冲正故障单" + "\n\n");
            // Keeps the first six and last four characters, e.g. 1234567890123456 becomes
            // 123456******3456; a number shorter than six characters throws.
            body.append("卡号:").append(cardNum.substring(0, 6)).append("******").append(cardNum.substring(cardNum.length() - 4)).append("\n");
            // Only msgType 7 (消费, sale) and 8 (消费撤销, sale revocation) get a transaction type line;
            // any other value prints none.
            if (msgType == 7) {
                body.append("交易类型:").append("消费").append("\n");
            } else if (msgType == 8) {
                body.append("交易类型:").append("消费撤销").append("\n");
            }
            long fen = Long.parseLong(msg.body.get(4));
            body.append("交易金额:").append(fen2yuan(fen)).append("\n");
            body.append("凭证号:").append(msg.body.get(11)).append("\n");
            String timeNum = msg.body.get(12);//交易时间
            if (!TextUtils.isEmpty(timeNum)) {
                body.append("交易时间:").append(timeNum).append("\n");
            }
            String dateNum = msg.body.get(13);//交易日期
            if (!TextUtils.isEmpty(dateNum)) {
                body.append("交易日期:").append(dateNum).append("\n");
            }
            String acqNum = msg.body.get(32);//受理机构标识码
            if (!TextUtils.isEmpty(acqNum)) {
                body.append("受理机构标识码:").append(acqNum).append("\n");
            }
            //参考号
            String refNum = msg.body.get(37);
            if (!TextUtils.isEmpty(refNum)) {
                body.append("参考号:").append(refNum).append("\n");
            }
            //终端号
            String terminal = msg.body.get(41);//终端号
            // Terminal and merchant lines are printed even when the field is absent, in which case
            // StringBuffer.append writes the text null.
            body.append("终端号:").append(terminal).append("\n");
            String ackAccept = msg.body.get(42);//商户号
            body.append("商户号:").append(ackAccept).append("\n");
            if (respCode != null) {
                body.append("失败原因:").append(respCode).append("\n\n");
            }

            body.append("该笔交易冲正失败,请联系客服进行处理").append("\n");
            body.append("\n\n\n\n");
            LatticePrinter print = WeiposImpl.as().openLatticePrinter();
            print.printText(body.toString(), LatticePrinter.FontFamily.SONG, LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.NORMAL);
            print.submitPrint();
            LocalLogger.e("460", "chongZheng printChongZhengError-->" + body);
        } catch (Exception e) {
            e.printStackTrace();
            LocalLogger.e("460", "chongZheng printChongZhengError Exception-->" + e.getLocalizedMessage());
        }
    }

    public static void chongzhengOnce(HuaShi pos, AsyncTaskPosChongZhengOnce.OnChongZhengResult onChongZhengResult) {
        // A fresh AsyncTask per call, since one instance can be executed only once; the callback
        // fires on the UI thread with the task's RespCode.
        AsyncTaskPosChongZhengOnce task = new AsyncTaskPosChongZhengOnce(onChongZhengResult);
        task.execute(pos);
    }

    public static void chongzhengTwice(HuaShi pos, AsyncTaskPosChongZhengTwice.OnChongZhengResult onChongZhengResult) {
        AsyncTaskPosChongZhengTwice task = new AsyncTaskPosChongZhengTwice(onChongZhengResult);
        task.execute(pos);
    }

    public static void consume(CardInfo cardInfo, HuaShi pos, String itemCode, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiConsume task = new AsyncTaskPosHuaShiConsume(onActionResultListener);
        task.execute(cardInfo, pos, itemCode);
    }

    public static void signOut(HuaShi pos, String itemCode, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiSignOut task = new AsyncTaskPosHuaShiSignOut(onActionResultListener);
        task.execute(pos, itemCode);
    }

    public static void chexiao(CardInfo cardInfo, HuaShi pos, byte[] cusParam, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiCheXiao asyncTaskPosHuaShiCheXiao = new AsyncTaskPosHuaShiCheXiao(onActionResultListener);
        asyncTaskPosHuaShiCheXiao.execute(cardInfo, pos, cusParam);
    }

    public static void searchBalance(CardInfo cardInfo, HuaShi pos, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiBalance task = new AsyncTaskPosHuaShiBalance(onActionResultListener);
        task.execute(cardInfo, pos);
    }

    public static void searchBalanceByIC(IPos miniPos, HuaShi pos, String cusParam, String itemCode, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiBalanceByIC task = new AsyncTaskPosHuaShiBalanceByIC(onActionResultListener);
        task.execute(miniPos, pos, cusParam, itemCode);
    }

    public static void doXiaoFeiByZhiFuBaoOrWeiXinCode(String authCode, String totalAmount, HuaShi pos, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiPayByZhiFuBaoOrWeiXin task = new AsyncTaskPosHuaShiPayByZhiFuBaoOrWeiXin(onActionResultListener);
        task.execute(authCode, totalAmount, pos);
    }

    /**
     * totalAmount reaches the task boxed as an Integer, whereas doXiaoFeiByZhiFuBaoOrWeiXinCode
     * passes its amount as a String.
     */
    public static void doXiaoFeiByScanCode(String code, int totalAmount, HuaShi pos, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiXiaoFeiByScanCode task = new AsyncTaskPosHuaShiXiaoFeiByScanCode(onActionResultListener);
        task.execute(code, totalAmount, pos);
    }

    /**
     * 接口查询轮询
     */
    public static AsyncTaskPosHuaShiCheckResult checkResult(String orderNumber, String itemCode, HuaShi pos, long times, OnActionResultListener onActionResultListener) {
        // times is boxed to Long, which the task casts back from params[3] and treats as a
        // millisecond budget. The caller may call finish() on the returned task to end polling at
        // the next wake-up.
        AsyncTaskPosHuaShiCheckResult task = new AsyncTaskPosHuaShiCheckResult(onActionResultListener);
        task.execute(orderNumber, itemCode, pos, times);
        return task;
    }

    public static void checkResultOnce(String orderNumber, String itemCode, HuaShi pos, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiCheckResultOnce task = new AsyncTaskPosHuaShiCheckResultOnce(onActionResultListener);
        task.execute(orderNumber, itemCode, pos);
    }

    public static void refund(String orderNumber, String itemCode, HuaShi pos, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiRefund task = new AsyncTaskPosHuaShiRefund(onActionResultListener);
        task.execute(orderNumber, itemCode, pos);
    }

    public static void preAuth(CardInfo info, String itemCode, HuaShi pos, OnActionResultListener onActionResultListener) {
        AsyncTaskPosHuaShiPreAuth task = new AsyncTaskPosHuaShiPreAuth(onActionResultListener);
        task.execute(info, itemCode, pos);
    }

    public static void preAuthFinish(HuaShi pos, HuaShiData hs, Bundle b, CardInfo cardInfo, OnActionResultListener listener) {
        AsyncPosHuaShiPreAuthFinish task = new AsyncPosHuaShiPreAuthFinish(listener);
        task.execute(pos, hs, b, cardInfo);
    }
}
