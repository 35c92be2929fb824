/*
 * Stand-in for the Weipos terminal SDK (a vendor SDK with its device services; not served). One
 * plain terminal per application: the reader, printers, PICC and LEDs of cn.zenvavan.pos.sdk, and a
 * device service (IWeiposService) that offers only the account-and-communication service
 * (service_acc_biz); the other sub-services are absent, so their managers report "不支持此能力".
 * The communication service keeps the device's gates: nothing is sent until the device has been
 * activated (activeDevice), and commInvoke also needs a session key (updateSessionKey, which needs
 * the activation). It then posts the parameters as a form to the URL and answers with the
 * top-level fields of the JSON reply.
 */
package cn.zenvavan.pos.sdk.impl;

import android.content.Context;
import android.util.Log;

import cn.shellinfo.wall.remote.ParamMap;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.LedLightManager;
import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.Ped;
import cn.zenvavan.pos.sdk.PiccManager;
import cn.zenvavan.pos.sdk.Weipos;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.acc.IAccService;
import cn.zenvavan.service.acc.IActiveDeviceCallback;
import cn.zenvavan.service.acc.ILEDListener;
import cn.zenvavan.service.acc.IUpdateSessionKeyCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class WeiposImpl implements Weipos {
    private static final String TAG = "WeiposImpl";
    private static final WeiposImpl INSTANCE = new WeiposImpl();

    private Context context;
    private OnInitListener listener;
    private IWeiposService service;
    private MagneticReader reader;
    private LatticePrinter printer;
    private PiccManager picc;
    private LedLightManager led;

    private WeiposImpl() {
        newDevice();
    }

    public static Weipos as() {
        return INSTANCE;
    }

    private void newDevice() {
        reader = new MagneticReader();
        printer = new LatticePrinter();
        picc = new PiccManager();
        led = new LedLightManager();
        service = null;
    }

    /** Binds the device service; another application gets a terminal of its own. */
    @Override
    public synchronized void init(Context context, OnInitListener listener) {
        Context app = context.getApplicationContext();
        if (app != this.context) {
            this.context = app;
            newDevice();
        }
        if (service == null) {
            service = new DeviceService();
        }
        this.listener = listener;
        listener.onInitOk();
    }

    @Override
    public String getDeviceInfo() {
        // In this stub the serial number and model are fixed and the same on every device, whereas
        // a real terminal reports its own.
        return "{\"snCode\":\"WP16000000001\",\"model\":\"WPOS-3\"}";
    }

    @Override
    public synchronized MagneticReader openMagneticReader() {
        return reader;
    }

    @Override
    public synchronized LatticePrinter openLatticePrinter() {
        return printer;
    }

    @Override
    public Ped openPed() {
        return new Ped();
    }

    @Override
    public synchronized PiccManager openPiccManager() {
        return picc;
    }

    @Override
    public synchronized LedLightManager openLedLightManager() {
        return led;
    }

    public synchronized boolean checkWeiposService() {
        return service != null;
    }

    public synchronized IWeiposService getWeiposService() {
        return service;
    }

    public void sendInitErr(String message) {
        Log.w(TAG, "init error: " + message);
        if (listener != null) {
            listener.onError(message);
        }
    }

    public void logCanNotFoundSubService(String name) {
        Log.w(TAG, "sub-service not found: " + name);
    }

    private static class DeviceService extends IWeiposService.Stub {
        private final AccService acc = new AccService();

        @Override
        public android.os.IBinder getService(String name) {
            return AccManagerImp.SERVICE_NAME.equals(name) ? acc : null;
        }
    }

    private static class AccService extends IAccService.Stub {
        private static final int ERR_NORMAL = 1000;
        private static final int ERR_NOCONNECT = 1001;
        private static final int ERR_CANNOT_CONNECT_SERVER = 1003;
        private static final int ERR_INVALID_DATA = 1004;

        private volatile boolean active;
        private volatile byte[] sessionKey;
        private final Set<String> cancelled = Collections.synchronizedSet(new HashSet<String>());

        @Override
        public void activeDevice(IActiveDeviceCallback callback) throws android.os.RemoteException {
            active = true;
            ParamMap result = new ParamMap();
            result.put("snCode", "WP16000000001");
            callback.onSuccess(result);
        }

        @Override
        public void updateSessionKey(IUpdateSessionKeyCallback callback) throws android.os.RemoteException {
            ParamMap result = new ParamMap();
            if (!active) {
                result.put("code", String.valueOf(ERR_NORMAL));
                result.put("message", "设备未激活");
            } else {
                byte[] key = new byte[16];
                new SecureRandom().nextBytes(key);
                sessionKey = key;
                result.put("code", "0");
            }
            callback.onResult(result);
        }

        @Override
        public boolean hadSessionKey() {
            return sessionKey != null;
        }

        @Override
        public void commInvoke(ParamMap params, ILEDListener listener, String url, ParamMap header)
                throws android.os.RemoteException {
            if (sessionKey == null && active) {
                listener.onError(ERR_NORMAL, "没有会话密钥");
            } else {
                post(params, header, url, listener);
            }
        }

        @Override
        public void commNoEncryptInvoke(ParamMap params, ILEDListener listener, String url)
                throws android.os.RemoteException {
            post(params, null, url, listener);
        }

        @Override
        public void noSessionKeyInvoke(ParamMap params, ILEDListener listener, String url)
                throws android.os.RemoteException {
            post(params, null, url, listener);
        }

        @Override
        public void cancelCommInvoke(String url) {
            cancelled.add(url);
        }

        private void post(final ParamMap params, final ParamMap header, final String url, final ILEDListener listener)
                throws android.os.RemoteException {
            if (!active) {
                listener.onError(ERR_NORMAL, "设备未激活");
                return;
            }
            cancelled.remove(url);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int code = ERR_NOCONNECT;
                    String error;
                    ParamMap result = null;
                    try {
                        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                        c.setRequestMethod("POST");
                        c.setDoOutput(true);
                        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        if (header != null) {
                            for (Map.Entry<String, String> e : header.entrySet()) {
                                c.setRequestProperty(e.getKey(), e.getValue());
                            }
                        }
                        StringBuilder form = new StringBuilder();
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                                    .append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                        }
                        OutputStream out = c.getOutputStream();
                        out.write(form.toString().getBytes("UTF-8"));
                        out.close();
                        int status = c.getResponseCode();
                        code = ERR_CANNOT_CONNECT_SERVER;
                        error = "HTTP " + status;
                        if (status == 200) {
                            code = ERR_INVALID_DATA;
                            InputStream in = c.getInputStream();
                            ByteArrayOutputStream body = new ByteArrayOutputStream();
                            byte[] buf = new byte[4096];
                            for (int n; (n = in.read(buf)) > 0; ) {
                                body.write(buf, 0, n);
                            }
                            in.close();
                            JSONObject json = new JSONObject(body.toString("UTF-8"));
                            result = new ParamMap();
                            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                                String key = keys.next();
                                result.put(key, String.valueOf(json.get(key)));
                            }
                        }
                    } catch (Exception e) {
                        error = String.valueOf(e.getMessage());
                    }
                    if (cancelled.remove(url)) {
                        return;
                    }
                    try {
                        if (result != null) {
                            listener.onSuccess(result);
                        } else {
                            listener.onError(code, error);
                        }
                    } catch (android.os.RemoteException e) {
                        Log.w(TAG, e);
                    }
                }
            }).start();
        }
    }
}
