/*
 * Prints an order on every local printer whose settings match its business type, unless the order
 * was already printed. Each start intent carries the order number and business type as extras.
 * IntentService handles the intents one at a time on a worker thread, and each print goes out
 * through PrintOrderUtil.printOrder.
 */
package com.youzan.canyin.business.orders.common.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.youzan.canyin.business.orders.common.utils.PrintOrderUtil;
import com.youzan.canyin.common.print.LocalPrintOrderManager;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.router.Navigator;

import java.util.List;

/**
 * 自动打印
 */
public class AutoPrintService extends IntentService {
    /**
     * The no-argument constructor lets the system create the service. It names the worker thread
     * "AutoPrint Service".
     */
    public AutoPrintService() {
        super("AutoPrint Service");
    }

    public AutoPrintService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        String businessUniqueNo = intent.getStringExtra("EXTRA_BUSINESS_UNIQUE_NO");
        String businessType = intent.getStringExtra("EXTRA_BUSINESS_TYPE");
        // The printed check runs once per intent. An order that LocalPrintOrderManager already
        // records as printed skips the printer lookup entirely.
        if (!LocalPrintOrderManager.instance.isOrderPrinted(businessUniqueNo)) {
            List<DeviceInfo> printers = (List<DeviceInfo>) Navigator.invoke("getLocalAvailablePrinters");
            for (DeviceInfo printer : printers) {
                PanzerPrinterSettingsEntity settings = (PanzerPrinterSettingsEntity) Navigator.invoke("getLocalPrinterSettings", printer);
                // Each business type is gated by a different settings flag: takeaway by printLogo,
                // diancan and diancanFinish by cutPaper, and qrcode by openCashDrawer. Any other
                // type prints nowhere.
                if (TextUtils.equals(businessType, "takeaway") && settings.printLogo
                        || TextUtils.equals(businessType, "diancan") && settings.cutPaper
                        || TextUtils.equals(businessType, "diancanFinish") && settings.cutPaper
                        || TextUtils.equals(businessType, "qrcode") && settings.openCashDrawer) {
                    PrintOrderUtil.printOrder(this, businessType, businessUniqueNo, 1, 0, printer, null);
                }
            }
        }
    }
}
