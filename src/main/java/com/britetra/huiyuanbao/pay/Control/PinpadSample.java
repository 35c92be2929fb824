/*
 * Runs one PIN entry on an "IPP" Pinpad. startPinInput readies the device, registers
 * pinInputListener and passes the PAN bytes. Each listener callback is re-posted to the main
 * looper and becomes a call to the subclass hooks onMessage, onPinInputResult or onPinBlock. The
 * cancelled flag carries the result of the latest key event into onPinInputResult.
 */
package com.britetra.huiyuanbao.pay.Control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.britetra.huiyuanbao.pay.utils.Utils;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

public abstract class PinpadSample extends  AbstractSample{

	
	/**
	 * A boxed flag that is set on the main thread just before every onPinInputResult call, so
	 * subclasses always read a non-null value there.
	 */
	private Boolean cancelled;
	private Pinpad pinpad = new Pinpad(1,"IPP");
	
	private Pinpad.OnPinInputListener pinInputListener = new Pinpad.OnPinInputListener(){
		@Override
		public void a(final int pinLen, final int value){
			// Re-posting means subclass hooks run on the UI thread, whatever thread the pinpad
			// calls back on.
			handler.post(new Runnable(){
				public void run(){
					if(value == 27){//27取消
						onMessage("-- cancel the input --");
						pinpad.c();
						cancelled = true;
					}else{
						cancelled = false;
						onMessage("pinLen\ufffd\ufffd" + pinLen + ",value\ufffd\ufffd" + value);
					}
					onPinInputResult(pinLen,cancelled);
				}
			});
		}

		@Override
		public void a(final int code){
			handler.post(new Runnable(){
				public void run(){
					onMessage("Pin Input FAIL - " + errorMessage(code));
				}
			});
		}

		@Override
		public void a(final byte[] pinBlock, final boolean isOnlinePin){
			// This is called on the callback's own thread before posting, unlike the cancel path,
			// which calls it inside the posted runnable.
			pinpad.c();
			handler.post(new Runnable(){
				public void run(){
					onMessage("---finish the input---");
					Log.e("test-密码11", "***");
					onPinBlock(pinBlock, isOnlinePin);
				}
			});
		}

		@Override
		public void a(){
			handler.post(new Runnable(){
				public void run(){
					onMessage("onCancel");
				}
			});
		}
	};
	/**
	 * It is initialized after pinInputListener. That works because the listener reads it only when
	 * a callback fires, which happens after construction.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	
	public PinpadSample(Context context){
		super(context);
	}

	public void startPinInput(byte[] wpk, String cardNumber ){
		if(!pinpad.a()){
			pinpad.b();
		}
		
		if(pinpad.d()){
			pinpad.g();
		}
		
		pinpad.c(3);
		pinpad.a(wpk);
		// The listener is registered before the last pinpad call, which receives the PAN bytes
		// derived from the card number.
		pinpad.a(pinInputListener);
		// Utils.pinAccountField converts the card number into the PAN form that is then turned into
		// bytes for the PIN block.
		String pan = Utils.pinAccountField(cardNumber);
		
		pinpad.a(BytesUtil.a(pan), 1);
	}
	
	private String errorMessage(int code){
		return Pinpad.d(code);
	}
	
	protected abstract void onPinBlock(byte[] PinBlock, boolean isOnlinePin);
	
	protected abstract void onPinInputResult(int pinLen, Boolean cancelled);
	
	protected abstract void onMessage(String message);
}
