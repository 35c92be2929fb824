/*
 * Shows the result of a past-transaction lookup, either the last transaction (type 0, the default)
 * or one picked by serial number (type 1, from the "serial" extra). onCreate reads the type, sets
 * the title, loads the merchant, terminal, pinpad and operator data, and only then starts a
 * LastQueryThread bound to this activity. The activity is registered with EventBus from onCreate
 * until onDestroy, so PrintEvents reach it only while it exists. A PrintEvent with status 1 asks
 * whether to print the next copy, and any other status closes the screen.
 */
package com.minerex.wangpostoyouzanlibrary.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.device.sdk.DeviceManager;
import com.device.sdk.pinpad.PinPadDevice;
import com.minerex.wangpostoyouzanlibrary.R;
import com.minerex.wangpostoyouzanlibrary.common.LogUtil;
import com.minerex.wangpostoyouzanlibrary.common.PrintEvent;
import com.minerex.wangpostoyouzanlibrary.common.ReceiptData;
import com.minerex.wangpostoyouzanlibrary.pos.PosTradeData;
import com.minerex.wangpostoyouzanlibrary.util.MerchantStore;
import com.minerex.wangpostoyouzanlibrary.widget.LoadingDialog;
import com.minerex.wangpostoyouzanlibrary.widget.TitleBar;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LastQueryActivity extends Activity{
    Context context = this;
    /** 商户号 */
    String merchantId;
    /** 终端号 */
    String terminalId;
    String reserveText;
    String spareText;
    String merchantName;
    String serialNumber;
    /** 查询方式类型0：最后一笔 */
    int queryType;
    LoadingDialog loadingDialog;
    TextView typeResultView;
    TextView queryVoucherView;
    TextView queryResultView;
    TextView queryTimeView;
    TextView cardNumberView;
    LinearLayout resultLayout;
    LinearLayout layoutTwo;
    LinearLayout layoutThree;
    LinearLayout layoutFive;
    /** 流水号 */
    String serialQueryNo;
    PinPadDevice pinpadDevice;

    final ReceiptData receipt = new ReceiptData();
    private PosTradeData posData = new PosTradeData();

    /**
     * Built with a reference to this activity, so the handler is tied to this instance and its
     * views.
     */
    Handler handler = new LastQueryHandler(this);

    /**
     * 加载控件
     */
    private void initViews() {
        typeResultView = (TextView) findViewById(R.id.type_result);
        queryVoucherView = (TextView) findViewById(R.id.query_voucher);
        queryResultView = (TextView) findViewById(R.id.query_result);
        queryTimeView = (TextView) findViewById(R.id.query_time);
        cardNumberView = (TextView) findViewById(R.id.text_cardNum);
        resultLayout = (LinearLayout) findViewById(R.id.layout6);
        layoutTwo = (LinearLayout)findViewById(R.id.layout2);
        layoutThree = (LinearLayout)findViewById(R.id.layout3);
        layoutFive = (LinearLayout)findViewById(R.id.layout5);
    }

    /**
     * Each call starts a separate LastQueryThread bound to this activity, so two calls run two
     * queries side by side.
     */
    public void startQuery() {
        new LastQueryThread(this).start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lib_wang_activity_lastquery);

        EventBus.getDefault().register(this);
        // A missing "type" extra gives 0, which selects the last-transaction lookup.
        queryType = getIntent().getIntExtra("type", 0);
        loadingDialog = new LoadingDialog(this);
        initViews();
        String title = "";
        // Only types 0 and 1 are handled; any other value leaves the title empty and serialQueryNo
        // null.
        switch (queryType) {
            case 0:
                title = getString(R.string.lib_wang_lastquery);
                break;
            case 1:
                title = getString(R.string.lib_wang_serialquery);
                serialQueryNo = getIntent().getStringExtra("serial");
                break;
        }
        TitleBar headerBar = new TitleBar(this);
        headerBar.setTitle(title, true).setLeftIcon(R.drawable.lib_wang_jiantou, true).setOnLeftClickListener(new LastQueryTitleListener(this));

        // When no merchant info is stored, only a short toast is shown; merchantId, terminalId and
        // merchantName stay null and the query below is still started.
        if (MerchantStore.getMerchantInfo(context) != null) {
            HashMap<String, String> merchantInfoMap = MerchantStore.getMerchantInfo(context);
            merchantId = merchantInfoMap.get("merId");
            terminalId = merchantInfoMap.get("termId");
            merchantName = merchantInfoMap.get("merName");
            LogUtil.debug("Test-硬件获取终端号", terminalId);
        } else {
            Toast.makeText(context, "终端号未设置", Toast.LENGTH_SHORT).show();
        }
        // The pinpad is looked up by its string device id and cast, so that id must map to a
        // PinPadDevice.
        pinpadDevice = (PinPadDevice) DeviceManager.getInstance(context).getDevice("cloudpos.device.pinpad");
        serialNumber = (String) MerchantStore.getOperatorInfo().get("number");
        // Started last, after the merchant, terminal, pinpad and operator fields have been filled.
        startQuery();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEventMainThread(PrintEvent event) {
        final int posInter = event.getStatus();
        // Status 1 offers the next copy, and every other status closes the activity at once.
        if (posInter == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("提示");
            builder.setPositiveButton("打印", new LastQueryPrintClickListener(this));

            builder.setNegativeButton("不打印", new LastQueryNoPrintClickListener(this));

            // Not cancelable, so the dialog can only be left through the print or no-print button.
            builder.setCancelable(false);
            builder.create().show();
        } else {
            this.finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first launch the merchant data is read
        // twice; on later resumes only merchantId and terminalId are refreshed, not merchantName.
        if (MerchantStore.getMerchantInfo(context) != null) {
            HashMap<String, String> merchantInfoMap = MerchantStore.getMerchantInfo(context);
            merchantId = merchantInfoMap.get("merId");
            terminalId = merchantInfoMap.get("termId");
            LogUtil.debug("Test-硬件获取终端号", terminalId);
        } else {
            Toast.makeText(context, "终端号未设置", Toast.LENGTH_SHORT).show();
        }
    }

}
