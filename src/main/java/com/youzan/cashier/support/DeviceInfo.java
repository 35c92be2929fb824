/*
 * Wraps an IDevice together with a user-controlled enabled flag, a display name and a transient
 * connection state. The enabled flag and name are stored in the device cache through
 * DeviceManager, since each setter that changes a value calls replaceAndSave. Because state is
 * transient, a deserialized DeviceInfo starts at 0 (online) until DeviceManager's state
 * subscription updates it. Equality combines the name, the enabled flag and isSameDevice, which
 * matches on address and device category.
 */
package com.youzan.cashier.support;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.youzan.cashier.support.core.ICashier;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.core.IDevice;
import com.youzan.cashier.support.core.IMoneyBox;
import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.IWeightDevice;

import java.io.Serializable;

/**
 * A wrapper for {@link IDevice} which wraps some self-indicator information,
 * eg: <b>enabled</b> means whether this device is enabled or disabled.
 */
public class DeviceInfo implements Serializable {

    private final IDevice device;
    private boolean enabled;
    private String name;
    // 0 means online
    private transient int state;

    /**
     * The name is copied from the device once and can be changed independently afterwards; a
     * device that is not an IConnection always starts as online.
     */
    DeviceInfo(@NonNull IDevice device) {
        this.device = device;
        enabled = true;
        name = device.getName();
        if (device instanceof IConnection) {
            IConnection connection = (IConnection) device;
            state = connection.isConnected() ? 0 : 1;
        } else {
            state = 0;
        }
    }

    public IDevice getDevice() {
        return device;
    }

    /**
     * Called from DeviceManager's state subscription; any nonzero value, such as 1 or the -1 set
     * on error, counts as offline.
     */
    void setState(int state) {
        this.state = state;
    }

    /**
     * A device is ready when it is enabled and online.
     */
    public boolean isReady() {
        return isEnabled() && isOnline();
    }

    /**
     * Indicate whether this device is enabled by user
     */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOnline() {
        return state == 0;
    }

    public String getDeviceName() {
        return name;
    }

    /**
     * set whether the device is enabled
     *
     * @param enabled enabled or not
     */
    public void setEnabled(boolean enabled) {
        // Saves only when the value actually changes, so repeated calls with the same value do not
        // rewrite the cache.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            DeviceManager.getInstance().replaceAndSave(this);
        }
    }

    public void setName(String name) {
        // TextUtils.equals treats two nulls as equal, so setting null over a null name saves
        // nothing.
        if (!TextUtils.equals(this.name, name)) {
            this.name = name;
            DeviceManager.getInstance().replaceAndSave(this);
        }
    }

    /**
     * Unlike the setters, this always saves, but replaceAndSave only writes if the manager already
     * holds the same device.
     */
    public void save() {
        DeviceManager.getInstance().replaceAndSave(this);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DeviceInfo)) {
            return false;
        }
        return TextUtils.equals(name, ((DeviceInfo) o).name) &&
                (enabled == ((DeviceInfo) o).enabled) &&
                isSameDevice(((DeviceInfo) o).getDevice());
    }

    public boolean isSameDevice(IDevice d) {
        // Two devices are the same when their addresses match (null equals null) and they fall in
        // the same category; e.g. a printer and a cashier at one address are different devices.
        return d != null && TextUtils.equals(device.getAddress(), d.getAddress())
                && getDeviceType(d) == getDeviceType(device);
    }

    /**
     * The first matching interface wins, so a device implementing both ICashier and IPrinter is
     * classed as ICashier; devices with none of the four get null, so two such devices with the
     * same address count as the same device.
     */
    public Class getDeviceType(IDevice d) {
        if (d instanceof ICashier) {
            return ICashier.class;
        } else if (d instanceof IWeightDevice) {
            return IWeightDevice.class;
        } else if (d instanceof IPrinter) {
            return IPrinter.class;
        } else if (d instanceof IMoneyBox) {
            return IMoneyBox.class;
        }
        return null;
    }

}
