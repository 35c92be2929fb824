package com.unionpay.cloudpos.msr;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.TimeConstants;

/**
 * The msr device object to access methods of MSR related.
 * 支持刷卡功能的类，用来进行刷卡操作的设备对象
 */
public interface MSRDevice extends Device, TimeConstants {
    /**
     * Start msr listening event work.<br/>
     * If the listening cannot start, it will throw a {@link DeviceException}.<br/>
     * The result of a swipe is passed to the listener.
     *
     * @param listener the listener to handle the result when card swiped.
     * @param timeout  the timeout value.
     * @throws DeviceException throws when start listening failed.
     * 开启刷卡事件监听，开始监听是否有刷卡事件。
     */
    void startSwipeListening(OperationListener listener, int timeout) throws DeviceException;
}
