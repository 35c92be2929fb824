/*
 * Client for the account sub-service. It resolves the binder named by SERVICE_NAME through the
 * parent service into an IAccService. Each forwarding method first revalidates that binder with
 * checkSelf, then passes the request on, wrapping any caller callback in a binder stub. When the
 * service cannot be reached, calls do nothing, no callback fires, and hadSessionKey returns false.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.IBinder;
import android.os.RemoteException;

import cn.shellinfo.wall.remote.ParamMap;
import cn.zenvavan.pos.sdk.AccManager;
import cn.zenvavan.pos.sdk.execption.DeviceStatusException;
import cn.zenvavan.service.IWeiposService;
import cn.zenvavan.service.acc.IAccService;
import cn.zenvavan.service.acc.IActiveDeviceCallback;
import cn.zenvavan.service.acc.ILEDListener;
import cn.zenvavan.service.acc.IUpdateSessionKeyCallback;

final class AccManagerImp implements AccManager {
	final static String SERVICE_NAME = "service_acc_biz";
	/**
	 * Null until init succeeds, and again after checkSelf finds the binder dead; every forwarding
	 * method tests it after checkSelf and before use.
	 */
	private IAccService mIAccService;
	private WeiposImpl parent;

	/**
	 * Nothing is resolved while the parent service check fails; the first later call resolves it
	 * through checkSelf once the parent is up.
	 */
	AccManagerImp() throws DeviceStatusException {
		this.parent = (WeiposImpl) WeiposImpl.as();
		if (parent.checkWeiposService()) {
			init();
		}
	}

	private void init() throws DeviceStatusException {
		IWeiposService weiposService = parent.getWeiposService();
		try {
			IBinder binder = weiposService.getService(SERVICE_NAME);
			if (binder != null) {
				mIAccService = IAccService.Stub.asInterface(binder);
			} else {
				parent.sendInitErr(String.format("不支持此能力@@@",
						"AccManager"));
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			parent.sendInitErr(e.getMessage());
		}
	}

	/**
	 * Does nothing while the parent service is down. Otherwise it drops a null service or one
	 * whose binder fails isBinderAlive or pingBinder, resolves it again, and logs if that still
	 * fails.
	 */
	private void checkSelf() {
		if (parent.checkWeiposService()) {
			boolean unalive = true;
			if (mIAccService != null) {
				IBinder binder = mIAccService.asBinder();
				if (binder.isBinderAlive() && binder.pingBinder()) {
					unalive = false;
				}
			}
			if (unalive) {
				mIAccService = null;
				init();
				if (mIAccService == null) {
					parent.logCanNotFoundSubService(getClass().getName());
				}
			}
		}
	}

	@Override
	public void destory() {
	}

	@Override
	public void commInvoke(ParamMap params, CommInvokeCallback listener,
			String url, ParamMap header) {
		// A RemoteException here is only printed, so the listener is never told that the request
		// failed.
		this.checkSelf();
		if (mIAccService != null) {
			try {
				// A new stub is built for each call, so a remote result reaches only this call's
				// listener.
				mIAccService.commInvoke(params, new LEDListenerImp(listener),
						url, header);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void commNoEncryptInvoke(ParamMap params,
			CommInvokeCallback listener, String url) {
		this.checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.commNoEncryptInvoke(params, new LEDListenerImp(
						listener), url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void noSessionKeyInvoke(ParamMap params, CommInvokeCallback listener,
			String url) {
		this.checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.noSessionKeyInvoke(params, new LEDListenerImp(
						listener), url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void cancelCommInvoke(String url) {
		this.checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.cancelCommInvoke(url);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void updateSessionKey(UpdateSessionKeyCallback listener) {
		this.checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.updateSessionKey(new UpdateSessionKeyCallbackImp(
						listener));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean hadSessionKey() {
		this.checkSelf();
		if (mIAccService != null) {
			try {
				// false means either no session key or no reachable service; the caller cannot
				// tell the two apart.
				return mIAccService.hadSessionKey();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@Override
	public void activeDevice(ActiveDeviceCallback listener) {
		this.checkSelf();
		if (mIAccService != null) {
			try {
				mIAccService.activeDevice(new ActiveDeviceCallbackImp(listener));
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * These stubs receive remote callbacks on a binder thread and forward them as they are; a null
	 * listener makes them drop the result.
	 */
	class ActiveDeviceCallbackImp extends IActiveDeviceCallback.Stub {

		private ActiveDeviceCallback listener;

		ActiveDeviceCallbackImp(ActiveDeviceCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onError(int code, String message) throws RemoteException {
			if (this.listener != null) {
				listener.onError(code, message);
			}
		}

		@Override
		public void onSuccess(ParamMap result) throws RemoteException {
			if (this.listener != null) {
				listener.onSuccess(result);
			}
		}
	}

	/**
	 * Carries results of commInvoke, commNoEncryptInvoke and noSessionKeyInvoke back to the
	 * caller's CommInvokeCallback.
	 */
	class LEDListenerImp extends ILEDListener.Stub {
		private CommInvokeCallback listener;

		LEDListenerImp(CommInvokeCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onSuccess(ParamMap result) throws RemoteException {
			if (this.listener != null) {
				listener.onSuccess(result);
			}
		}

		@Override
		public void onError(int code, String message) throws RemoteException {
			if (this.listener != null) {
				listener.onError(code, message);
			}
		}

	}

	class UpdateSessionKeyCallbackImp extends IUpdateSessionKeyCallback.Stub {
		private UpdateSessionKeyCallback listener;

		UpdateSessionKeyCallbackImp(UpdateSessionKeyCallback listener) {
			this.listener = listener;
		}

		@Override
		public void onResult(ParamMap result) throws RemoteException {
			if (this.listener != null) {
				listener.onResult(result);
			}
		}

	}
}
