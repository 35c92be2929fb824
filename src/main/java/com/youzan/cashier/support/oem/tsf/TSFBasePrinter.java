/*
 * Base for printers reached through a remote HTTP print service instead of a local link. The
 * device number and key identify the printer in each request. Subclasses decide how a response
 * maps to a status code and to print success. A cached connected flag is set by connect, getStatus
 * and disconnect, and getStatus queries the service only while that flag is true.
 */
package com.youzan.cashier.support.oem.tsf;

import android.support.annotation.WorkerThread;

import com.youzan.cashier.support.core.AbsPrinter;
import com.youzan.cashier.support.core.IConnection;
import com.youzan.cashier.support.utils.HttpUtil;
import com.youzan.cashier.support.utils.RxUtil;

import java.io.IOException;

import retrofit2.Response;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

public abstract class TSFBasePrinter extends AbsPrinter implements IConnection {

    protected String deviceKey; //用户key
    protected String deviceNo; //设备编号，也是地址

    /**
     * A cached result of the last status query; it is not kept live.
     */
    private boolean connected;

    protected TSFBasePrinter() {
        super(null);
    }

    @Override
    public Observable<?> connect() {
        // Status 0 marks the printer as connected. Any other status is filtered out, so the stream
        // completes without emitting and the flag becomes false.
        return queryStatus()
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        connected = integer == 0;
                        return integer == 0;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The error still reaches the subscriber after the flag is cleared.
                        connected = false;
                    }
                })
                .compose(new RxUtil.SchedulerTransformer());
    }

    public Observable<Integer> queryStatus(){
        // A new service client is created for each query.
        return HttpUtil.createService(TSFDeviceConn.class, "http://open.printcenter.cn:8080/")
                .queryStatus(deviceNo,deviceKey)
                .map(new Func1<TSFDeviceResp, Integer>() {
                    @Override
                    public Integer call(TSFDeviceResp tsfDeviceResp) {
                        return toPrinterStatus(tsfDeviceResp);
                    }
                });
    }

    @Override
    public void disconnect() {
        // Only clears the flag; no request is sent.
        connected = false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @WorkerThread
    protected int printText(String content) {
        try {
            Response<TSFDeviceResp> response = HttpUtil.createService(TSFDeviceConn.class, "http://open.printcenter.cn:8080/")
                    .print(deviceNo, deviceKey, content, 1)
                    .execute();

            if (response.isSuccessful()) {
                if(isSuccessful(response.body())){
                    return 0;
                }else{
                    return -1;
                }
            }
        } catch (IOException ex) {
            return -1;
        }

        return -1;
    }

    public abstract boolean isSuccessful(TSFDeviceResp resp);

    public abstract int toPrinterStatus(TSFDeviceResp resp);

    @Override
    public String getAddress() {
        return deviceNo;
    }

    @Override
    public Observable<Integer> getStatus() {
        // While the flag is false, 1 is emitted without a request. Otherwise a query runs, and its
        // result sets the flag to true for 0 and false for anything else or an error.
        return Observable.just(connected)
                .flatMap(new Func1<Boolean, Observable<Integer>>() {
                    @Override
                    public Observable<Integer> call(Boolean aBoolean) {

                        if (!connected) {
                            return Observable.just(1);
                        } else {
                            return queryStatus()
                                    .doOnNext(new Action1<Integer>() {
                                        @Override
                                        public void call(Integer i) {
                                            if (i == 0) {
                                                connected = true;
                                            } else {
                                                connected = false;
                                            }
                                        }
                                    })
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            connected = false;
                                        }
                                    });
                        }
                    }
                })
                .compose(new RxUtil.SchedulerTransformer());

    }
}
