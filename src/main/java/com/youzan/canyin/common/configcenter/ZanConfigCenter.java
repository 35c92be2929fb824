package com.youzan.canyin.common.configcenter;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.youzan.canyin.common.configcenter.backup.BackupSolution;
import com.youzan.canyin.common.configcenter.remote.ConfigCenterService;
import com.youzan.canyin.common.configcenter.remote.ConfigResponse;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.core.utils.LogUtil;

import java.util.HashMap;

import retrofit2.Response;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The app's dynamic parameters (urls and switches) from the config server. The last answer is
 * kept by {@link BackupSolution}; the first use loads it and asks the server for a fresh one.
 */
public class ZanConfigCenter {

    /**
     * Created lazily under the class lock by getInstance. fetch runs only with that first
     * creation, so there is one request per process.
     */
    private static ZanConfigCenter instance;

    /**
     * The io-thread subscriber replaces this reference and never mutates the object. Volatile lets
     * readers on other threads see the new tree.
     */
    private volatile JsonObject config;

    public static synchronized ZanConfigCenter getInstance() {
        if (instance == null) {
            instance = new ZanConfigCenter();
            // The fetch is asynchronous. Early readers see the backup, or an empty object, until a
            // good answer arrives.
            instance.fetch();
        }
        return instance;
    }

    private ZanConfigCenter() {
        String backup = BackupSolution.getBackupData();
        try {
            // A backup that fails to parse, or is JSON but not an object, throws a
            // RuntimeException. That case gives an empty config and the constructor does not fail.
            config = backup != null ? new JsonParser().parse(backup).getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            config = new JsonObject();
        }
    }

    private void fetch() {
        CanyinCarmenServiceFactory.createService(ConfigCenterService.class)
                .getConfig(new HashMap<String, String>())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<Response<ConfigResponse>>() {
                    @Override
                    public void call(Response<ConfigResponse> response) {
                        // A failed or empty answer keeps both the current config and the saved
                        // backup.
                        if (response.isSuccessful() && response.body() != null && response.body().response != null) {
                            config = response.body().response;
                            // Saved only after a usable answer, so the next start loads the last
                            // good config.
                            BackupSolution.setBackupData(config.toString());
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        LogUtil.log("ZanConfigCenter", "config not loaded: " + throwable.getMessage());
                    }
                });
    }

    /**
     * The value at the path of keys, e.g. ("url", "canyin", "host"); null when the path ends
     * elsewhere than at a plain value.
     */
    public JsonPrimitive getConfigValue(String... keys) {
        // The field is read once, so the walk stays on one tree even if a fetch replaces it
        // midway.
        JsonElement element = config;
        for (String key : keys) {
            if (element == null || !element.isJsonObject()) {
                return null;
            }
            element = element.getAsJsonObject().get(key);
        }
        // With no keys the result is the whole object, so null. Example: ("url", "canyin") ending
        // at an object also gives null.
        return element != null && element.isJsonPrimitive() ? element.getAsJsonPrimitive() : null;
    }
}
