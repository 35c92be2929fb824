/*
 * Moves CommInvokeCallback results, which may arrive on any thread, onto the main thread.
 * onSuccess and onError post a message to a Handler bound to the main looper. handleMessage then
 * calls onResponse, or onReciveErrCode followed by onErrorResponse.
 */
package cn.zenvavan.pos.sdk.impl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.shellinfo.wall.remote.ParamMap;
import cn.zenvavan.pos.sdk.AccManager;

public abstract class AccManagerListener implements Handler.Callback,
		AccManager.CommInvokeCallback {
	private static final int MSG_OK = 0x00;
	private static final int MSG_ERR = 0x01;
	public static final int RESULT_NONE = 0;
	public static final int RESULT_SUCCESS = 1;
	public static final int RESULT_ERR_NORMAL = 1000;
	public static final int RESULT_ERR_NOCONNECT = 1001;
	public static final int RESULT_ERR_REDIRECTION = 1002;
	public static final int RESULT_ERR_CANNOT_CONNECT_SERVER = 1003;
	public static final int RESULT_ERR_INVAILD_DATA = 1004;
	private Handler mHandler = null;

	/**
	 * Bound to the main looper, so the listener can be created on a thread that has no looper of
	 * its own.
	 */
	public AccManagerListener() {
		mHandler = new Handler(Looper.getMainLooper(), this);
	}

	@Override
	public void onError(int errCode, String message) {
		Message msg = mHandler.obtainMessage(MSG_ERR);
		msg.obj = message;
		// The code travels in arg1 and the text in obj; the MSG_ERR branch reads them back.
		msg.arg1 = errCode;
		mHandler.sendMessage(msg);
	}

	@Override
	public void onSuccess(ParamMap result) {
		Message msg = mHandler.obtainMessage(MSG_OK);
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	/** 错误回调 */
	public void onReciveErrCode(int code) {
	}

	/** 成功回调 */
	public abstract void onResponse(ParamMap result) throws RemoteException;

	/** 失败回调 */
	public abstract void onErrorResponse(String error) throws RemoteException;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_OK:
			try {
				ParamMap rr = (ParamMap) msg.obj;
				this.onResponse(rr);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		case MSG_ERR:
			String error = (String) msg.obj;
			int errCode = msg.arg1;
			try {
				// onReciveErrCode runs first, and a RemoteException from it skips onErrorResponse.
				this.onReciveErrCode(errCode);
				this.onErrorResponse(error);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		}
		// Returning false lets the Handler's own handleMessage run too, which adds nothing for a
		// plain Handler.
		return false;
	}
}
