/*
 * Shows this device's printers from LocalPrinters and rebuilds the list whenever DeviceManager
 * reports device info. A tap opens a dialog that edits that printer's enabled flag and
 * LocalPrinters settings, starts a test print, and for Bluetooth printers removes it. The add
 * button walks a chain of steps: Bluetooth check, runtime permission (retried from
 * onRequestPermissionsResult), a pick among bonded devices not yet registered, then a paper width
 * pick that registers the printer. DeviceManager.init runs in onCreate before the subscription,
 * and onDestroy ends that subscription.
 */
package com.youzan.canyin.business.device.ui;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.youzan.canyin.business.device.LocalPrinters;
import com.youzan.canyin.business.device.R;
import com.youzan.canyin.common.print.PanzerPrinterSettingsEntity;
import com.youzan.canyin.core.base.activity.BackableActivity;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.utils.DialogUtil;
import com.youzan.canyin.core.utils.ToastUtil;
import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.cashier.support.core.BTConnection;
import com.youzan.cashier.support.core.BTPrinter;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.cashier.support.oem.sprt.Sprt80Printer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscription;

/**
 * canyin://device/printer_list: this device's printers and their connection state; a tap shows a
 * printer's settings and its test print; a paired Bluetooth printer can be added.
 */
public class PrinterListActivity extends BackableActivity {

    /**
     * Request code for the BLUETOOTH_CONNECT prompt; onRequestPermissionsResult matches it to
     * rerun addBluetoothPrinter.
     */
    private static final int REQUEST_BLUETOOTH = 1;

    /**
     * Snapshot of LocalPrinters.all() that refresh refills; the adapter and the click listener
     * both index into it, so a position is valid only until the next refresh.
     */
    private final List<DeviceInfo> printers = new ArrayList<>();
    private final BaseAdapter adapter = new PrinterAdapter();
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_printer_list);
        setTitle(R.string.device_printer_list_title);
        // Runs before DeviceManager.getInstance is used below.
        DeviceManager.init(this);

        ListView list = (ListView) findViewById(R.id.device_printer_list);
        // The empty view shows while printers has no entries.
        list.setEmptyView(findViewById(R.id.device_printer_empty));
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showSettings(printers.get(position));
            }
        });
        findViewById(R.id.device_printer_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBluetoothPrinter();
            }
        });
        // Each emission reloads the whole list rather than patching one row; errors go to the
        // default handler so the stream does not crash the screen.
        subscription = DeviceManager.getInstance().observeDeviceInfo().subscribe(
                deviceInfo -> refresh(), ActionError.getDefault());
        // Fills the list now instead of waiting for a later emission.
        refresh();
    }

    @Override
    protected void onDestroy() {
        // Stops refresh callbacks into a destroyed activity.
        subscription.unsubscribe();
        super.onDestroy();
    }

    private void refresh() {
        // Clear then addAll, so printers removed from LocalPrinters disappear, and notify so the
        // ListView rereads the adapter.
        printers.clear();
        printers.addAll(LocalPrinters.all());
        adapter.notifyDataSetChanged();
    }

    /** Enabled, and which orders it prints (the settings the printing callers read); test print, remove. */
    private void showSettings(final DeviceInfo printer) {
        // This one settings object is changed in place by every toggle and saved again each time.
        final PanzerPrinterSettingsEntity settings = LocalPrinters.settings(printer);
        // Order must match the entries of R.array.device_printer_settings: 0 enabled, 1 logo, 2
        // cut paper, 3 cash drawer.
        boolean[] checked = {printer.isEnabled(), settings.printLogo, settings.cutPaper, settings.openCashDrawer};
        AlertDialog.Builder builder = DialogUtil.createBuilder(this)
                .setTitle(printer.getDeviceName())
                .setMultiChoiceItems(R.array.device_printer_settings, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Index 3, or any index past 2, is taken as the cash drawer toggle.
                        if (which == 0) {
                            printer.setEnabled(isChecked);
                        } else if (which == 1) {
                            settings.printLogo = isChecked;
                        } else if (which == 2) {
                            settings.cutPaper = isChecked;
                        } else {
                            settings.openCashDrawer = isChecked;
                        }
                        // Saved on each toggle, not on confirm; the positive button has a null
                        // listener and only closes the dialog.
                        LocalPrinters.saveSettings(printer, settings);
                        // Refresh so the row's enabled or disabled text follows the toggle.
                        refresh();
                    }
                })
                .setPositiveButton(R.string.confirm, null)
                .setNeutralButton(R.string.device_test_print, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        testPrint(printer);
                    }
                });
        // Only Bluetooth printers get a remove button; other printer kinds cannot be removed here.
        if (printer.getDevice() instanceof BTPrinter) {
            builder.setNegativeButton(R.string.device_printer_remove, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    DeviceManager.getInstance().removeDevice(printer);
                    refresh();
                }
            });
        }
        builder.show();
    }

    private void testPrint(DeviceInfo printer) {
        // Success only when the first result is 0, e.g. [0] shows the success toast; any other
        // value or an error shows the failure toast.
        LocalPrinters.printTestPage(this, printer).subscribe(
                results -> ToastUtil.showToastWithResId(this, results.get(0) == 0
                        ? R.string.device_test_print_success : R.string.device_test_print_failure),
                throwable -> ToastUtil.showToastWithResId(this, R.string.device_test_print_failure));
    }

    /** Offers the system's paired Bluetooth devices that are not printers here yet. */
    private void addBluetoothPrinter() {
        // Null on a device without Bluetooth.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        if (bluetooth == null || !bluetooth.isEnabled()) {
            ToastUtil.showToastWithResId(this, R.string.device_bluetooth_off);
            return;
        }
        // From API 31, BLUETOOTH_CONNECT is a runtime permission needed to read bonded devices and
        // their names; after a grant, onRequestPermissionsResult calls this method again.
        if (Build.VERSION.SDK_INT >= 31 && ContextCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.BLUETOOTH_CONNECT}, REQUEST_BLUETOOTH);
            return;
        }
        final List<BluetoothDevice> paired = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // Bonded devices whose address already belongs to a local printer are left out.
        for (BluetoothDevice device : bluetooth.getBondedDevices()) {
            if (!isPrinter(device.getAddress())) {
                paired.add(device);
                // names and paired are filled together, so a list index picks the same device in
                // both.
                names.add(device.getName() + "  " + device.getAddress());
            }
        }
        // Nothing new to add, e.g. every bonded device is already a printer.
        if (paired.isEmpty()) {
            ToastUtil.showToastWithResId(this, R.string.device_no_paired_device);
            return;
        }
        DialogUtil.showTitledListDialog(this, getString(R.string.device_choose_paired_device), names,
                (dialog, which) -> choosePaperWidth(paired.get(which)));
    }

    private boolean isPrinter(String address) {
        // Linear scan of all local printers for each bonded device, matched by address.
        for (DeviceInfo printer : LocalPrinters.all()) {
            if (address.equals(printer.getDevice().getAddress())) {
                return true;
            }
        }
        return false;
    }

    private void choosePaperWidth(final BluetoothDevice device) {
        DialogUtil.showTitledListDialog(this, getString(R.string.device_choose_paper_width),
                Arrays.asList(getResources().getStringArray(R.array.device_paper_widths)), (dialog, which) -> {
                    // The connection is opened by the device's Bluetooth address.
                    BTConnection connection = new BTConnection(device.getAddress());
                    DeviceInfo printer = DeviceManager.getInstance().registerDevice(
                            which == 0 ? new Sprt58Printer(connection) : new Sprt80Printer(connection));
                    // When registerDevice returns null no name is set, but the list still
                    // refreshes.
                    if (printer != null) {
                        printer.setName(device.getName());
                    }
                    refresh();
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Retries only when the first result is granted; a denial does nothing more.
        if (requestCode == REQUEST_BLUETOOTH && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            addBluetoothPrinter();
        }
    }

    /**
     * Reads the activity's printers list directly, so refresh must notify it after each change.
     */
    private class PrinterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return printers.size();
        }

        @Override
        public DeviceInfo getItem(int position) {
            return printers.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when ListView gives one.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.device_printer_item, parent, false);
            DeviceInfo printer = getItem(position);
            ((TextView) view.findViewById(R.id.device_printer_name)).setText(printer.getDeviceName());
            ((TextView) view.findViewById(R.id.device_printer_state)).setText(!printer.isEnabled()
                    ? R.string.device_printer_disabled
                    : printer.isOnline() ? R.string.device_printer_connected : R.string.device_printer_disconnected);
            return view;
        }
    }
}
