/*
 * Runs a card sale for a TradeRequest passed in the intent and returns the outcome to the caller.
 * onCreate loads the merchant and operator data, fills the order summary and starts a
 * TradeExecutor with the amount; this activity is the executor's listener, and its callbacks post
 * Messages to TradeHandler and send the result code to a notify URL. A PayResponseEvent from
 * EventBus then decides the ending: code "00" builds posData and the receipt from ISO fields of
 * the card response and sends message 4, while any other answer, or no answer, finishes with an
 * error code. PrintEvents handle the second receipt copy, and the back key is swallowed for the
 * whole trade.
 */
package com.minerex.wangpostoyouzanlibrary.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.wangpostoyouzanlibrary.R;
import com.minerex.wangpostoyouzanlibrary.common.LogUtil;
import com.minerex.wangpostoyouzanlibrary.common.PayResponseEvent;
import com.minerex.wangpostoyouzanlibrary.common.PrintEvent;
import com.minerex.wangpostoyouzanlibrary.common.ReceiptData;
import com.minerex.wangpostoyouzanlibrary.common.TradeInfo;
import com.minerex.wangpostoyouzanlibrary.net.NotifyClient;
import com.minerex.wangpostoyouzanlibrary.pos.PosTradeData;
import com.minerex.wangpostoyouzanlibrary.pos.TradeRequest;
import com.minerex.wangpostoyouzanlibrary.protocol.IsoMessage;
import com.minerex.wangpostoyouzanlibrary.protocol.ResponseCodes;
import com.minerex.wangpostoyouzanlibrary.trade.CardReader;
import com.minerex.wangpostoyouzanlibrary.trade.TradeExecutor;
import com.minerex.wangpostoyouzanlibrary.trade.TradeListener;
import com.minerex.wangpostoyouzanlibrary.util.MerchantStore;
import com.minerex.wangpostoyouzanlibrary.util.PreferenceUtil;
import com.minerex.wangpostoyouzanlibrary.util.ResultHelper;
import com.minerex.wangpostoyouzanlibrary.util.StringUtil;
import com.minerex.wangpostoyouzanlibrary.widget.LoadingDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TradeActivity extends Activity implements View.OnClickListener, TradeListener {
    private String orderNumber;
    /** 金额（总金额） */
    private int amount;
    // 系统参考号
    private String systemRef;
    private String issuerId;
    private String acquirerId;
    private String referenceNo;
    private String messageType;
    private String processCode;
    private String traceNo;
    private String tradeDate;
    private String authorizationCode;
    private String accountNumber;

    /**
     * Read in onCreate from the "youzanIp" preference, with a built-in default when nothing is
     * stored.
     */
    private String notifyUrl;

    private Date startTime;
    private ImageView backButton;

    private TextView moneyView;
    private TextView amountView;
    private TextView countView;
    private TextView discountStyleView;
    private TextView discountMoneyView;
    private TextView orderNumberView;

    AlertDialog.Builder dialogBuilder = null;
    Context context;
    Handler handler = new TradeHandler(this);
    /** 商户号 */
    private String merchantId;
    /** 终端号 */
    private String terminalId;
    private String merchantName;

    /** 操作员号 */
    private String operatorNumber;

    /** 金额格式 */
    private DecimalFormat amountFormat = new DecimalFormat("0.00");
    /**
     * Pads the integer amount to twelve digits, e.g. 1234 becomes "000000001234".
     */
    private DecimalFormat paddedAmountFormat = new DecimalFormat("000000000000");
    String responseCode;
    String merchantAddress;
    String address;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmmss");

    private String lastMessage = "";

    /** 卡序列号 */
    private String cardSeqNo;
    /** 内卡数据 */
    private String emvData;
    /** 认证码 */
    private String authCode;

    private TradeRequest request;
    private TradeInfo tradeInfo;

    /**
     * Set only in onTradeFinished and read in the "00" branch of the PayResponseEvent handler, so
     * that callback has to come before a successful pay response.
     */
    private IsoMessage cardResponse;

    TradeExecutor tradeExecutor;
    private String cardNumber;

    /**
     * Filled only on the successful pay-response path, just before message 4 is sent.
     */
    final ReceiptData receipt = new ReceiptData();

    private boolean cancelled = false;
    private boolean printable = true;

    private boolean busy = false;

    /** pos数据 */
    PosTradeData posData = new PosTradeData();
    /** 输入方式 */
    private String entryMode;
    /** 设备序列号 */
    String deviceSerial;

    CardReader cardReader;

    String saleTypeLabel = "消费";
    LoadingDialog loadingDialog;
    /**
     *#######################
     * ## 初始化界面操作
     * #######################
     */
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.goback);
        amountView = (TextView) findViewById(R.id.trade_amount);
        countView = (TextView) findViewById(R.id.mount);
        moneyView = (TextView) findViewById(R.id.showMoney);
        discountStyleView = (TextView) findViewById(R.id.discountStyle);
        discountMoneyView = (TextView) findViewById(R.id.discountMoney);
        orderNumberView = (TextView) findViewById(R.id.orderNumText);
    }

    /**
     * Executor callback with the final trade data; it saves the response and the card number (as
     * both cardNumber and accountNumber), the trace number and the result code, posts message 2
     * with the result text, and then reports the result code to the notify URL.
     */
    @Override
    public void onTradeFinished(PosTradeData event) {
        // The acquirer's answer and the card, which the receipt is built from.
        cardResponse = tradeExecutor.getResponse();
        cardNumber = accountNumber = event.getAccountNumber();
        traceNo = event.getTraceNumber();
        responseCode = event.getResultCode();
        Message msg = new Message();
        msg.what = 2;
        msg.obj = event.getResultMessage();
        handler.sendMessage(msg);
        notifyServer(event.getResultCode());
    }

    /**
     * Prompts travel as message 0 with arg1 set to 1, the text carried in obj.
     */
    @Override
    public void onPrompt(String code) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = 1;
        msg.obj = code;
        handler.sendMessage(msg);
    }

    /**
     * Uses the same message code 2 as onTradeFinished, with the given text in obj.
     */
    @Override
    public void onStatus(String SerialNo) {
        Message msg = new Message();
        msg.what = 2;
        msg.obj = SerialNo;
        handler.sendMessage(msg);
    }

    /**
     * Posts retCode, its text from ResponseCodes, the order number, terminal, merchant and the
     * twelve-digit amount to notifyUrl. It is also used when setup fails, where terminalId and
     * merchantId are still null.
     */
    public void notifyServer(String retcode) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("retCode", retcode);
        params.put("retMsg", ResponseCodes.getMessage(retcode));
        params.put("transactionId", orderNumber);
        params.put("termNo", terminalId);
        params.put("merchantId", merchantId);
        // An amount of 1234 is sent as "000000001234".
        params.put("tradeMoney", paddedAmountFormat.format(amount));

        NotifyClient notifyClient = NotifyClient.getInstance(context);
        notifyClient.post(notifyUrl, params);
    }

    @Override
    public void onClick(View arg0) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_wang_trade);
        context = this;
        notifyUrl = (String) PreferenceUtil.get(context, "youzanIp","https://open.koudaitong.com/gw/payment/yim/yim.pay/1.0.0/notify");
        EventBus.getDefault().register(this);

        HashMap<String, String> merchantInfoMap = MerchantStore.getMerchantInfo(context);
        HashMap<String, String> operatorInfoMap = MerchantStore.getOperatorInfo();
        request = (TradeRequest) getIntent().getParcelableExtra("request");
        // Both the merchant and the operator info are needed to trade; if either is missing, the
        // else branch runs.
        if (merchantInfoMap != null && operatorInfoMap != null) {
            merchantId = merchantInfoMap.get("merId");
            terminalId = merchantInfoMap.get("termId");
            merchantName = merchantInfoMap.get("merName");
            orderNumber = getIntent().getStringExtra("orderNum");
            posData.setOrderNumber(orderNumber);
            amount = request.getAmount();
            messageType = "0200";
            processCode = "6000000000600000000000";
            // Month and day from the device clock, e.g. pattern "MMdd".
            tradeDate = dateFormat.format(new Date());
            operatorNumber = operatorInfoMap.get("number");

            //初始化界面
            initViews();
            startTime = new Date();
            amountView.setText(request.getTradeAmount());
            countView.setText(request.getCount());
            orderNumberView.setText(orderNumber);
            // The payable and discount amounts are shown with a yen sign in front.
            moneyView.setText("\u00A5" + request.getPayMoney());
            discountStyleView.setText(request.getDiscountStyle());
            discountMoneyView.setText("\u00A5" + request.getDiscountMoney());
            loadingDialog = new LoadingDialog(this,0);
            // Not cancelable, so the user cannot dismiss the loading dialog while it is up.
            loadingDialog.setCancelable(false);
            backButton.setOnClickListener(new TradeBackClickListener(this));

            // Started last, once the views, the loading dialog and the back listener are in place.
            tradeExecutor = new TradeExecutor(context, this);
            tradeExecutor.startTrade(amount);

        } else {
            // No views are bound and no trade is started here; the order number and amount are
            // read only so that notifyServer can report code "-8".
            orderNumber = getIntent().getStringExtra("orderNum");
            amount = request.getAmount();
            notifyServer("-8");
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PayResponseEvent event) {
        // Three outcomes: a "00" response builds the receipt, another code finishes with that
        // code, and no response finishes with "-19".
        if (event.isResponded()) {
            if ("00".equals(event.getResponseCode())) {
                LogUtil.debug("test-收到支付后台返回", event.getResponseBody());
                posData.setOrderNumber(orderNumber);
                // 批次流水号
                posData.setTraceNumber(cardResponse.getFields().get(11));
                // 交易金额
                double dAmount = Double.parseDouble(cardResponse.getFields().get(4)) / 100;
                posData.setAmount(dAmount);
                posData.setAccountNumber(accountNumber);
                // 地址
                if (!StringUtil.isEmpty(address)) {
                    posData.setAddress(address);
                }
                // pos序列号
                if (!StringUtil.isEmpty(deviceSerial)) {
                    posData.setDeviceSerial(deviceSerial);
                }
                // Stored raw as field 13, a space, then field 12, following the "MMdd" and
                // "HHmmss" patterns.
                posData.setTradeTime(cardResponse.getFields().get(13) + " "
                        + cardResponse.getFields().get(12));
                // 交易结果
                posData.setResultCode(responseCode);
                // 商户地址
                if (!StringUtil.isEmpty(merchantAddress)) {
                    posData.setMerchantAddress(merchantAddress);
                }
                posData.setResultMessage(ResponseCodes.getMessage(responseCode));
                posData.setTerminalNumber(cardResponse.getFields().get(41));
                posData.setAdditionalData(cardResponse.getFields().get(44));

                receipt.setTraceNo(traceNo);
                receipt.setAccountNumber(StringUtil.formatAccount(accountNumber));
                receipt.setCardSequenceNo(cardSeqNo);
                receipt.setMerchantId(merchantId);
                receipt.setMerchantName(this.merchantName);
                receipt.setAmount("" + dAmount);
                // cardNumber is the account number saved in onTradeFinished, decoded through
                // StringUtil before it goes on the receipt.
                receipt.setCardNumber(new String(StringUtil.decodeBytes(this.cardNumber.getBytes())));
                receipt.setOperatorNumber(this.operatorNumber);
                receipt.setTerminalId(this.terminalId);
                receipt.setTradeType("消费(SALE)");

                // 输入方式
                receipt.setEntryMode(entryMode);

                // The year comes from the device clock, since the response carries only month/day
                // (field 13) and HHmmss (field 12); the result reads yyyy/MM/dd HH:mm:ss.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                String time = cardResponse.getFields().get(12);
                String date = cardResponse.getFields().get(13);
                date = year + "/" + date.substring(0, 2) + "/"
                        + date.substring(2, 4) + " "
                        + String.format("%s:%s:%s", time.substring(0, 2),
                        time.substring(2, 4), time.substring(4, 6));
                receipt.setTradeTime(date);

                // Field 38 is optional; when it is absent, the receipt's auth code is set to null.
                if (cardResponse.getFields().containsKey(38)) {
                    authCode = new String(StringUtil.decodeBytes(cardResponse.getFields()
                            .get(38).getBytes()));// 認證碼
                    receipt.setAuthCode(authCode);
                }else {
                    receipt.setAuthCode(null);
                }
                receipt.setRemark("");
                receipt.setExtraInfo("");
                receipt.setTradeInfo(tradeInfo);
                receipt.setAuthorizationCode(authorizationCode);
                receipt.setAcquirerId(acquirerId);
                receipt.setEmvData(emvData);
                receipt.setIssuerId(issuerId);
                receipt.setReferenceNo(referenceNo);
                receipt.setSystemReference(systemRef);
                // Message 4 is sent only after every receipt field has been set.
                handler.sendEmptyMessage(4);
            } else {
                LogUtil.debug("test-收到支付后台返回", event.getResponseBody());

                // Only the result code and message are set on posData here before finishing with
                // it.
                posData.setResultCode(event.getResponseCode());
                posData.setResultMessage(ResponseCodes.getMessage(event.getResponseCode()));
                handler.sendEmptyMessage(-1);
                ResultHelper.finishWithResult(this, posData);
            }

        } else {
            LogUtil.debug("testActivity-未收到后台响应", "----------");
            // "-19" marks a trade for which no pay-backend response arrived.
            posData.setResultCode("-19");
            posData.setResultMessage(ResponseCodes.getMessage("-19"));
            handler.sendEmptyMessage(-1);
            ResultHelper.finishWithResult(this, posData);
        }
    }

    @Subscribe
    public void onEventMainThread(PrintEvent mainInteraction) {
        int posInter = mainInteraction.getStatus();
        // Status 1 offers the next copy, 2 means the second copy printed, and anything else is a
        // print problem; the last two both return posData.
        if (posInter == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("提示");
            builder.setPositiveButton("打印", new TradePrintClickListener(this));
            builder.setCancelable(false);
            builder.create().show();

        } else if (posInter == 2) {//打印第二联
            ResultHelper.finishWithResult(this, posData);
            LogUtil.info("test-打印回调","打印第二联成功");
        } else {
            ResultHelper.finishWithResult(this, posData);
            LogUtil.info("test-打印回调","打印出现问题");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the back key keeps the hardware back button from leaving during the trade;
        // the on-screen back button has its own listener.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

}
