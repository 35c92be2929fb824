/*
 * Bluetooth printer that buffers a whole job as a list of byte commands and sends it in one write.
 * beforePrint starts a fresh command list, adding label setup commands when the protocol is TSPL.
 * printItem adds ESC alignment and text style commands ahead of each item's own bytes. endPrint
 * appends the protocol's closing command, joins everything and writes it to the shared
 * BTConnection. Connection calls are passed on to that BTConnection, and the protocol is set to
 * ESC at construction.
 */
package com.youzan.cashier.support.core;

import android.support.annotation.NonNull;

import com.youzan.cashier.support.model.IPrintItem;
import com.youzan.cashier.support.utils.ByteUtil;
import com.youzan.cashier.support.utils.ESCHelper;
import com.youzan.cashier.support.utils.RxUtil;
import com.youzan.cashier.support.utils.TSPLHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 蓝牙打印机
 */
public abstract class BTPrinter extends AbsPrinter implements IConnection, IMoneyBox {

    protected final BTConnection connection;
    /**
     * Rebuilt by each beforePrint; AbsPrinter's class lock keeps two jobs from filling it at once.
     */
    protected List<byte[]> commands;

    @Override
    public Observable<Protocol> getProtocol() {
        return Observable.just(this.protocol);
    }

    @Override
    public Observable<Integer> getStatus() {
        // Status 0 means connected and 1 means not connected, judged only from the local link
        // state without asking the printer.
        return Observable.fromCallable(this::queryStatus).compose(new RxUtil.SchedulerTransformer());
    }

    private Integer queryStatus() throws Exception {
        return isConnected() ? 0 : 1;
    }

    public BTPrinter(@NonNull BTConnection connection, @NonNull PagerType pagerType) {
        super(pagerType);
        this.connection = connection;
        protocol = Protocol.ESC;
    }

    @Override
    public Observable connect() {
        return connection.connect();
    }

    @Override
    public boolean isConnected() {
        return connection.isConnected();
    }

    @Override
    public void disconnect() {
        connection.disconnect();
    }

    @Override
    public String getAddress() {
        return connection.getAddress();
    }

    @Override
    public String getName() {
        return "BTPrinter";
    }

    @Override
    protected void beforePrint() throws DeviceException {
        commands = new ArrayList<>();
        if (protocol.equals(Protocol.TSPL)) {
            // Fixed size, clear and reference setup, added at the start of every TSPL job.
            commands.add(TSPLHelper.buildSizeCommand(56, 30));
            commands.add(TSPLHelper.buildClsCommand());
            commands.add(TSPLHelper.buildReferenceCommand(150, 20));
        }
    }

    @Override
    protected void printItem(Format format, IPrintItem item) throws DeviceException {
        byte[] orders = item.toBytes(getPagerType(), getClass(), format, protocol);
        // An item that produces no bytes adds nothing, not even alignment or style commands.
        if (orders == null || orders.length == 0) return;
        if (protocol.equals(Protocol.ESC)) {
            // Align values 0, 1 and 2 map to left, center and right; any other value sends no
            // alignment command.
            switch (format.getAlign()) {
                case 0:
                    this.commands.add(ESCHelper.alignLeft());
                    break;
                case 1:
                    this.commands.add(ESCHelper.alignCenter());
                    break;
                case 2:
                    this.commands.add(ESCHelper.alignRight());
                    break;
            }
            // Style is set only for text items (itemType 0); QR codes and images get no style
            // command.
            if (format.getItemType() == 0) {
                boolean bold = format.getTypeface() != null && format.getTypeface().isBold();
                // Sizes 0 and 1 give the same normal style, and sizes 2 and 3 pass 1 and 2 as the
                // two middle arguments. Other sizes send no style. Bold comes from the typeface
                // and is off when no typeface is set.
                switch (format.getSize()) {
                    case 0:
                        this.commands.add(ESCHelper.textStyle(0, 0, 0, bold ? 1 : 0, 0));
                        break;
                    case 1:
                        this.commands.add(ESCHelper.textStyle(0, 0, 0, bold ? 1 : 0, 0));
                        break;
                    case 2:
                        this.commands.add(ESCHelper.textStyle(0, 1, 1, bold ? 1 : 0, 0));
                        break;
                    case 3:
                        this.commands.add(ESCHelper.textStyle(0, 2, 2, bold ? 1 : 0, 0));
                        break;
                }
            }
        }
        this.commands.add(orders);
    }

    @Override
    protected void endPrint() throws DeviceException {
        if (protocol.equals(Protocol.ESC)) {
            this.commands.add(ESCHelper.endPrint());
        } else if (protocol.equals(Protocol.TSPL)) {
            this.commands.add(TSPLHelper.buildPrintCommand(1));
        }
        try {
            // The whole job goes out in one write. An IOException, including the not-connected
            // case, becomes a DeviceException with code 5.
            connection.write(ByteUtil.concatAll(this.commands));
        } catch (IOException e) {
            throw new DeviceException(5, e);
        }
    }

}
