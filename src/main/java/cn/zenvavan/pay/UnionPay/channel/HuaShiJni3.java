/*
 * Loads the huashi_tmk3 native library when the class is first used and keeps one static callback
 * set by init. saveKey forwards to it, returning false when init was never called or the callback
 * throws.
 */
package cn.zenvavan.pay.UnionPay.channel;

public final class HuaShiJni3 {
	public static interface OnSaveKey{
		boolean onSaveKey(int id,byte[] keyData);
	}
	private static OnSaveKey keyCallback;
	
	static {
		System.loadLibrary("huashi_tmk3");
	}

	public static void init(OnSaveKey onSaveKey){
		keyCallback=onSaveKey;
	}
	
	boolean saveKey(int id,byte[] keyData) {
		try {
			if(keyCallback==null)throw new RuntimeException("HuaShiJni3 not init");
			return keyCallback.onSaveKey(id, keyData);
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public static native boolean setKey(int id, byte[] keyData);

	public static native int getLastError();

	public static native byte[] getType();
}
