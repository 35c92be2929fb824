package com.britetra.huiyuanbao.pay.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * The terminal's merchant and terminal numbers, as its installer stores them: the file
 * huiyuanbao/terminal.properties on the external storage (merId=..., termId=...).
 */
public class SaveUtil {
    public static final String FILE = "huiyuanbao/terminal.properties";

    /** merId and termId; empty when nothing is stored. */
    public static HashMap<String, String> loadTerminalIds() {
        HashMap<String, String> map = new HashMap<>();
        Properties p = new Properties();
        // The path is relative to the external storage root.
        try (InputStream in = new FileInputStream(new File(Environment.getExternalStorageDirectory(), FILE))) {
            p.load(in);
        } catch (IOException e) {
            // A missing or unreadable file gives an empty map, the same as nothing stored.
            return map;
        }
        // Every key in the file is copied, not only merId and termId.
        for (String key : p.stringPropertyNames()) {
            map.put(key, p.getProperty(key));
        }
        return map;
    }
}
