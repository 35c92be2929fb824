/*
 * Tracks on the device which orders were printed and hands out per-day sequence numbers for three
 * order kinds, and saves both to files per shop. Printed marks live in orderTimestamps as order id
 * to marking time in milliseconds. Each number map holds order id to a value like 3;D, where D is
 * a day string. init names the files from ShopUtils.getKdtId() and picks a directory. Then, on the
 * RxJava io scheduler, it merges each file into memory, drops expired or stale entries and writes
 * the result back. reloadCaches only writes memory out. Files hold one JSON string written with
 * ObjectOutputStream.
 */
package com.youzan.canyin.common.print;

import android.content.Context;
import android.text.TextUtils;

import com.youzan.canyin.common.ShopUtils;
import com.youzan.canyin.core.remote.rx.subscriber.ActionError;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.JsonUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The single enum constant gives one process-wide instance, whose maps are shared by caller
 * threads and the io-scheduler jobs.
 */
public enum LocalPrintOrderManager {
    instance;

    /**
     * Directory for all four files; it stays null until init finds a usable directory, and while
     * it is empty every file read or write returns at once.
     */
    private String cacheDir;
    private String orderCacheFileName;
    private String takeawayCacheFileName;
    private String qrcodeCacheFileName;
    private String diancanCacheFileName;

    /**
     * Order id to the System.currentTimeMillis() value when it was marked; compound steps lock the
     * map itself.
     */
    private final Map<String, Long> orderTimestamps = new ConcurrentHashMap<>();
    /**
     * This and the next two maps hold order id to "number;day". Each map is cleared as a whole
     * once any entry's day differs from today.
     */
    private final Map<String, String> takeawayOrderNumbers = new ConcurrentHashMap<>();
    private final Map<String, String> qrcodeOrderNumbers = new ConcurrentHashMap<>();
    private final Map<String, String> diancanOrderNumbers = new ConcurrentHashMap<>();

    /**
     * Must run before the file-backed methods, since it sets the names and directory they use.
     * Calling it again for another shop empties the number maps but not orderTimestamps.
     */
    public void init(Context context) {
        // Remembers the previous takeaway file name; it is null on the first call, so that call
        // also clears the maps.
        String shopFileName = takeawayCacheFileName;
        orderCacheFileName = "printed_order_cache_" + ShopUtils.getKdtId();
        takeawayCacheFileName = "printed_takeaway_order_number_cache_" + ShopUtils.getKdtId();
        qrcodeCacheFileName = "printed_qrcode_order_number_cache_" + ShopUtils.getKdtId();
        diancanCacheFileName = "printed_diancan_order_number_cache_" + ShopUtils.getKdtId();
        // Numbers kept over a load are this shop's only: another shop's are dropped.
        if (!TextUtils.equals(shopFileName, takeawayCacheFileName)) {
            takeawayOrderNumbers.clear();
            qrcodeOrderNumbers.clear();
            diancanOrderNumbers.clear();
        }

        // When the application cache directory exists, files go to the application files directory
        // of the same context.
        if (context.getApplicationContext().getCacheDir() != null) { // 优先将打印过单据id存放到本地的内部存储中.
            cacheDir = String.valueOf(context.getApplicationContext().getFilesDir());
        } else if (context.getExternalCacheDir() != null) { // 内部存储不可用时， 再用外部存储.
            cacheDir = String.valueOf(context.getExternalCacheDir());
        } else { // 两种都不可用，则放弃组件.
            // cacheDir keeps its earlier value (null before any successful init) and nothing is
            // loaded.
            return;
        }

        // These four io jobs may overlap, but each locks and writes only its own map and file, so
        // their relative order does not matter.
        loadAndPurgeExpired();

        // Each call merges the file into the map, clears a stale day, then writes the map back to
        // the same file.
        saveOrderNumbersAsync(takeawayCacheFileName, takeawayOrderNumbers);
        saveOrderNumbersAsync(diancanCacheFileName, diancanOrderNumbers);
        saveOrderNumbersAsync(qrcodeCacheFileName, qrcodeOrderNumbers);
    }

    /**
     * Writes the in-memory timestamps and all three number maps to their files without reading
     * anything. In this class, marks made since init reach disk only here.
     */
    public void reloadCaches() {
        saveOrderTimestamps();
        loadOrderNumbersAsync(takeawayCacheFileName, takeawayOrderNumbers);
        loadOrderNumbersAsync(diancanCacheFileName, diancanOrderNumbers);
        loadOrderNumbersAsync(qrcodeCacheFileName, qrcodeOrderNumbers);
    }

    private void loadAndPurgeExpired() {
        // Load, purge and save must stay in this order: purging before loading would keep old file
        // entries, and saving first would overwrite the file before its entries were merged.
        Observable.just(orderTimestamps)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, Long>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, Long> orderTimestamps) {
                        loadOrderTimestampsFromFile();
                        removeExpiredTimestamps();
                        saveOrderTimestampsToFile();

                        return true;
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, ActionError.getDefault());
    }

    private void saveOrderTimestamps() {
        Observable.just(orderTimestamps)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, Long>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, Long> orderTimestamps) {
                        saveOrderTimestampsToFile();

                        return true;
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, ActionError.getDefault());
    }

    /**
     * Copies the map under its lock, then writes the copy, so file I/O never holds the lock and
     * concurrent puts cannot change what is being written.
     */
    private void saveOrderTimestampsToFile() {
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }

        ConcurrentHashMap<String, Long> cacheTimestamps;
        synchronized (orderTimestamps) {
            cacheTimestamps = new ConcurrentHashMap<>(orderTimestamps);
        }

        ObjectOutputStream out = null;

        try {
            out = new ObjectOutputStream(new FileOutputStream(cacheDir + File.separator + orderCacheFileName));

            // The file holds one serialized String containing the JSON, which
            // loadOrderTimestampsFromFile reads back with readObject.
            out.writeObject(JsonUtil.toJson(cacheTimestamps).toString());

            out.flush();
        } catch (Exception e) {
            // A failed write is only printed. A missing or partial file later makes the load fail,
            // and the loader then keeps just the memory entries.
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Clears first but keeps orders already marked printed, so a missing or corrupt file leaves
     * only those.
     */
    private void loadOrderTimestampsFromFile() {
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }

        // The whole merge holds the lock, so a concurrent markOrdersPrinted waits instead of
        // landing in the cleared map and being lost.
        synchronized (orderTimestamps) {
            Map<String, Long> marked = new ConcurrentHashMap<>(orderTimestamps);
            orderTimestamps.clear();

            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(cacheDir + File.separator + orderCacheFileName));

                orderTimestamps.putAll((Map) JsonUtil.toMap(ois.readObject().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Memory wins over the file: if the file has id A at time 100 and memory has A at 200,
            // A ends at 200.
            orderTimestamps.putAll(marked);
        }
    }

    /**
     * Runs only from loadAndPurgeExpired. An order marked more than a day before the last init
     * reads as not printed afterward, while marks made since then stay until the next init.
     */
    private void removeExpiredTimestamps() {
        synchronized (orderTimestamps) {
            final Iterator<Map.Entry<String, Long>> iterator = orderTimestamps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Long> entry = iterator.next();
                // 24 * 3600 * 1000 is 86,400,000 ms, which fits in an int. An entry exactly that
                // old is kept; one a millisecond older is removed.
                if (System.currentTimeMillis() - entry.getValue() > 24 * 3600 * 1000) {
                    iterator.remove();
                }
            }
        }
    }

    private void saveOrderNumbersAsync(final String cacheFileName, Map<String, String> numbers) {
        final Map<String, String> orderNumbers = numbers;

        Observable.just(orderNumbers)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, String>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, String> orderNumbers) {
                        // The load already clears stale file entries; the next clear also catches
                        // earlier-day entries that came from memory in the merge.
                        loadNumbersFromFile(orderNumbers, cacheFileName);
                        clearStaleNumbers(orderNumbers, cacheFileName);
                        saveNumbersToFile(orderNumbers, cacheFileName);

                        return true;
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, ActionError.getDefault());
    }

    /**
     * Only writes the map to its file; the lambda parameter and the captured map are the same
     * object.
     */
    private void loadOrderNumbersAsync(final String cacheFileName, Map<String, String> numbers) {
        final Map<String, String> orderNumbers = numbers;

        Observable.just(orderNumbers)
                .subscribeOn(Schedulers.io())
                .map(new Func1<Map<String, String>, Boolean>() {
                    @Override
                    public Boolean call(Map<String, String> orderNumbersLocal) {
                        saveNumbersToFile(orderNumbers, cacheFileName);

                        return true;
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean aBoolean) {

            }
        }, ActionError.getDefault());
    }

    /**
     * Same snapshot-then-write scheme as saveOrderTimestampsToFile, using the given file name.
     */
    private void saveNumbersToFile(Map<String, String> numbers, String cacheFileName) {
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }

        ConcurrentHashMap<String, String> cacheOrderNumbers;
        synchronized (numbers) {
            cacheOrderNumbers = new ConcurrentHashMap<>(numbers);
        }

        ObjectOutputStream out = null;

        try {
            out = new ObjectOutputStream(new FileOutputStream(cacheDir + File.separator + cacheFileName));

            out.writeObject(JsonUtil.toJson(cacheOrderNumbers).toString());

            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Clears first but keeps numbers already assigned today, so a failed read yields only those.
     */
    private void loadNumbersFromFile(Map<String, String> numbers, String cacheFileName) {
        if (TextUtils.isEmpty(cacheDir)) {
            return;
        }

        // Holding the lock makes assignDailyNumber wait. Otherwise it could number against the
        // cleared map and hand out 1 again.
        synchronized (numbers) {
            Map<String, String> assigned = new ConcurrentHashMap<>(numbers);
            numbers.clear();

            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(new FileInputStream(cacheDir + File.separator + cacheFileName));

                numbers.putAll((Map) JsonUtil.toMap(ois.readObject().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Staleness is checked on the file's entries alone, before memory is merged, so an
            // earlier-day file is dropped while today's in-memory numbers are kept.
            clearStaleNumbers(numbers, cacheFileName);
            // In-memory values replace file values for the same order id.
            numbers.putAll(assigned);
        }
    }

    /**
     * Values without a ';' are skipped. The first entry whose day differs from today empties the
     * whole map, not just that entry, which restarts numbering at 1. For example, {A: 1;D, B:
     * 2;T}, with T today and D an earlier day, becomes empty.
     */
    private void clearStaleNumbers(Map<String, String> numbers, String cacheFileName) {
        synchronized (numbers) {
            for (Map.Entry<String, String> entry : numbers.entrySet()) {
                String[] numberDate = entry.getValue().split(";");
                if (numberDate.length > 1) {
                    String date = numberDate[1];
                    if (!TextUtils.equals(date, DateUtil.getTodayDateString())) {
                        // Clearing inside the loop is allowed on a ConcurrentHashMap, and the
                        // break ends the scan since nothing is left.
                        numbers.clear();

                        break;
                    }
                }
            }
        }
    }

    private void markOrderPrinted(String orderId, long time) {
        synchronized (orderTimestamps) {
            orderTimestamps.put(orderId, time);
        }
    }

    /**
     * Each id gets its own currentTimeMillis reading, and a repeated id keeps the later time. A
     * null list throws NullPointerException.
     */
    public void markOrdersPrinted(List<String> orderIds) {
        for (String orderId : orderIds) {
            markOrderPrinted(orderId, System.currentTimeMillis());
        }
    }

    public boolean isOrderPrinted(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            return true; // 没有Id就判定为已经打印过.
        }

        // True for any id in the map, however old, until the next purge during init.
        return orderTimestamps.containsKey(orderId);
    }

    public String getTakeawayOrderNumber(String orderId, String createTime) {
        return assignDailyNumber(takeawayOrderNumbers, orderId, createTime);
    }

    public String getQrcodeOrderNumber(String orderId, String createTime) {
        return assignDailyNumber(qrcodeOrderNumbers, orderId, createTime);
    }

    public String getDiancanOrderNumber(String orderId, String createTime) {
        return assignDailyNumber(diancanOrderNumbers, orderId, createTime);
    }

    /**
     * Numbers only orders created today. createTime must parse as yyyy-MM-dd HH:mm:ss, and its
     * yyyyMMdd form must equal DateUtil.getTodayDateString(). Otherwise, including null or
     * unparsable input, the result is "-" and nothing is stored. A repeated id returns its
     * existing number.
     */
    private String assignDailyNumber(Map<String, String> numbers, String orderId, String createTime) {
        String currentDay = null;

        if (createTime != null) {
            try {
                // SimpleDateFormat uses the device's default time zone, so the day is the local
                // calendar day.
                Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(createTime);
                currentDay = new SimpleDateFormat("yyyyMMdd").format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // A null currentDay never equals a non-null today string, so null or unparsable input also
        // ends here.
        if (!TextUtils.equals(currentDay, DateUtil.getTodayDateString())) {
            return "-";
        }

        String orderNumber = "-";
        synchronized (numbers) {
            // A stale map is emptied first, so the first order of a new day gets 1.
            clearStaleNumbers(numbers, null);
            if (!numbers.containsKey(orderId)) {
                // The number is the map size plus one: with 1;T and 2;T present, a new id gets 3;T
                // and the method returns 3.
                numbers.put(orderId, String.valueOf(numbers.size() + 1) + ";" + currentDay);
            }
        }

        // Values stored here always have a day part; a value without ';', as a file could hold,
        // gives "-".
        String[] numberDate = numbers.get(orderId).split(";");
        if (numberDate.length > 1) {
            orderNumber = numberDate[0];
        }

        return orderNumber;
    }
}
