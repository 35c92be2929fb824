/*
 * Starts silent APK installs through the install service and reads or sets a feature string.
 * Base-class hooks supply the service name, turn a binder into a proxy, and return it; initExt
 * does nothing. installSilentAsync sends the request with a listener and then blocks the calling
 * thread until the service reports a result or 20 minutes have passed.
 */
package cn.zenvavan.pos.sdk.impl;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import cn.zenvavan.pos.sdk.WPOSInstall;
import cn.zenvavan.service.WPOSInstall.IWPOSInstall;
import cn.zenvavan.service.WPOSInstall.IWPOSInstallListen;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class WPOSInstallImp extends AbstractBaseImp implements WPOSInstall{

	static final String SERVICE_NAME = "service_wposinstall";
    
    private IWPOSInstall service;
    
	@Override
	public void destory() {
		
	}

	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	void setService(IBinder service) {
		this.service = null;
		if(service != null){
			this.service = IWPOSInstall.Stub.asInterface(service);
		}
	}

	@Override
	IInterface getService() {
		return service;
	}

	@Override
	void initExt() {

	}

	@Override
	public int installSilentAsync(Context context,String apkPackgae,String apkDownloadPath) {
		// Returns -1000002 when the proxy is null. A nonzero code from the service is returned as
		// it is. A zero code, a false canInvoke, or a RemoteException all end at -1000000.
		if(canInvoke()){		
			 if(service == null){	
				 return -1000002;
			 }
			 
			WPOSInstallListen listen = new WPOSInstallListen();
			try {
				// Options are passed as an empty string, and the listener is what reports the
				// result back.
				service.toAsyncInstall(apkPackgae, apkDownloadPath, "", listen);
                // Blocks here even though the call is asynchronous, so this method must not be
                // called on a thread that cannot wait.
                int retInt = listen.getRetCode();
                if (retInt != 0) {
                    return retInt;
                }
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return -1000000;
	}
	
	class WPOSInstallListen extends IWPOSInstallListen.Stub{
		private static final String TAG = "WPOSInstall";
		/**
		 * Stays 0 until result is called, so a timed-out wait reads 0 and the caller then returns
		 * -1000000.
		 */
		AtomicInteger retCodeAtomic = new AtomicInteger();
		/**
		 * Holds the time in milliseconds at which pre was called.
		 */
		AtomicLong use = new AtomicLong();
		/**
		 * Only read and written while holding this listener's monitor.
		 */
		private boolean done;
		
		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public void pre(String packgaeName, String apkDownloadPath, String options) throws RemoteException {
			use.set(System.currentTimeMillis());
			Log.i(TAG, String.format("%s installing", packgaeName));
		}

		@Override
		public void result(String packgaeName, int retCode, String desc, String extras) throws RemoteException {
			Log.i(TAG, String.format("%s ret(%d)", packgaeName,retCode));
			// The notify happens under the same monitor as wait. If result arrives before
			// getRetCode starts waiting, the done flag lets the caller return without waiting.
			synchronized (this) {
				done = true;
				retCodeAtomic.set(retCode); 
				this.notify();
			}
		}

		/** 
		 * 阻塞获取返回结果，可以在其他线程使用
		 */
		@Override
		public int getRetCode() throws RemoteException{
			synchronized (this) {
				try {
					// 20 × 60 × 1000 = 1,200,000 ms. Because remaining is recalculated from a
					// fixed deadline after each wake-up, an early or spurious wake-up waits only
					// for the time that is left.
					long remaining = 20 * 60 * 1000;
					long deadline = System.currentTimeMillis() + remaining;
					while (!done && remaining > 0) {
						this.wait(remaining);//等待20分钟
						remaining = deadline - System.currentTimeMillis();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				return retCodeAtomic.get();
			}
		}
	}

	@Override
	public void setFeature(String feature) {
		if (canInvoke()) {
			try {
				service.setFeature(feature);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getFeature() {
		if (canInvoke()) {
			try {
				return service.getFeature();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Returned when canInvoke is false or the remote call throws.
		return null;
	}
}
