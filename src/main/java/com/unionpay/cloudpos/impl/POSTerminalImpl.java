/*
 * Implements the terminal factory on top of the Weipos SDK. getDevice initialises that SDK and
 * builds a device object from a name string, and getTerminalSpec reads the serial number from the
 * SDK's JSON device info. getDevice also stores the context in the static appContext that
 * PermissionUtils reads, so permission checks depend on getDevice having run first with a non-null
 * context.
 */
package com.unionpay.cloudpos.impl;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.POSTerminal;
import com.unionpay.cloudpos.TerminalSpec;
import com.unionpay.cloudpos.impl.emv.EMVDeviceImpl;
import com.unionpay.cloudpos.impl.hsm.HSMDeviceForUnionpayImpl;
import com.unionpay.cloudpos.impl.led.LEDDeviceImpl;
import com.unionpay.cloudpos.impl.msr.MSRDeviceImpl;
import com.unionpay.cloudpos.impl.pinpad.PINPadDeviceImpl;
import com.unionpay.cloudpos.impl.printer.PrinterDeviceImpl;
import com.unionpay.cloudpos.impl.rfcardreader.RFCardReaderDeviceImpl;
import com.unionpay.cloudpos.impl.smartcardreader.SmartCardReaderDeviceImpl;

import org.json.JSONObject;

public class POSTerminalImpl extends POSTerminal {
    /**
     * Set by getDevice and read by PermissionUtils for the package name; it is null until then.
     */
    public static Context appContext = null;
    public static String TAG = "WeiPos";
    public String sdkVersion = "1.0";

    @Override
    public Device getDevice(String str) {
        Device d = null;
        Log.i(TAG, "getDevice str:" + str);
        // With a null context nothing is initialised and null is returned. A null name with a
        // non-null context throws NullPointerException at the first equals.
        if (this.context != null) {
            appContext = this.context;
            // The SDK is initialised on every call, with a listener that ignores all callbacks.
            WeiposImpl.as().init(this.context, new Weipos.OnInitListener() {

                @Override
                public void onInitOk() {

                }

                @Override
                public void onError(String arg0) {

                }

                @Override
                public void onDestroy() {
                }
            });
            if (str.equals("cloudpos.device.printer")) {
                d = new PrinterDeviceImpl();
            } else if (str.equals("cloudpos.device.pinpad")) {
                d = new PINPadDeviceImpl();
            } else if (str.equals("cloudpos.device.rfcardreader")) {
                d = new RFCardReaderDeviceImpl();
            } else if (str.equals("cloudpos.device.msr")) {
                d = new MSRDeviceImpl();
            } else if (str.equals("cloudpos.device.led")) {
                d = new LEDDeviceImpl();
            } else if (str.equals("cloudpos.device.hsm")) {
                d = new HSMDeviceForUnionpayImpl();
            } else if (str.equals("cloudpos.device.smartcardreader")) {
                d = new SmartCardReaderDeviceImpl();
            } else if (str.equals("cloudpos.device.emv")) {
                d = new EMVDeviceImpl();
            } else {
                // Unknown names are logged and leave d null.
                Log.i(TAG, "getDevice over");
            }

        }

        return d;

    }

    @Override
    public TerminalSpec getTerminalSpec() {
        WeiposImpl.as().init(this.context, new Weipos.OnInitListener() {

            @Override
            public void onInitOk() {

            }

            @Override
            public void onError(String arg0) {

            }

            @Override
            public void onDestroy() {
            }
        });
        String info = WeiposImpl.as().getDeviceInfo();
        String sn = "POS3";
        // These are the defaults when the info is missing or unparsable: os holds the serial
        // number, starting as Build.SERIAL, and sn holds the model. If snCode parses but model is
        // absent, the parsed serial is kept and the model stays "POS3".
        String os = Build.SERIAL;
        try {
            JSONObject infoJson = new JSONObject(info);
            os = infoJson.getString("snCode");
            sn = infoJson.getString("model");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return createTerminalSpec(os, "4.4", sn, "WangPos", this.sdkVersion);
    }

    private TerminalSpec createTerminalSpec(final String serialNumber, final String osVersion, final String model, final String vendor, final String version) {
        // The returned spec exposes only the serial number, captured from the parameter.
        return new TerminalSpec() {
            @Override
            public String getSerialNumber() {
                return serialNumber;
            }
        };
    }
}
