/*
 * Keeps a Bluetooth RFCOMM link to one bonded device, chosen by its address, writes raw bytes to
 * it and publishes what it reads. connect looks the address up among the adapter's bonded devices
 * and opens a socket. It then starts a background read loop that feeds either the byte stream
 * (when bufferSize is above zero) or the line stream. Readers subscribe through observeLines or
 * observeBytes, whose PublishSubjects pass on only data that arrives after the subscription.
 * disconnect stops the loop and closes the streams and the socket. Only address and bufferSize
 * survive serialization, so a deserialized object starts disconnected with no subjects.
 */
package com.youzan.cashier.support.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.youzan.cashier.support.utils.RxUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Arrays;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public class BTConnection implements IConnection, Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Subscription of the running read loop; when it is non-null and still subscribed, a reader is
     * active.
     */
    private transient Subscription subscription;
    private transient BluetoothSocket socket;
    private transient BluetoothDevice device;
    private transient SerializedSubject<String, String> stringSubject;
    private transient SerializedSubject<byte[], byte[]> bytesSubject;
    private final String address;
    /**
     * A value above zero selects chunked byte reading with buffers of this size; zero or less
     * selects line reading.
     */
    private int bufferSize;

    /**
     * Created lazily under the object's monitor, because the subjects are transient and the reader
     * thread and callers can both reach this point first.
     */
    private synchronized void initStringSubject() {
        if (stringSubject == null) {
            stringSubject = new SerializedSubject<>(PublishSubject.create());
        }
    }

    private synchronized void initBytesSubject(){
        if (bytesSubject == null){
            bytesSubject = new SerializedSubject<>(PublishSubject.create());
        }
    }

    /**
     * 读取到的字符串
     *
     */
    public Observable<String> observeLines() {
        initStringSubject();
        return stringSubject.asObservable();
    }

    /**
     * 读取到的字节
     */
    public Observable<byte[]> observeBytes(){
        initBytesSubject();
        return bytesSubject.asObservable();
    }

    public BTConnection(@NonNull String address) {
        this.address = address;
    }

    @Override
    public Observable connect() {
        // Any failure in the chain, and a timeout when nothing is emitted within 15 seconds, leads
        // to a disconnect and a single null item, so subscribers never get onError. When no bonded
        // device has this address, the stream completes with no item and no reader starts.
        return
                Observable.just(BluetoothAdapter.getDefaultAdapter())
                        .flatMap(new Func1<BluetoothAdapter, Observable<BluetoothDevice>>() {
                            @Override
                            public Observable<BluetoothDevice> call(BluetoothAdapter adapter) {
                                return Observable.from(adapter.getBondedDevices());
                            }
                        }).filter(new Func1<BluetoothDevice, Boolean>() {
                    @Override
                    public Boolean call(BluetoothDevice device) {
                        return device != null && device.getAddress().equals(address);
                    }
                }).map(new Func1<BluetoothDevice, Object>() {
                    @Override
                    public Object call(BluetoothDevice device) {
                        // Holds the same monitor as write, so the socket is not replaced while a
                        // write is using it. An already connected link is kept as it is.
                        synchronized (BTConnection.this) {
                            try {
                                if (!isConnected()) {
                                    Log.i("BTConnection", "BTConnection connected!");
                                    BTConnection.this.device = device;
                                    // This is the standard Serial Port Profile UUID.
                                    BTConnection.this.socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
                                    BTConnection.this.socket.connect();
                                }
                            } catch (IOException e) {
                                throw new DeviceException(e);
                            }
                            return null;
                        }
                    }
                }).timeout(15, TimeUnit.SECONDS).doOnNext(new Action1() {
                    @Override
                    public void call(Object o) {
                        Log.i("BTConnection", "start is called");
                        // Runs only after a device matched and the socket step returned, so the
                        // read loop starts on a link that was just opened or was already open.
                        startReading();
                    }
                }).doOnError(new Action1() {
                    @Override
                    public void call(Object o) {
                        logError((Throwable) o);
                    }

                    public void logError(Throwable throwable) {
                        Log.i("BTConnection", "do OnError is called!  " + throwable.getMessage());
                        disconnect();
                    }
                }).onErrorReturn(new Func1<Throwable, Object>() {

                    // doOnError has already disconnected. The second disconnect finds the socket
                    // null and only clears state, and the error is replaced with a null item.
                    @Override
                    public Object call(Throwable throwable) {
                        Log.i("BTConnection", "do OnError is called!  " + throwable.getMessage());
                        disconnect();
                        return null;
                    }
                }).compose(new RxUtil.SchedulerTransformer());
    }
    private Observable.OnSubscribe<byte[]> createBytesReader(){
        return new Observable.OnSubscribe<byte[]>() {
            @Override
            public void call(Subscriber<? super byte[]> o) {
                readBytes(o);
            }
            public void readBytes(Subscriber<? super byte[]> subscriber){
                try{
                    if(socket != null) {
                        InputStream inputStream = socket.getInputStream();
                        while (!subscriber.isUnsubscribed()) {
                            // A fresh buffer per read. Only the bytes actually read are emitted.
                            byte[] bytes = new byte[bufferSize];
                            // Blocks until data arrives. For example, with bufferSize 64 and 10
                            // bytes available, it returns 10 and a 10-byte copy is emitted.
                            int read = inputStream.read(bytes);
                            // End of stream ends the loop without calling onCompleted.
                            if (read == -1)
                                return;
                            subscriber.onNext(Arrays.copyOf(bytes, read));
                        }
                    }
                }catch (IOException e){
                    Log.i("BTConnection", "getBytes "  + e.getMessage());
                    // After stopReading the subscriber is gone, so the IOException raised when
                    // disconnect closes a blocked stream is only logged, not reported.
                    if(!subscriber.isUnsubscribed())
                        subscriber.onError(e);
                }
            }
        };
    }
    /**
     * 创建 字符串读取器
     */
    private Observable.OnSubscribe<String> createLineReader() {
        return new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> o) {
                readLines(o);
            }

            public void readLines(Subscriber<? super String> subscriber) {
                try {
                    if (socket != null) {
                        InputStream inputStream = socket.getInputStream();
                        // InputStreamReader without a charset decodes with the platform default.
                        // readLine splits on LF, CR or CRLF and drops the terminator.
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                        // The unsubscribe flag is checked only between lines, so a blocked
                        // readLine ends only when disconnect closes the input stream.
                        while (!subscriber.isUnsubscribed()) {
                            String line = bufferedReader.readLine();
                            if (line == null)
                                return;
                            subscriber.onNext(line);
                            Log.i("BTConnection", "weight line is " + line);
                        }
                    }
                } catch (IOException e) {
                    if (!subscriber.isUnsubscribed())
                        subscriber.onError(e);
                }
            }
        };
    }

    /**
     * 停止读取数据
     */
    private void stopReading() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    private void startReading() {
        // Keeps a single read loop per connection, even when connect is called again on a live
        // link.
        if (subscription != null && !subscription.isUnsubscribed())
            return;
        if(bufferSize > 0)
            subscription = Observable.create(createBytesReader()).compose(new RxUtil.SchedulerTransformer())
                    .subscribe((Action1) (Object o) -> {
                        initBytesSubject();
                        // Each chunk goes to the shared subject, which passes it to every current
                        // observeBytes subscriber.
                        bytesSubject.onNext((byte[]) o);
                    }, new Action1() {
                        @Override
                        public void call(Object o) {
                            onReadError((Throwable) o);
                        }

                        public void onReadError(Throwable throwable) {
                            // Any read error tears the link down, which also closes the socket for
                            // writers.
                            disconnect();
                        }
                    });
        else
            subscription = Observable.create(createLineReader()).compose(new RxUtil.SchedulerTransformer()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    onLineReceived((String) o);
                }

                public void onLineReceived(String line) {
                    initStringSubject();
                    stringSubject.onNext(line);
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    onReadError((Throwable) o);
                }

                public void onReadError(Throwable throwable) {
                    disconnect();
                }
            });
    }
    @Override
    public boolean isConnected() {
        // Requires the device and the socket set by connect, and a socket that reports itself
        // connected.
        return device != null && socket != null && socket.isConnected();
    }

    @Override
    public void disconnect() {
        Log.i("BTConnection", "disConnect is called!");
        // The read loop is unsubscribed first, so the IOException that follows from closing its
        // stream is not sent as an error.
        stopReading();
        device = null;
        // Each close has its own try, so a failure on one stream still lets the other stream and
        // the socket close.
        try {
            if (socket != null) {
                socket.getInputStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (socket != null) {
                socket.getOutputStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        socket = null;
    }

    /**
     * 写 字节数据
     *
     * @param bytes bytes
     * @throws IOException IOException
     */
    @WorkerThread
    public synchronized void write(@NonNull byte[] bytes) throws IOException {
        // When not connected, as after the link dropped, the write fails instead of losing the job.
        if (socket != null && isConnected()) {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(bytes);
            // Flushed so that all bytes are handed to the socket before the method returns.
            outputStream.flush();
        } else {
            throw new IOException("not connected");
        }
    }

    /**
     * Package-private; the printer and scale wrappers expose it through their own getAddress.
     */
    String getAddress() {
        return address;
    }
}
