/*
 * Reads magnetic stripe cards and reports results to an OperationListener. startSwipeListening
 * marks the device as waiting, starts at most one polling thread, and may schedule a timeout
 * message. The polling loop calls the reader repeatedly; on data it cancels the timeout and
 * delivers code 1. The handler thread reports -4 on timeout, and close reports 2 if a swipe was
 * pending. The listening, state and track fields are shared between the caller, the polling thread
 * and the handler thread.
 */
package com.unionpay.cloudpos.impl.msr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.zenvavan.pos.sdk.MagneticReader;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.msr.MSRDevice;
import com.unionpay.cloudpos.msr.MSROperationResult;
import com.unionpay.cloudpos.msr.MSRTrackData;

import java.util.concurrent.atomic.AtomicBoolean;

public class MSRDeviceImpl implements MSRDevice {
	private OperationListener listener;
	private long startTimeMillis;
	private long lastTimeMillis;
	private byte encryptIndex;
	MagneticReader magneticReader = null;
	private String[] tracks = null;
	private Object lock = new Object();
	private boolean encrypted = false;
	/**
	 * listening asks the polling loop to keep going; threadStarted records whether a polling
	 * thread currently owns the loop, and startSwipeListening uses it so a second thread is not
	 * started.
	 */
	private AtomicBoolean listening = new AtomicBoolean(false);
	private AtomicBoolean threadStarted = new AtomicBoolean(false);

	private final int stateIdle = 0;
	private final int stateWaiting = 1;

	/*
	 * 0:idle; 1:waiting for msr
	 */
	private int state = 0;

	String[] cachedTracks = null;
	MyHandlerThread handlerThread;
	Handler handler;

	public MSRDeviceImpl() {
		handlerThread = new MyHandlerThread("MSRmyHanler");
		handlerThread.start();
		handler = new Handler(handlerThread.getLooper(), handlerThread);
	}

	@Override
	public void close() throws DeviceException {
		if (magneticReader != null) {
			Log.i(POSTerminalImpl.TAG, "MSR close:"+state);
			if (state == stateWaiting) {
				state = stateIdle;
				notifyCanceled();
			}
			handler.removeMessages(0);
			// Interrupting workThread is harmless when it was never started. The loop itself stops
			// because listening is cleared below.
			workThread.interrupt();
			handlerThread.interrupt();
			
			listening.set(false);
			magneticReader =null;
			listener =null;
		}
	}

	private void notifyCanceled() {
		MSROperationResult result = new MSROperationResult() {

			@Override
			public int getResultCode() {
				return 2;
			}

			@Override
			public MSRTrackData getTrackData() {
				return null;
			}
		};
		state = stateIdle;
		if (listener != null) {
			listener.handleResult(result);
		}

	}

	@Override
	public void open() throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "MSR open");
		
		PermissionUtils.enforcePermission(POSTerminalImpl.appContext,
				"android.permission.CLOUDPOS_MSR");
		
		magneticReader = WeiposImpl.as().openMagneticReader();
	}

	private Runnable workRunnable = new Runnable() {

		@Override
		public void run() {
			// Holding lock means two readTracks loops cannot run at once, even if a second thread
			// was created.
			synchronized (lock) {
				readTracks();
			}

		}
	};
	private Thread workThread = new Thread(workRunnable);

	private void readTracks() {
		threadStarted.set(true);
		Log.i(POSTerminalImpl.TAG, "threadRun:" + threadStarted.get());
		while (true) {
			
			// Exit handshake: after listening is seen false, threadStarted is cleared and
			// listening is rechecked. If a new startSwipeListening set listening again, exactly
			// one of its compareAndSet and this one succeeds, so either this loop keeps polling or
			// a fresh thread takes over.
			if(!listening.get()){
				threadStarted.set(false);
				if (!listening.get() || !threadStarted.compareAndSet(false, true)) {
					return;
				}
			}
			
			if (magneticReader != null) {
				if (encrypted) {
					encryptedTracks = magneticReader
							.getEncrypt3TrackData(encryptIndex);
				} else {
					tracks = magneticReader.getCardDecodeThreeTrackData();
				}
			}
			
			// && binds tighter than ||. Data count as read when track index 1 holds a value, or
			// when any encrypted result exists.
			if (tracks != null && tracks[1] != null || encryptedTracks != null) {
				Log.i(POSTerminalImpl.TAG, "trackData read");
				
				MSROperationResult result = new MSROperationResult() {

					@Override
					public int getResultCode() {
						return 1;
					}

					@Override
					public MSRTrackData getTrackData() {
						return new MSRTrackData() {
							@Override
							public byte[] getTrackBytes(int trackNo) {

								// Bytes are read from the tracks or encryptedTracks fields when
								// called, not copied when the result is built, so a later poll
								// that reassigns those fields changes what this result returns.
								byte[] res = null;

								if (trackNo <= 2) {
									if (encryptedTracks != null) {
										if (encryptedTracks[trackNo] == null) {
											Log.i(POSTerminalImpl.TAG,
													"return null");
											res = null;
										} else {
											res = encryptedTracks[trackNo]
													.getBytes();
										}
									} else {
										if (tracks[trackNo] == null) {
											Log.i(POSTerminalImpl.TAG, "strip "
													+ trackNo + "return null");
											res = null;
										} else {
											res = tracks[trackNo].getBytes();
										}
									}
								} else {
									res = null;
								}
								return res;
							}
						};
					}

				};

				state = stateIdle;
				// Cancelling message 0 stops the timeout from also firing. With listening cleared,
				// the next loop pass exits unless the line below re-enables it.
				handler.removeMessages(0);
				listening.set(false);
				if(tracks[1] ==null){// 没有二磁道数据时继续监听
					listening.set(true);
				}
				
				if (listener != null) {
					listener.handleResult(result);
				}
			}

		}
	}

	@Override
	public void startSwipeListening(OperationListener listener,
			int timeoutMillis) throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "listenForSwipe listener:!" + listener
				+ "  timeout:" + timeoutMillis);

		if (magneticReader == null) {
			throw new DeviceException(-1);
		}

		// A timeout of -1 means wait with no limit; anything lower is rejected with -7.
		if (listener == null || timeoutMillis < -1) {
			throw new DeviceException(-7);
		}

		if (state == stateWaiting) {
			DeviceException ex = new DeviceException(-3);
			throw ex;
		}
		encrypted = false;

		tracks = null;

		listening.set(true);
		state = stateWaiting;
		// A thread is created only when no polling loop holds threadStarted. Setting listening
		// first keeps an exiting loop able to take the work back in its handshake.
		if (threadStarted.compareAndSet(false, true)) {
			workThread = new Thread(workRunnable);
			workThread.start();
		}
		this.listener = listener;
		lastTimeMillis = System.currentTimeMillis();
		startTimeMillis = System.currentTimeMillis();
		// Example: 500 or 0 becomes 1500, 3000 is kept, and -1 schedules no timeout message.
		if (timeoutMillis < 1500 && timeoutMillis > -1) {// 如果小于1.5s，按1.5s算
			timeoutMillis = 1500;
		}

		if (timeoutMillis > -1) {
			handler.sendEmptyMessageDelayed(0, timeoutMillis);
		}

		Log.i(POSTerminalImpl.TAG, "listenForSwipe over");

	}

	private class MyHandlerThread extends HandlerThread implements
			Handler.Callback {

		public MyHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Runs when the delayed message 0 arrives, reporting -4 with no track data.
			MSROperationResult result = new MSROperationResult() {

				@Override
				public int getResultCode() {
					return -4;
				}

				@Override
				public MSRTrackData getTrackData() {
					return null;
				}
			};
			// Clearing listening makes the polling loop exit on its next check. state returns to
			// idle only after the listener has been called.
			listening.set(false);
			if (listener != null) {
				listener.handleResult(result);
			}
			state = stateIdle;
			return true;
		}
	}

	String[] encryptedTracks = null;
}
