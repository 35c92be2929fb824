/*
 * Runs the checks on one worker thread and reports them as steps. execute fixes the step count and
 * starts diagnose, which logs the network state as the first step and then runs checkDomain for
 * each domain. Every phase hands its lines to step, which appends them to the shared log, counts
 * the step and posts the text to the main thread with a progress of 1 to 30. stopNetDialogsis sets
 * the stopped flag, which is checked between domains and in each posted callback, and kills any
 * running ping or traceroute. setIfUseJNICTrace must come before execute, because execute counts
 * its steps from it.
 */
package com.youzan.check.LDNetDiagnoService;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.youzan.check.LDNetDiagnoUtils.LDNetUtil;
import com.youzan.check.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Diagnoses the network from this device: the network state, then for each domain its DNS look-up,
 * timed TCP connects and a timed HTTP request, and ping and traceroute where the device has them
 * (else the log says they are not available). The system property canyin.api.url, the setting that
 * points the app's API hosts at another server, points these checks there too. It runs on a thread
 * of its own; the listener hears each step and then the whole log on the main thread.
 */
public class LDNetDiagnoService {

    /** The setting of the app's API hosts (common.remote.ApiHostSetting). */
    private static final String API_URL = "canyin.api.url";
    /**
     * Each domain gets this many TCP connects, and the average counts only those that succeeded.
     */
    private static final int CONNECT_TIMES = 3;
    /**
     * Bounds each TCP connect and the HTTP connect and read alike.
     */
    private static final int TIMEOUT_MILLIS = 3000;
    /** The last progress before the end (31). */
    private static final int LAST_PROGRESS = 30;

    private final Context context;
    private final String[] domains;
    private final LDNetDiagnoListener listener;
    private final List<String> header = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StringBuilder log = new StringBuilder();
    /**
     * Written by stopNetDialogsis on the caller's thread and read on the worker and main threads,
     * hence volatile.
     */
    private volatile boolean stopped;
    /**
     * Holds the ping or traceroute now running, so that stopNetDialogsis can destroy it; it is
     * null between commands.
     */
    private volatile Process running;
    private boolean traceroute;
    /**
     * Counts the steps reported so far against steps, the total that execute expects; their ratio
     * gives the progress.
     */
    private int stepsDone;
    private int steps;

    /**
     * Only the non-empty carrier and country values get a header line. The other values are always
     * listed, even when null.
     */
    public LDNetDiagnoService(Context context, String appCode, String appName, String appVersion, String uid,
                              String deviceId, String[] domains, String carrierName, String isoCountryCode,
                              String mobileCountryCode, String mobileNetworkCode, LDNetDiagnoListener listener) {
        this.context = context;
        this.domains = domains;
        this.listener = listener;
        header.add("应用code:\t" + appCode);
        header.add("应用名称:\t" + appName);
        header.add("应用版本:\t" + appVersion);
        header.add("用户id:\t" + uid);
        header.add("机器ID:\t" + deviceId);
        header.add("机器类型:\t" + Build.MANUFACTURER + ":" + Build.MODEL);
        header.add("系统版本:\t" + Build.VERSION.RELEASE);
        addIfGiven("运营商:\t", carrierName);
        addIfGiven("ISOCountryCode:\t", isoCountryCode);
        addIfGiven("MobileCountryCode:\t", mobileCountryCode);
        addIfGiven("MobileNetworkCode:\t", mobileNetworkCode);
    }

    private void addIfGiven(String label, String value) {
        if (!TextUtils.isEmpty(value)) {
            header.add(label + value);
        }
    }

    /** Whether each domain gets a traceroute too. */
    public void setIfUseJNICTrace(boolean use) {
        traceroute = use;
    }

    public void execute() {
        // One network-state step plus, per domain, the heading, DNS, TCP, HTTP and ping steps, and
        // traceroute when enabled. Two domains without traceroute give 1 + 2 * 5 = 11.
        steps = 1 + domains.length * (traceroute ? 6 : 5);
        new Thread(new Runnable() {
            @Override
            public void run() {
                diagnose();
            }
        }, "net-diagnosis").start();
    }

    /** Stops the checks; the listener hears nothing more. */
    public void stopNetDialogsis() {
        stopped = true;
        // Read once into a local, because the worker clears running when the command ends.
        Process process = running;
        if (process != null) {
            process.destroy();
        }
    }

    private void diagnose() {
        List<String> lines = new ArrayList<>();
        lines.add("开始诊断...");
        lines.addAll(header);
        boolean connected = LDNetUtil.isNetworkConnected(context);
        lines.add("当前是否联网:\t" + (connected ? "已联网" : "未联网"));
        String type = LDNetUtil.getNetworkType(context);
        lines.add("当前联网类型:\t" + (type == null ? "未知" : type));
        lines.add("本机IP:\t" + localAddresses());
        lines.add("本地DNS:\t" + dnsServers());
        step(lines);
        for (String domain : domains) {
            if (stopped) {
                return;
            }
            checkDomain(domain);
        }
        // Checked again when the callback runs, so a stop that comes after the post still keeps
        // the listener silent.
        if (!stopped) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!stopped) {
                        listener.OnNetDiagnoFinished(log.toString());
                    }
                }
            });
        }
    }

    private void checkDomain(String domain) {
        // A bare host gets the https scheme, so with no port it is checked on 443.
        URI uri = URI.create(domain.contains("://") ? domain : "https://" + domain);
        String setting = System.getProperty(API_URL);
        // When canyin.api.url is set, every domain's checks go to that one host and port. target
        // is then a different object, and the identity test below uses that to add the setting to
        // the heading.
        URI target = TextUtils.isEmpty(setting) ? uri : URI.create(setting);
        String host = target.getHost();
        // With no explicit port, the port is 80 for http and 443 for any other scheme.
        int port = target.getPort() != -1 ? target.getPort() : "http".equals(target.getScheme()) ? 80 : 443;
        List<String> lines = new ArrayList<>();
        lines.add("");
        lines.add(context.getString(R.string.domain_check) + " " + uri.getHost()
                + (target == uri ? "" : "（" + API_URL + ": " + host + ":" + port + "）") + "...");
        step(lines);

        InetAddress[] addresses = null;
        long start = System.nanoTime();
        try {
            addresses = InetAddress.getAllByName(host);
            List<String> ips = new ArrayList<>();
            for (InetAddress address : addresses) {
                ips.add(address.getHostAddress());
            }
            lines.add("DNS解析结果:\t" + TextUtils.join(",", ips) + " (" + millisSince(start) + "ms)");
        } catch (IOException e) {
            lines.add("DNS解析结果:\t解析失败 " + e + " (" + millisSince(start) + "ms)");
        }
        step(lines);
        // addresses stays null only when getAllByName threw.
        if (addresses == null) {
            // the steps that need an address count as done
            stepsDone += traceroute ? 4 : 3;
            return;
        }

        // Only the first resolved address is connected to, pinged and traced.
        InetAddress address = addresses[0];
        lines.add("开始TCP连接测试 " + address.getHostAddress() + ":" + port + "...");
        int succeeded = 0;
        long total = 0;
        for (int i = 1; i <= CONNECT_TIMES && !stopped; i++) {
            start = System.nanoTime();
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(address, port), TIMEOUT_MILLIS);
                long millis = millisSince(start);
                total += millis;
                succeeded++;
                lines.add("第" + i + "次连接:\t" + millis + "ms");
            } catch (IOException e) {
                lines.add("第" + i + "次连接:\t失败 " + e);
            }
        }
        // With no successful connect the average is left out, which also keeps total / succeeded
        // from dividing by zero. For example, 2 of 3 connects at 40 and 60 ms report 2/3 and 50
        // ms.
        lines.add(succeeded == 0 ? "TCP连接失败" : "TCP连接成功 " + succeeded + "/" + CONNECT_TIMES
                + ", 平均耗时 " + total / succeeded + "ms");
        step(lines);

        // Requests the root path of the same host and port. Any status code counts as a reply;
        // only an IOException counts as a failure.
        String link = target.getScheme() + "://" + host + ":" + port + "/";
        start = System.nanoTime();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            int code = connection.getResponseCode();
            connection.disconnect();
            lines.add("HTTP请求 " + link + ":\t" + code + " (" + millisSince(start) + "ms)");
        } catch (IOException e) {
            lines.add("HTTP请求 " + link + ":\t失败 " + e + " (" + millisSince(start) + "ms)");
        }
        step(lines);

        lines.add("开始ping...");
        // Pings the first address three times, and its output lines go into the log as they are.
        lines.addAll(command("ping", "ping", "-c", "3", "-i", "0.2", "-W", "2", address.getHostAddress()));
        step(lines);
        if (traceroute) {
            lines.add("开始traceroute...");
            lines.addAll(command("traceroute", "traceroute", "-n", "-m", "15", "-w", "1", "-q", "1", address.getHostAddress()));
            step(lines);
        }
    }

    /** The command's output, or a line saying that the device has no such tool. */
    private List<String> command(String name, String... args) {
        List<String> output = new ArrayList<>();
        try {
            // Error output is merged into the same stream, so a tool's error messages land in the
            // log too. A tool the device lacks makes start throw, which gives the one
            // not-available line.
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            running = process;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    output.add(line);
                }
            }
            // the output ends with the command (ping and traceroute are bounded); stopNetDialogsis ends it sooner
            process.waitFor();
        } catch (IOException e) {
            output.add(name + ": 本机不可用");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            // Cleared whatever the outcome, so a later stop finds no process from a finished
            // command.
            running = null;
        }
        return output;
    }

    /** Adds the lines to the log and tells the listener, with the progress this step reaches. */
    private void step(List<String> lines) {
        // The text is built before lines is cleared, because callers keep filling the same list
        // for their next step.
        final String text = TextUtils.join("\n", lines) + "\n";
        lines.clear();
        log.append(text);
        stepsDone++;
        // Clamped to 1 to 30: with 11 steps, step 1 gives 1 * 30 / 11 = 2, step 3 gives 8 and step
        // 11 gives 30.
        final String progress = String.valueOf(Math.max(1, Math.min(LAST_PROGRESS, stepsDone * LAST_PROGRESS / steps)));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    listener.OnNetDiagnoUpdated(text, progress);
                }
            }
        });
    }

    private static long millisSince(long nanos) {
        return (System.nanoTime() - nanos) / 1000000;
    }

    private static String localAddresses() {
        List<String> ips = new ArrayList<>();
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    // Loopback and link-local addresses are left out. Any failure, or no address
                    // left, gives the same placeholder.
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress()) {
                        ips.add(address.getHostAddress());
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            return "未知";
        }
        return ips.isEmpty() ? "未知" : TextUtils.join(",", ips);
    }

    private String dnsServers() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // the active network's link (its DNS servers) is known from Android 6.0 on
        LinkProperties properties = manager == null || Build.VERSION.SDK_INT < 23 ? null
                : manager.getLinkProperties(manager.getActiveNetwork());
        // No link properties (before Android 6.0 or without a connectivity service) and an empty
        // server list all give the same placeholder.
        if (properties == null || properties.getDnsServers().isEmpty()) {
            return "未知";
        }
        List<String> servers = new ArrayList<>();
        for (InetAddress server : properties.getDnsServers()) {
            servers.add(server.getHostAddress());
        }
        return TextUtils.join(",", servers);
    }
}
