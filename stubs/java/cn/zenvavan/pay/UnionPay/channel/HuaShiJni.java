/*
 * Stand-in for the HuaShi key library (native code that is not in the tree). It keeps the keys in
 * numbered slots, one file key<slot>.bin each in the folder given to init (WangPos checks that the
 * master key's file exists), and decrypts with a slot's key (util.data.DES: DES for an 8-byte
 * key, triple DES for a 16-byte one). An empty slot decrypts to null.
 */
package cn.zenvavan.pay.UnionPay.channel;

import cn.zenvavan.util.data.DES;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

public final class HuaShiJni {
    private static File dir;

    public static synchronized void init(String keyDir) {
        dir = new File(keyDir);
        dir.mkdirs();
    }

    private static File slot(int id) {
        return new File(dir, "key" + id + ".bin");
    }

    public static synchronized boolean setKey(int id, byte[] key) {
        try (FileOutputStream out = new FileOutputStream(slot(id))) {
            out.write(key);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static synchronized byte[] decrypt(int id, byte[] data) {
        try {
            File f = slot(id);
            if (dir == null || !f.exists()) {
                return null;
            }
            return DES.autoDecrypt(Files.readAllBytes(f.toPath()), data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
