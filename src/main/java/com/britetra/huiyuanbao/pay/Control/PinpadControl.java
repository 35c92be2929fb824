/*
 * Prepares a Pinpad and hands key bytes to it, with failures reported through a toast or the log.
 * The error text is always Pinpad.d applied to the code from pinpad.f(). The three key methods
 * share one pattern: check pinpad.b(), then pass the bytes with their own integer arguments. Each
 * logs the result as a PIN, MAC or TD key. An instance also holds a magnetic-card search listener
 * that only logs, and a thread that registers that listener.
 */
package com.britetra.huiyuanbao.pay.Control;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.landicorp.android.eptapi.device.MagCardReader;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.pinpad.IntWraper;

public class PinpadControl{
	/**
	 * Only logs. For each of the first three slots marked present, it logs the slot number 1 to 3
	 * with the track masked, so isCardExists must hold at least three entries.
	 */
	MagCardReader.OnSearchListener searchListener = new MagCardReader.OnSearchListener(){
		@Override
		public void a() {
			
		}
		
		@Override
		public void a(boolean[] isCardExists, String[] track){
			for (int i = 0; i < 3; i++) {
				if (isCardExists[i]) {
					Log.e("test-磁道信息",(i+1)+"磁：***");
				}
			}
		}
		
		@Override
		public void a(int code){
			Log.e("test-刷卡失败", errorMessage(code));
		}
	};
	
	//检查pinpad服务初始化
	public static void ensurePinpadReady(Pinpad pinpad, Context context) {
		if(!pinpad.b()){//打开服务并且初始化服务
			// On this failure a toast shows the error text and the mode check below is skipped.
			showToast(errorMessage(pinpad.f()), context);
			return;
		}
		// Because of &&, pinpad.e() runs only when the query returns false, and the log fires only
		// when both calls return false.
		if(!pinpad.a(new IntWraper()) && !pinpad.e()){//查询Pinpad工作模式,切换非程控模式
			Log.e("test-切换工作模式失败","---");
		}
	}
	
	//加载PIN密钥
	public static boolean loadPinKey(byte[] key, Pinpad pinpad) {
		// ok turns false only just before an early return, so the result is true exactly when both
		// pinpad calls succeed.
		boolean ok = true;
		
		logKeyMessage("---- load PIN key ----");
		if (!pinpad.b()) {//打开服务并且初始化服务
			ok = false;
			logKeyMessage(errorMessage(pinpad.f()));
			return ok;
		}
		if (!pinpad.a(0, 2, 1, key)) {
			ok = false;
			logKeyMessage(errorMessage(pinpad.f()));
			return ok;
		}
		// Its return value is ignored, so success is logged once the key call has passed.
		pinpad.a(1);
		logKeyMessage("download the PINKey successful");
		return ok;
	}
	
	//加载MAC密钥
	public static boolean loadMacKey(byte[] data, Pinpad pinpad) {
		boolean ok = true;
		logKeyMessage("---- load MAC key ----");
		if (!pinpad.b()) {//打开服务并且初始化服务
			ok = false;
			logKeyMessage(errorMessage(pinpad.f()));
			return ok;
		}
		if (!pinpad.a(0, 1, 2, data)) {
			ok = false;
			logKeyMessage(errorMessage(pinpad.f()));
			return ok;
		}
		pinpad.a(2);
		logKeyMessage("download the MACKey successful");
		return ok;
	}
	
	//加载TD密钥
	public static boolean loadTdKey(byte[] data, Pinpad pinpad) {
		boolean ok = true;
		
		logKeyMessage("---- load TD key ----");
		if (!pinpad.b()) {//打开服务并且初始化服务
			ok = false;
			logKeyMessage(errorMessage(pinpad.f()));
			return ok;
		}
		if (!pinpad.a(0, 3, 3, data)) {
			ok = false;
			logKeyMessage(errorMessage(pinpad.f()));
			return ok;
		}
		pinpad.a(3);
		logKeyMessage("download the TDKey successful");
		return ok;
	}
	
	public static  void logKeyMessage(String msg) {
		Log.e("test-downloadKey",msg);
	}
	
	
	public static void showToast(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
	
	private static String errorMessage(int code) {
		return Pinpad.d(code);
	}
	
	/**
	 * An inner class, so run registers the enclosing instance's searchListener. A RequestException
	 * while registering is only logged.
	 */
	class ReadThread extends Thread {
		@Override
		public void run(){
			super.run();
			MagCardReader.a().b(1);
			MagCardReader.a().a(6);
			try {
				MagCardReader.a().a(searchListener);
			} catch (RequestException e) {
				e.printStackTrace();
				Log.e("test-exception",e.getMessage());
			}
		}
	}
}
