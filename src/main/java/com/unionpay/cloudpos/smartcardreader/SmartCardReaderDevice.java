package com.unionpay.cloudpos.smartcardreader;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.TimeConstants;

import java.util.Map;

/**
 * The smart card reader object to access methods of card related.
 * 智能卡读卡器类
 */
public interface SmartCardReaderDevice extends Device, TimeConstants {
    /**
     * Reads the card information and returns it as a Map.
     *
     * @param atr  set command ATR
     * @param cmd  set command as raw string
     * @param pin  set command PIN code
     * @return the corresponding Map result
     */
    Map<String, String> readCardInfo(String atr, String cmd, String pin);

    /**
     * Start card detection.<br/>
     * The result is passed to the listener.<br/>
     * If the detection cannot start, it will throw a {@link DeviceException}.
     *
     * @param listener the listener to handle the result.
     * @param timeout  the timeout value.
     * @throws DeviceException throws when start the card detection failed.
     */
    void listenForCardPresent(OperationListener listener, int timeout) throws DeviceException;
}
