/*
 * Gives access to the sonar service for sending and receiving sound-wave data. At construction it
 * looks up a binder by SERVICE_NAME from the parent service, wraps it in a proxy, and builds a
 * Handler on the main looper. Each public operation first calls checkSelf, which rebuilds the
 * proxy if it is missing or its process has died, and then forwards the call. Received data comes
 * in on a binder thread through ISonarCallbackImpl and is posted to that Handler, so the listener
 * runs on the main thread.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.zenvavan.pos.sdk.Sonar;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.sonar.ISonarCallback;
import cn.zenvavan.service.sonar.ISonarService;

/**
 * 
 * @ClassName: SonarImp 
 * @Description: 声波信号接收和发送的实现类
 *
 */
final class SonarImp implements Handler.Callback ,Sonar{
	static final String SERVICE_NAME = "service_sonar";
	private WeiposImpl parent;
	private ISonarService mISonarService;
	private Sonar.OnReceiveListener mOnReceiveListener;
	private Handler mHandler = null;
	
	/**
	 * A single callback instance is registered with the service, and it is registered again
	 * whenever checkSelf rebinds, because a new service process has no record of the old
	 * registration.
	 */
	private ISonarCallbackImpl mISonarCallbackImpl = new ISonarCallbackImpl();
	
	/**
	 * The proxy is built only if checkWeiposService succeeds; otherwise it stays null until a
	 * later checkSelf manages to rebind.
	 */
	protected SonarImp() throws DeviceStatusException {
		parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			init();
		}
	}
	
	/**
	 * When the lookup returns null or throws, the error goes to the parent and the proxy is left
	 * unchanged; checkSelf clears it first, so a failed rebind leaves it null.
	 */
	private void init(){		
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder service = weiposService.getService(SERVICE_NAME);
			if(service!=null){
				mISonarService = ISonarService.Stub.asInterface(service);
				mHandler = null;
				mHandler = new Handler(Looper.getMainLooper(), this);
			}else{
				parent.sendInitErr("不支持此能力@@@");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}
	
    /**
     * Rebinds when the proxy is null or its binder is not alive or fails a ping. Nothing happens
     * while checkWeiposService is false.
     */
    private void checkSelf(){
        if(parent.checkWeiposService()){
            boolean isOK = true;
            if(mISonarService!=null){
            	IBinder asBinder = mISonarService.asBinder();
                if(!(asBinder.isBinderAlive() && asBinder.pingBinder())){
                    isOK = false;
                }
            }else{
                isOK = false;
            }
            if(!isOK){
            	mISonarService = null;
                init();
                if(mISonarService==null){
                    parent.logCanNotFoundSubService(this.getClass().getName());
                }else if(mOnReceiveListener!=null){
                    try {
                        mISonarService.setSonarCallback(mISonarCallbackImpl);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

	@Override
	public void setOnReceiveListener(OnReceiveListener l) {
		// The listener is stored before checkSelf, so a rebind inside checkSelf re-registers the
		// callback. The callback is registered even when l is null, and handleMessage then drops
		// the data.
		mOnReceiveListener = l;	
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.setSonarCallback(mISonarCallbackImpl);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void send(byte[] data) {
		// When no service can be bound, the data is silently not sent, and RemoteException is only
		// printed.
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.send(data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void init(int mode) {
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.init(mode);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void pause() {
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.pause();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void resume() {
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.resume();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void release() {
		checkSelf();
		if (mISonarService != null) {
			try {
				mISonarService.release();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (mOnReceiveListener != null) {
			mOnReceiveListener.onReceive((byte[]) msg.obj);
		}
		return false;
	}
	
	@Override
	public void destory() {
		// With mHandler null, any callback that arrives later is dropped instead of delivered.
		mHandler = null;
		mISonarCallbackImpl = null;
		mISonarService = null;
		mOnReceiveListener = null;
		parent = null;
	}
	
	class ISonarCallbackImpl extends ISonarCallback.Stub{

		@Override
		public void onReceive(byte[] data) throws RemoteException {
			// Called on a binder thread. Posting with what 0 moves delivery onto the main looper.
			if (mHandler != null) {
				Message m = mHandler.obtainMessage(0);
				m.obj = data;
				mHandler.sendMessage(m);
			}
		}
	}
}
