/*
 * Sets up the payment terminal on its channel and supplies its terminal, merchant, batch and order
 * numbers. The constructor points the native HuaShiJni library at a key directory on external
 * storage. It then loads saved parameters from "params.bin" into a map that overrides values from
 * PosConfig. Order numbers and the batch number are kept through SDUtil. Subclasses handle master
 * key storage.
 */
package cn.zenvavan.pos.posImpl;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.channel.HuaShiJni;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pos.action.util.SDUtil;
import cn.zenvavan.util.data.LEDataInputStream2;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

@TargetApi(9)
public abstract class IWangPos implements IPos {

	/**
	 * Each constructor writes this static field with its runtime class name, so every instance
	 * logs under the name of the most recently built one.
	 */
	protected static String Tag;

	protected static String operator;
	protected HashMap<String, String> map = new HashMap<String, String>();
	private long number = System.currentTimeMillis();
	protected final String Channel;
	protected final Context context;
	protected final PosConfig conf;
	protected String filePre;
	
	@SuppressWarnings("unchecked")
	public IWangPos(Context context, PosConfig conf) throws IOException{
		super();
		Tag = getClass().getName();
		SDUtil.init(context);
		this.context = context;
		this.conf = conf;
		this.Channel = conf.getConfig("Channel");
		this.filePre = getHuaShiMainKeyCacheFile(context);
		Log.i(Tag, "HuaShiJni init -->"+filePre);
		// The native library gets the key directory path, with its trailing slash, not the key
		// file itself.
		HuaShiJni.init(filePre);
		
		// read stored params
		try {
			byte[] bs = readFile("params.bin");
			Log.i(Tag, "IWangPos bs -->"+bs);
			if(bs!=null){
				LEDataInputStream2 in = new LEDataInputStream2(bs);			
				HashMap<String, String> map = (HashMap<String, String>) in.readObject();		
				Log.i(Tag, "IWangPos map -->"+this.map);
				this.map.putAll(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final String newFilePath = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/cashier/files/huashi";

	/**
	 * Creates the directory and an empty file named key when they are absent. Returns the
	 * directory path.
	 */
	public static final String getHuaShiMainKeyCacheFile(Context context) throws IOException {
		String filePre = newFilePath + "/pos/huashi/keyfile/";
		File dir = new File(filePre);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "key");
		if (!file.exists()) {
			file.createNewFile();
		}
		return filePre;
	}

	protected String getValue(String key) {
		// A saved parameter wins over the config. Only a null from the map falls through to conf.
		String v = map.get(key);
		if (v == null) {
			v = conf.getConfig(key);
		}
		return v;
	}

	@Override
	public String getTerminalNo() {
		return getValue("TerminalNo");
	}

	@Override
	public String getMerchantNo() {
		return getValue("MerchantNo");
	}

	public String getMerchantName() {
		return getValue("MerchantName");
	}

    @Override
    public String getBatchNo() {
        return SDUtil.getHuashiBatchNumber();
    }

    @Override
    public String getNumber() {
        // Each call uses up one number: a stored 41 is returned formatted to six places, and 42 is
        // saved for the next call.
        int number = SDUtil.getHuaShiOrderNumber();
        String numberStr = Util.to(number, 6);
        SDUtil.saveHuaShiOrderNumber(number + 1);
        return numberStr;
    }
	
    public void setOperator(String operator) {
        // Static, so every instance shares one operator.
        IWangPos.operator = operator;
    }
	
    public String getOperator() {
        return operator;
    }

	public abstract void onMasterKeyDownSuccess(Context context) throws IOException;

	public abstract boolean isHasMasterKey(Context context) throws IOException;
	
	public abstract void delMasterKey(Context context) throws IOException;
}
