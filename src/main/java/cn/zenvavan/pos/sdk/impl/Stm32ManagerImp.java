/*
 * Connects to the STM32 service through the hooks its base class needs: the service name, turning
 * a binder into a proxy, returning that proxy, and registering an event callback in initExt.
 * Public calls run only when canInvoke allows it. Events from the service are passed on as empty
 * messages to whatever Handler the caller last set.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Stm32Manager;
import cn.zenvavan.service.stm32.IEventCallback;
import cn.zenvavan.service.stm32.IStm32Service;

public class Stm32ManagerImp extends AbstractBaseImp implements Stm32Manager{

    static final String SERVICE_NAME = "service_stm32";
    
    private IStm32Service mIStm32Service;
    /**
     * If this is null, events are dropped; it can be set or replaced at any time.
     */
    private Handler mHandler;
    
	@Override
	public void destory() {
		
	}

	@Override
	public void clearAll() {
		if (canInvoke()) {
			try {
				mIStm32Service.clearAll();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public String getVersion() {
		if (canInvoke()) {
			try {
				return mIStm32Service.getVersion();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		// Also reached when canInvoke is false or the remote call throws, so null does not tell
		// those cases apart.
		return null;
	}

	@Override
	public void setCallbackHandler(Handler handler) {
		mHandler = handler;	
	}
	
	@Override
	String getServiceName() {
		return SERVICE_NAME;
	}

	@Override
	void setService(IBinder service) {
		// Cleared first, so passing a null binder leaves no stale proxy behind.
		mIStm32Service = null;
		if(service != null){
			mIStm32Service = IStm32Service.Stub.asInterface(service);
		}
	}

	@Override
	IInterface getService() {
		return mIStm32Service;
	}


	@Override
	void initExt() {
		if(mIStm32Service != null){
			try {
				// Each time initExt runs, a new callback object is registered.
				mIStm32Service.setEventCallback(new IEventCallbackImpl());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	class IEventCallbackImpl extends IEventCallback.Stub{

		@Override
		public void onEventCallback(int event) throws RemoteException {
			if (mHandler != null) {
				// The event code becomes Message.what, and it runs on the Handler's own thread.
				mHandler.sendEmptyMessage(event);
			}
		}
	}
}
