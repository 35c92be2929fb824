/*
 * Keeps one shared manager for PublicKeyInfo parameters, keying each item by a 6-byte array and
 * carrying an enabled flag that writeState and readState store alongside the items.
 */
package com.landicorp.pbocengine.parameter;

import com.landicorp.android.eptapi.emv.data.PublicKeyInfo;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PublicKeyParameterManager extends ParameterManager<PublicKeyInfo>{

    /**
     * 公钥管理器的单例实例。
     */
    private static PublicKeyParameterManager instance = new PublicKeyParameterManager();


    @Override
    public boolean loadFromString(String dataPath) {
        return super.loadFromString(dataPath);
    }

    /**
     * 获取公钥管理器的单例实例。
     *
     * @return
     * PublicKeyParameterManager.
     */
    static public PublicKeyParameterManager getInstance() {
        return instance;
    }

    private boolean enabled = true;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        // Calls save after every change, even when the new value equals the old one.
        this.save();
    }

    private PublicKeyParameterManager() {

    }

    // Builds a 6-byte key from the first 5 bytes of the RID plus the key index.
    public static byte[] appendIndex(byte[] rid, byte keyIndex) {
        // rid must hold at least 5 bytes or arraycopy throws; bytes past the fifth are dropped, so
        // two arrays differing only there yield the same key.
        byte[] result = new byte[6];
        System.arraycopy(rid, 0, result, 0, 5);
        result[5] = keyIndex;
        return result;
    }


    @Override
    protected byte[] toKey(PublicKeyInfo item) {
        return appendIndex(item.b(), item.c());
    }

    @Override
    protected void writeState(ObjectOutputStream out) throws IOException {
        // Written as a boxed Boolean, so readState must read it back with readObject and cast it.
        out.writeObject(this.getEnabled());
    }

    @Override
    protected void readState(ObjectInputStream in) throws IOException, ClassNotFoundException {
        this.setEnabled((boolean)in.readObject());
    }
}
