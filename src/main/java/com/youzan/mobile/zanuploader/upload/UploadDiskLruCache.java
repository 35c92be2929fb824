/*
 * Caches Qiniu upload responses on disk as JSON, using one DiskLruCache per directory. Entries are
 * keyed by a digest of the file's bytes, the base URL and the compress flag. create hands out the
 * shared instance for a directory, and the journal opens lazily on the first get or put. put
 * writes through an editor that is either committed or aborted.
 */
package com.youzan.mobile.zanuploader.upload;

import com.google.gson.Gson;
import com.jakewharton.disklrucache.DiskLruCache;
import com.youzan.mobile.zanuploader.http.response.QiniuResponse;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

final class UploadDiskLruCache {

  /**
   * Holds one instance per resolved directory string, so repeated init calls with the same
   * cacheDir reuse one journal.
   */
  private static Map<String, UploadDiskLruCache> instances;
  String directory;
  DiskLruCache journal;

  static UploadDiskLruCache create(String dir) {
    dir = dir + "/img_upload_lru_cache/";
    final File file = new File(dir);
    // Returns null when the directory neither exists nor can be created.
    if (file.exists() || file.mkdirs()) {
      UploadDiskLruCache diskLruCache = null;
      if (instances != null && instances.containsKey(dir)) {
        diskLruCache = instances.get(dir);
      } else {
        diskLruCache = new UploadDiskLruCache(dir);
        if (instances == null) {
          instances = new HashMap<>();
        }
        instances.put(dir, diskLruCache);
      }
      return diskLruCache;
    }
    return null;
  }

  UploadDiskLruCache(String directory) {
    this.directory = directory;
  }

  QiniuResponse get(String path, String baseUrl, boolean compress) {
    QiniuResponse response = null;
    final String key = buildKey(path, baseUrl, compress);
    // A null key, from a missing source file, skips the lookup; misses and I/O errors also return
    // null.
    if (!StringUtils.isEmpty(key)) {
      DiskLruCache.Snapshot snapshot = null;
      try {
        snapshot = openJournal().get(key);
        if (snapshot != null) {
          String value = snapshot.getString(0);
          response = parseResponse(value);
        }
      } catch (IOException e) {
        if (snapshot != null) {
          closeQuietly(snapshot);
        }
      }
    }
    return response;
  }

  /**
   * synchronized, so puts through this instance edit the journal one at a time.
   */
  synchronized boolean put(String path, String baseUrl, QiniuResponse response, boolean compress) {
    boolean success = true;
    OutputStream cacheOut = null;
    DiskLruCache.Editor editor = null;
    try {
      final String key = buildKey(path, baseUrl, compress);
      editor = openJournal().edit(key);

      cacheOut = editor.newOutputStream(0);
      String s = toJson(response);
      cacheOut.write(s.getBytes());
      cacheOut.flush();
      cacheOut.close();

      // commit publishes the entry; on an IOException the finally block aborts the edit instead.
      editor.commit();
    } catch (IOException e) {
      e.printStackTrace();
      success = false;
    } finally {
      if (cacheOut != null) {
        try {
          cacheOut.flush();
          cacheOut.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (!success && editor != null) {
        try {
          editor.abort();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return success;
  }

  private DiskLruCache openJournal() throws IOException {
    if (journal == null) {
      // Opens with version 201612, one value per entry and a 15 MiB limit. DiskLruCache clears the
      // directory when the stored version differs, and it evicts least recently used entries
      // beyond the limit.
      journal = DiskLruCache.open(toFile(directory), 201612, 1,
          15 * 1024 * 1024);
    }
    return journal;
  }

  private File toFile(String dir) {
    return new File(dir);
  }

  private QiniuResponse parseResponse(String json) {
    Gson gson = new Gson();
    return gson.fromJson(json, QiniuResponse.class);
  }

  private String toJson(QiniuResponse response) {
    Gson gson = new Gson();
    return gson.toJson(response);
  }

  /**
   * With baseUrl "" the key is the file's MD5 hex followed by "1" when not compressed. With a base
   * URL it is md5(fileHash + baseUrl) followed by "0" when compressed. Every character is a
   * lowercase hex digit, which DiskLruCache accepts in keys.
   */
  static String buildKey(String path, String baseUrl, boolean compress) {
    final File file = new File(path);
    if (!file.exists()) {
      return null;
    }
    String key;

    if (baseUrl == null || baseUrl.length() <= 0) {
      key = fileMd5(file);
    } else {
      key = md5(fileMd5(file) + baseUrl);
    }

    return key + (compress ? "0" : "1");
  }

  static String md5(String text) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      byte[] bytes = digest.digest(text.getBytes());
      StringBuffer buffer = new StringBuffer();
      for (int i = 0; i < bytes.length; i++) {
        // OR-ing with 0x100 forces three hex digits, so the slice keeps a leading zero: byte 0x0A
        // gives "10a" and then "0a".
        int k = bytes[i] & 0xFF | 0x100;
        buffer.append(Integer.toHexString(k).substring(1, 3));
      }
      return buffer.toString();
    } catch (NoSuchAlgorithmException e) {
    }
    return null;
  }

  static String fileMd5(File file) {
    String value = null;
    if (file.isFile()) {
      MessageDigest digest = null;
      FileInputStream in = null;
      byte[] buffer = new byte[1024];
      int len;
      try {
        digest = MessageDigest.getInstance("MD5");
        in = new FileInputStream(file);
        while ((len = in.read(buffer, 0, 1024)) != -1) {
          digest.update(buffer, 0, len);
        }
        in.close();
        // Signum 1 keeps the digest positive. toString(16) drops leading zero digits, so a digest
        // starting 0x0F yields text starting "f" that can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        value = bigInt.toString(16);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return value;
  }

  private void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (RuntimeException rethrown) {
        // Runtime exceptions propagate; checked ones are only logged.
        throw rethrown;
      } catch (Exception ignored) {
        ignored.printStackTrace();
      }
    }
  }
}
