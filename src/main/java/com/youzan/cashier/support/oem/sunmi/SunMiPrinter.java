/*
 * Bluetooth printer for the same device family that identifies itself by hardware serial number.
 * It sends the whole job in one write when printing ends.
 */
package com.youzan.cashier.support.oem.sunmi;

import android.os.Build;

import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.core.DeviceException;
import com.youzan.cashier.support.utils.ByteUtil;

import java.io.IOException;

public class SunMiPrinter extends BTPrinter {

    protected SunMiPrinter() {
        // Passes neither a connection nor a paper type to the base class.
        super(null, null);
    }

    @Override
    public String getName() {
        return "SunMi";
    }

    @Override
    public String getAddress() {
        return Build.SERIAL; //生产序列号。
    }

    @Override
    protected void endPrint() throws DeviceException {
        try {
            // All buffered commands are joined and sent in a single write; an IOException becomes
            // code 5.
            byte[] bs = ByteUtil.concatAll(commands);
            connection.write(bs);
        } catch (IOException e) {
            throw new DeviceException(5, e);
        }
    }
}
