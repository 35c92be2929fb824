/*
 * Runs the terminal's card transactions. Each public PBOCService method pairs a check-card
 * listener with a PBOCHandler, both pointing back to this object, and then starts a card search
 * through checkCard. During the engine's steps the handlers fill cardData, encryptedTrack2 and
 * pinBlock, then start one of the inner threads. That thread builds an ISO 8583 request, sends it
 * through SocketUtil and, for sales, passes the host's answer back to the engine. Worker threads
 * reach the UI only by posting to the Handler field.
 */
package com.britetra.huiyuanbao.pay.Bean;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.bao5.ErrorCode;
import com.britetra.huiyuanbao.pay.iso8583util.ISO8583Request;
import com.britetra.huiyuanbao.pay.iso8583util.ISO8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MacException;
import com.britetra.huiyuanbao.pay.iso8583util.SocketUtil;
import com.britetra.huiyuanbao.pay.utils.Utils;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.pbocengine.PBOCEngine;
import com.landicorp.pbocengine.PBOCFactory;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PBOCBusiness implements PBOCService {

    /**
     * Shared by every listener and handler in the package, which reach it through business.engine.
     */
    PBOCEngine engine;
    /**
     * Built by a field initializer, so it exists before the constructor body runs; the handlers
     * and the ISO 8583 request builders both use it.
     */
    Pinpad pinpad = new Pinpad(1, "IPP");
    /**
     * Set by checkCard at the start of every flow. Toasts, the progress dialog, PinpadSample and
     * SocketUtil read it, so a new flow replaces the context that a running one sees.
     */
    Context context;

    /**
     * Each online thread assigns it and then reads the return code and fields from it.
     */
    private ISO8583Response response;
    /**
     * cardData is set in a handler's b just before an online thread starts. encryptedTrack2 and
     * pinBlock are set only on the online-PIN path, and no code here clears any of the three
     * between flows.
     */
    Bundle cardData;
    String encryptedTrack2;
    String pinBlock;

    /**
     * A new dialog is made for each message 1 or 2; the null check covers a -1 that arrives before
     * any dialog exists.
     */
    private ProgressDialog progressDialog;

    /**
     * Empty nested class; checkCard explains how its name interacts with the package-level
     * CardBuilder.
     */
    static class CardBuilder {
        public CardBuilder() {
        }
    }

    /**
     * Turns one flow's choices into the Bundle the engine takes. Only card type, EC and Q can be
     * changed, so authAmount always goes out 0 and isSupportPBOCFirst, isSupportSM and
     * isQPBOCForceOnline always go out false.
     */
    static class PBOCBuilder {
        private int cardType = 0;
        private int authAmount = 0;
        /**
         * The online threads repeat these merchant and terminal ID literals in their requests, so
         * a change must be made in both places.
         */
        private String merchantName = "Sample Merchant";
        private String merchantId = "123456789012345";
        private String terminalId = "67000008";

        private boolean supportEC;
        private boolean supportQ;
        private boolean supportPBOCFirst;
        private boolean supportSM;
        private boolean qpbocForceOnline;

        public PBOCBuilder() {
        }

        public PBOCBuilder setCardType(int cardType) {
            this.cardType = cardType;
            return this;
        }

        public PBOCBuilder enableEC() {
            this.supportEC = true;
            return this;
        }

        public PBOCBuilder enableQ() {
            this.supportQ = true;
            return this;
        }

        /**
         * Each call makes a new Bundle with all ten keys present, so one builder could be reused.
         */
        public Bundle build() {
            Bundle pbocParams = new Bundle();
            pbocParams.putInt("cardType", cardType);
            pbocParams.putInt("authAmount", authAmount);
            pbocParams.putBoolean("isSupportEC", supportEC);
            pbocParams.putBoolean("isSupportQ", supportQ);
            pbocParams.putBoolean("isSupportPBOCFirst", supportPBOCFirst);
            pbocParams.putBoolean("isSupportSM", supportSM);
            pbocParams.putBoolean("isQPBOCForceOnline", qpbocForceOnline);
            pbocParams.putString("merchantName", merchantName);
            pbocParams.putString("merchantId", merchantId);
            pbocParams.putString("terminalId", terminalId);
            return pbocParams;
        }
    }

    public PBOCBusiness() {
        // 内核在密码键盘和handler之后创建
        engine = PBOCFactory.a();
    }

    /**
     * Enables all three readers. The callback and the handler both report to the same listener, so
     * the caller hears of detection, cancel, errors and the final card data.
     */
    @Override
    public void readCard(Context context, ReadCardListener listener) {
        ReadCardHandler handler = new ReadCardHandler();
        handler.business = this;
        handler.readListener = listener;
        ReadCardCheckCallback callback = new ReadCardCheckCallback();
        callback.business = this;
        callback.readListener = listener;
        callback.handler = handler;
        checkCard(context, true, true, true, callback);
    }

    /**
     * Magnetic reader only, with no PBOCHandler; the callback hands the read bundle straight to
     * the listener.
     */
    @Override
    public void checkMagcard(Context context, CheckMagcardListener listener) {
        MagcardCheckCallback callback = new MagcardCheckCallback();
        callback.business = this;
        callback.listener = listener;
        checkCard(context, true, false, false, callback);
    }

    /**
     * IC reader only; a detected card starts the balance flow, whose handler later starts
     * OnlineBalanceThread.
     */
    @Override
    public void queryBalance(Context context) {
        BalanceCardHandler handler = new BalanceCardHandler();
        handler.business = this;
        CardCheckCallback callback = new CardCheckCallback();
        callback.business = this;
        callback.handler = handler;
        checkCard(context, false, true, false, callback);
    }

    /**
     * IC and contactless readers; SaleCardHandler ends in OnlineSaleThread.
     */
    @Override
    public void sale(Context context) {
        SaleCardHandler handler = new SaleCardHandler();
        handler.business = this;
        IcSaleCheckCallback callback = new IcSaleCheckCallback();
        callback.business = this;
        callback.handler = handler;
        checkCard(context, false, true, true, callback);
    }

    /**
     * Contactless reader only; it shares IcSaleCheckCallback with sale, and QuickSaleCardHandler
     * ends in OnlineQuickSaleThread.
     */
    @Override
    public void quickSale(Context context) {
        QuickSaleCardHandler handler = new QuickSaleCardHandler();
        handler.business = this;
        IcSaleCheckCallback callback = new IcSaleCheckCallback();
        callback.business = this;
        callback.handler = handler;
        checkCard(context, false, false, true, callback);
    }

    /**
     * All three readers; EcBalanceHandler only shows the balance and sends no online request.
     */
    @Override
    public void queryEcBalance(Context context) {
        EcBalanceHandler handler = new EcBalanceHandler();
        handler.business = this;
        MagcardQueryCallback callback = new MagcardQueryCallback();
        callback.business = this;
        callback.handler = handler;
        checkCard(context, true, true, true, callback);
    }

    /** Searches the readers for 60 s; the callback starts the card's flow. */
    private void checkCard(Context context, boolean mag, boolean ic, boolean rf, PBOCEngine.CheckCardListener callback) {
        // The context is stored before the search so that every later callback, dialog and toast
        // in the flow uses it.
        this.context = context;
        // The full name is needed because, inside PBOCBusiness, the nested CardBuilder shadows the
        // package-level class of the same name.
        com.britetra.huiyuanbao.pay.Bean.CardBuilder cards = new com.britetra.huiyuanbao.pay.Bean.CardBuilder();
        // Each flag adds one reader type to the same builder; with all three false, no reader is
        // added.
        if (mag) {
            cards.supportMagCard();
        }
        if (ic) {
            cards.supportICCard();
        }
        if (rf) {
            cards.supportRFCard();
        }
        engine.a(cards.build(), 60, callback);
    }

    /**
     * Runs on the thread that created this object: -1 dismisses the dialog, 0 toasts a text, 1 and
     * 2 (the threads' progress) show the dialog, 3 (the threads' failure code) toasts the code's
     * message and ends the card's flow, which gets no online result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case -1:
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                case 0:
                    Toast.makeText(context, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
                // The code is either the host's return code or a negative local code from a
                // thread's catch block. engine.b() runs here on the Handler's thread, not in the
                // worker.
                case 3:
                    Toast.makeText(context, ErrorCode.getMessage((String) msg.obj), Toast.LENGTH_LONG).show();
                    engine.b();
                    break;
                // The dialog cannot be cancelled, so only a -1 removes it; every online thread
                // sends -1 from its finally block.
                case 1:
                case 2:
                    progressDialog = new ProgressDialog(context);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage((String) msg.obj);
                    progressDialog.show();
                    break;
            }
        }
    };

    /**
     * 联机余额查询线程
     */
    class OnlineBalanceThread extends Thread {

        /**
         * Sends message 2 first and -1 from finally, so the dialog opens and closes around every
         * outcome. Both go from this one thread to the same Handler, so they are handled in the
         * order sent.
         */
        @Override
        public void run() {
            super.run();
            try {
                Message msg = handler.obtainMessage(2, "交易进行中，请稍候...");
                handler.sendMessage(msg);
                // The amount detail, merchant ID and terminal ID are fixed literals;
                // transactionData is the month and day from the device clock as four digits.
                String transactionAmountDetail = "6000000000600000000000";
                String merchantId = "123456789012345";
                String terminalId = "67000008";
                String transactionData = new SimpleDateFormat("MMdd").format(new Date());

                // 封装8583
                byte[] request = ISO8583Request.buildQueryRequest(pinpad, cardData.getString("PAN"), "0200", transactionAmountDetail, merchantId, terminalId, transactionData, encryptedTrack2, null, pinBlock, null, cardData.getString("CARD_SN"), cardData.getString("ARQC_TLV"), false, true);
                response = SocketUtil.getInstance(context).send(request);
                String retCode = response.getRetCode();
                Log.e("pay_retCode", retCode);
                Log.i("hashmap", String.valueOf(response.getFieldMap().size()));
                // Only "00" counts as approval, and an approval is only logged. Any other code
                // goes to the Handler as message 3, which shows its text and calls engine.b().
                if ("00".equals(retCode)) {
                    Log.e("PBOCactivity", "IC卡查询  --交易成功，PBOC");
                } else {
                    Message refusalMsg = handler.obtainMessage(3, retCode);
                    handler.sendMessage(refusalMsg);
                }
            } catch (ConnectException e) {
                e.printStackTrace();
                Message msg = handler.obtainMessage(3, "-11");
                handler.sendMessage(msg);
            } catch (MacException e) {
                Log.e("终端mac验证错误", "22");

                Message msg = handler.obtainMessage(3, "-17");
                handler.sendMessage(msg);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e("交易超时", "22");
                Message msg = handler.obtainMessage(3, "-15");
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("位置2", "22");
                Log.e("test-exception", String.valueOf(e.getMessage()));
                Message msg = handler.obtainMessage(3, "-12");
                handler.sendMessage(msg);
            } finally {
                // Runs after every branch, including a failure that sent message 3, so the dialog
                // from message 2 is dismissed in every case.
                handler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * 联机消费线程
     */
    class OnlineSaleThread extends Thread {

        /**
         * Works like OnlineBalanceThread for progress, failures and the dialog. It builds a sale
         * request instead, and on approval it returns the host's data to the engine and reports
         * the engine's answer in a toast.
         */
        @Override
        public void run() {
            super.run();
            try {
                Message msg = handler.obtainMessage(2, "交易进行中，请稍候...");
                handler.sendMessage(msg);

                // A fixed 100 padded to twelve digits gives "000000000100".
                String transactionAmount = new DecimalFormat("000000000000").format(100L);
                String transactionData = new SimpleDateFormat("MMdd").format(new Date());

                byte[] request = ISO8583Request.buildSaleRequest(
                        pinpad, cardData.getString("PAN"), transactionAmount,
                        "0200", "6000000000600000000000", "123456789012345",
                        "67000008", transactionData, encryptedTrack2,
                        null, pinBlock, null, cardData.getString("CARD_SN"),
                        cardData.getString("ARQC_TLV"), false, true,
                        new Date(), "0000000000000000000");
                response = SocketUtil.getInstance(context).send(request);
                String retCode = response.getRetCode();
                Log.e("pay_retCode", retCode);
                Log.i("hashmap", String.valueOf(response.getFieldMap().size()));
                if ("00".equals(retCode)) {
                    // 从返回信息中取出联机数据
                    String authCode = response.getFieldMap().get(38);
                    String field55 = response.getFieldMap().get(55);
                    Log.e("authCode", String.valueOf(authCode));
                    Log.e("field55", String.valueOf(field55));

                    // Carries the online outcome to the engine; on this path respCode is always
                    // "00".
                    Bundle extraDatas = new Bundle();
                    extraDatas.putBoolean("isOnline", true);
                    extraDatas.putString("respCode", retCode);
                    extraDatas.putString("authCode", authCode);
                    extraDatas.putString("field55", field55);

                    PBOCEngine.OnlineResultHandler onlineResultHandler = new PBOCEngine.OnlineResultHandler() {
                        @Override
                        public void a(int onlineResult, Bundle onlineError) {
                            // onlineResult 0 shows a success toast; any other value logs
                            // onlineError and shows an authentication-failure toast.
                            if (onlineResult == 0) {
                                Log.e("PBOCactivity", "IC卡消费  --交易成功，PBOC");
                                Toast.makeText(context, "IC卡消费交易成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.e("卡片认证失败", onlineError.toString());
                                Toast.makeText(context, "卡片认证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    engine.a(extraDatas, onlineResultHandler);
                } else {
                    Message refusalMsg = handler.obtainMessage(3, retCode);
                    handler.sendMessage(refusalMsg);
                }
            } catch (ConnectException e) {
                e.printStackTrace();
                Message msg = handler.obtainMessage(3, "-11");
                handler.sendMessage(msg);
            } catch (MacException e) {
                Log.e("终端mac验证错误", "22");

                Message msg = handler.obtainMessage(3, "-17");
                handler.sendMessage(msg);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e("交易超时", "22");
                Message msg = handler.obtainMessage(3, "-15");
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("位置2", "22");
                Log.e("test-exception", String.valueOf(e.getMessage()));
                Message msg = handler.obtainMessage(3, "-12");
                handler.sendMessage(msg);
            } finally {
                handler.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * 联机闪付消费
     */
    class OnlineQuickSaleThread extends Thread {

        /**
         * Same as OnlineSaleThread except for its log and toast texts and the last argument of
         * buildSaleRequest, which is a shorter run of zeros here.
         */
        @Override
        public void run() {
            super.run();
            try {
                Message msg = handler.obtainMessage(2, "交易进行中，请稍候...");
                handler.sendMessage(msg);

                // The same fixed amount, "000000000100".
                String transactionAmount = new DecimalFormat("000000000000").format(100L);
                String transactionData = new SimpleDateFormat("MMdd").format(new Date());

                byte[] request = ISO8583Request.buildSaleRequest(pinpad, cardData.getString("PAN"), transactionAmount, "0200", "6000000000600000000000", "123456789012345", "67000008", transactionData, encryptedTrack2, null, pinBlock, null, cardData.getString("CARD_SN"), cardData.getString("ARQC_TLV"), false, true, new Date(), "0000000000000000");
                response = SocketUtil.getInstance(context).send(request);
                String retCode = response.getRetCode();
                Log.e("pay_retCode", retCode);
                Log.i("hashmap", String.valueOf(response.getFieldMap().size()));
                if ("00".equals(retCode)) {
                    // 从返回信息中取出联机数据
                    String authCode = response.getFieldMap().get(38);
                    String field55 = response.getFieldMap().get(55);
                    Log.e("authCode", String.valueOf(authCode));
                    Log.e("field55", String.valueOf(field55));

                    Bundle extraDatas = new Bundle();
                    extraDatas.putBoolean("isOnline", true);
                    extraDatas.putString("respCode", retCode);
                    extraDatas.putString("authCode", authCode);
                    extraDatas.putString("field55", field55);

                    PBOCEngine.OnlineResultHandler onlineResultHandler = new PBOCEngine.OnlineResultHandler() {

                        @Override
                        public void a(int onlineResult, Bundle onlineError) {
                            if (onlineResult == 0) {
                                Log.e("PBOCactivity", "IC卡闪付联机消费  --交易成功，PBOC");
                                Toast.makeText(context, "闪付交易成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Log.e("卡片认证失败", onlineError.toString());
                                Toast.makeText(context, "卡片认证失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    engine.a(extraDatas, onlineResultHandler);
                } else {
                    Message refusalMsg = handler.obtainMessage(3, retCode);
                    handler.sendMessage(refusalMsg);
                }
            } catch (ConnectException e) {
                e.printStackTrace();
                Message msg = handler.obtainMessage(3, "-11");
                handler.sendMessage(msg);
            } catch (MacException e) {
                Log.e("终端mac验证错误", "22");

                Message msg = handler.obtainMessage(3, "-17");
                handler.sendMessage(msg);
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                Log.e("交易超时", "22");
                Message msg = handler.obtainMessage(3, "-15");
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("位置2", "22");
                Log.e("test-exception", String.valueOf(e.getMessage()));
                Message msg = handler.obtainMessage(3, "-12");
                handler.sendMessage(msg);
            } finally {
                handler.sendEmptyMessage(-1);
            }
        }
    }
}
