/*
 * Bridges Android NFC tag discovery and a vendor PICC detector to a listener-based contactless
 * card reader API. open() starts detection and, when the adapter is enabled, foreground dispatch.
 * listenForCardPresent() registers a broadcast receiver and can queue a timeout message on a
 * private handler thread. The first of three events ends the wait. A detected card is reported
 * with code 1, the timeout with -4, and close() during a wait with 2. threadStatus, listener and
 * receiverRegistered are shared by these paths, and each path resets them when it ends the wait.
 * readCardInfo() reads bank card data from the last ISO-DEP tag into a string map.
 */
package com.unionpay.cloudpos.impl.smartcardreader;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import cn.zenvavan.nfc.cpu.AdpuDevIsoDep;
import cn.zenvavan.nfc.cpu.UnionPayCard;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pos.sdk.PiccManager;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.card.ATR;
import com.unionpay.cloudpos.card.Card;
import com.unionpay.cloudpos.impl.HEX;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.impl.card.CPUCardImpl;
import com.unionpay.cloudpos.impl.card.MifareCardImpl;
import com.unionpay.cloudpos.smartcardreader.SmartCardReaderDevice;
import com.unionpay.cloudpos.smartcardreader.SmartCardReaderOperationResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SmartCardReaderDeviceImpl implements SmartCardReaderDevice {
	private static PendingIntent pendingIntent;

	/**
	 * Holds only the TAG_DISCOVERED filter; the NDEF and TECH filters built in initNfc are not put
	 * in this array.
	 */
	private static IntentFilter[] intentFilters;

	private static String[][] techLists;

	/**
	 * Also serves as the open flag: it is non-null from open() until close(), so open() throws -1
	 * while it is set and close() returns early while it is null.
	 */
	private NfcAdapter nfcAdapter;

	private OperationListener listener;

	/**
	 * Last ISO-DEP tag, connected by the receiver and read by readCardInfo; close() does not clear
	 * it.
	 */
	private IsoDep isoDep;

	private Card pendingCard = null;

	private boolean receiverRegistered = false;

	private final int statusIdle;

	private final int statusRunning;

	/**
	 * Holds statusIdle or statusRunning. It is running from listenForCardPresent until a card, a
	 * timeout or close() ends the wait.
	 */
	private int threadStatus;
	/**
	 * Both card objects are reused: each detection overwrites their fields rather than creating a
	 * new card.
	 */
	MifareCardImpl mifareCard;
	CPUCardImpl cpuCard;

	public SmartCardReaderDeviceImpl() {
		statusIdle = 0;
		statusRunning = 1;
		threadStatus = 0;
		mifareCard = new MifareCardImpl();
		cpuCard = new CPUCardImpl();
		handlerThread = new MySmartHandlerThread("SMARTCARDmyHanler");
		handlerThread.start();
		// The thread is its own Handler.Callback, so timeout message 0 is handled in
		// MySmartHandlerThread.handleMessage on that thread, not on the caller's.
		handler = new Handler(handlerThread.getLooper(), handlerThread);

		piccManager = WeiposImpl.as().openPiccManager();

	}

	/**
	 * Result codes used here are 1 for a card found, -4 for a timeout and 2 for a close during a
	 * wait.
	 */
	private SmartCardReaderOperationResult buildResult(final int resultCode, final Card card) {
		return new SmartCardReaderOperationResult() {
			@Override
			public int getResultCode() {
				return resultCode;
			}

			@Override
			public Card getCard() {
				return card;
			}
		};
	}

	@Override
	public void close() throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "close SmartCardReaderDeviceImpl");
		if (nfcAdapter == null) {
			return;
		}
		// A running wait gets code 2 with no card so its listener is not left waiting. The
		// listener is non-null here because the status is only set to running after the null check
		// in listenForCardPresent.
		if (threadStatus == statusRunning) {
			threadStatus = statusIdle;
			SmartCardReaderOperationResult result = buildResult(2, null);
			listener.handleResult(result);
		}
		unregisterNfcFilter();
		if (nfcAdapter != null) {
			piccManager.stopDetect();
		}
		// Drops a queued timeout so it cannot report -4 after the device is closed.
		handler.removeMessages(0);

		cpuCard.deviceState = -1;
		mifareCard.deviceState = -1;
		cpuCard.connected = false;
		mifareCard.connected = false;
		nfcAdapter = null;
		Log.i(POSTerminalImpl.TAG, "close SmartCardReaderDeviceImpl over");
	}

	@Override
	public void open() throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "open SmartCardReaderDeviceImpl");
		PermissionUtils.enforcePermission(POSTerminalImpl.appContext, "android.permission.CLOUDPOS_SMARTCARD");
		// Opening twice without close() in between is rejected with -1.
		if (nfcAdapter != null) {
			throw new DeviceException(-1);
		}
		cpuCard.deviceState = 0;
		mifareCard.deviceState = 0;

		initNfc();
		handler.removeMessages(0);
	}

	/**
	 * Returns an empty map if no ISO-DEP tag has been seen, and null if both read attempts fail.
	 * Tag ids of 10 or more bytes are typed "ICC" and try PBOC first, then qPBOC. Shorter ids are
	 * typed "PICC" with the order reversed, so a 4-byte id tries qPBOC first.
	 */
	@Override
	public Map<String, String> readCardInfo(String firstParam, String secondParam, String thirdParam) {
		CardInfo c = null;
		Map<String, String> map = new HashMap<String, String>();
		Log.i(POSTerminalImpl.TAG, "pbocTrans :" + firstParam + "   na:" + isoDep);

		if (isoDep != null) {
			AdpuDevIsoDep dev = new AdpuDevIsoDep(isoDep);
			String idStr = null;

			byte[] id = isoDep.getTag().getId();
			if ((id != null) && (id.length >= 10)) {
				map.put("type", "ICC");
				try {
					idStr = UnionPayCard.readBankCardInfo_PBOC(dev, firstParam, secondParam, thirdParam);
				} catch (Exception e1) {
					e1.printStackTrace();
					try {
						idStr = UnionPayCard.readBankCardInfo_qPBOC(dev, firstParam, secondParam, thirdParam);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}
			} else {
				map.put("type", "PICC");
				try {
					idStr = UnionPayCard.readBankCardInfo_qPBOC(dev, firstParam, secondParam, thirdParam);
				} catch (Exception e1) {
					e1.printStackTrace();
					try {
						idStr = UnionPayCard.readBankCardInfo_PBOC(dev, firstParam, secondParam, thirdParam);
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				}

			}
			// card data is not written to the log
			Log.i(POSTerminalImpl.TAG, "pbocTrans :" + (idStr == null ? "null" : "read"));
			CardInfo ci = new CardInfo();
			if (idStr == null) {
				return null;
			}
			ci.setIcCardData(idStr);

			c = normalizeCardInfo(ci);

			// cut the track separator ('=' or 'D') and everything after it
			int i = c.pan.indexOf('=');
			if (i < 0) {
				i = c.pan.indexOf('D');
			}
			if (i >= 0) {
				c.pan = c.pan.substring(0, i);
			}
			map.put("icCardData", c.icCardData);
			map.put("cardNo", c.pan);
			map.put("cardSerialNumber", c.cardSerialNumber);
			map.put("magneticCardData2", c.magneticCardData2);
			map.put("magneticCardData3", c.magneticCardData3);
			map.put("tsi", c.tsi);
			map.put("aid", c.aid);
			Log.i(POSTerminalImpl.TAG, "icCardData and pan read");
			return map;
		}

		return map;
	}

	/**
	 * Works on the object returned by clone(), not on the argument. Null track and pan fields are
	 * left as they are.
	 */
	public CardInfo normalizeCardInfo(CardInfo c) {
		c = c.clone();
		if (c.magneticCardData2 != null)
			c.magneticCardData2 = c.magneticCardData2.replace('=', 'D');
		if (c.magneticCardData3 != null)
			c.magneticCardData3 = c.magneticCardData3.replace('=', 'D');
		if (c.pan != null) {
			c.pan = c.pan.replace('=', 'D');
			Log.i(POSTerminalImpl.TAG, "c.pan normalized");
		}
		return c;
	}


	/**
	 * Foreground dispatch is set up only when the adapter is enabled, and it casts appContext to
	 * Activity. piccManager.startDetect runs in either case.
	 */
	private void initNfc() {
		Log.i(POSTerminalImpl.TAG, "initNfc !!");
		nfcAdapter = NfcAdapter.getDefaultAdapter(POSTerminalImpl.appContext);
		if (nfcAdapter.isEnabled()) {
			// Relaunches the app context's own class with SINGLE_TOP, so tag intents go back to
			// the running instance instead of starting a new one.
			pendingIntent = PendingIntent.getActivity(POSTerminalImpl.appContext, 0, new Intent(POSTerminalImpl.appContext, POSTerminalImpl.appContext.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);

			IntentFilter i = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);

			IntentFilter j = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);

			IntentFilter k = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

			try {
				i.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}

			intentFilters = new IntentFilter[] { k };

			techLists = new String[][] {
					new String[] { android.nfc.tech.MifareClassic.class.getName() } };

			nfcAdapter.enableForegroundDispatch((Activity) POSTerminalImpl.appContext, pendingIntent, intentFilters, techLists);
		}
		piccManager.startDetect();
		Log.i(POSTerminalImpl.TAG, "initNfc SmartCardReaderDeviceImpl over");
	}

	/**
	 * Sets status 1 on both cards and stores the listener that later results go to. The
	 * receiverRegistered flag keeps the receiver from being registered twice.
	 */
	private void initNfcFilter(OperationListener generalOpListener) {
		cpuCard.status = 1;
		mifareCard.status = 1;
		this.listener = generalOpListener;

		IntentFilter filter = new IntentFilter();
		filter.addAction(NfcAdapter.ACTION_NDEF_DISCOVERED);
		filter.addAction(NfcAdapter.ACTION_TECH_DISCOVERED);
		filter.addAction(NfcAdapter.ACTION_TAG_DISCOVERED);
		if (!receiverRegistered) {
			POSTerminalImpl.appContext.registerReceiver(nfcReceiver, filter);
		}
		receiverRegistered = true;
		Log.i(POSTerminalImpl.TAG, "initNfcFilter !!");
	}

	/**
	 * Clears the flag before unregistering, so repeated calls do nothing. When nfcAdapter is
	 * already null the flag is still cleared but no unregister is attempted.
	 */
	private void unregisterNfcFilter() {
		Log.i(POSTerminalImpl.TAG, "unregisterNfcFilter!!");
		if (receiverRegistered) {
			receiverRegistered = false;
			if (nfcAdapter != null) {
				try {
					POSTerminalImpl.appContext.unregisterReceiver(nfcReceiver);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		Log.i(POSTerminalImpl.TAG, "unregisterNfcFilter over!!");
	}

	/**
	 * Cancels the timeout and goes idle before calling the listener. That lets handleResult call
	 * listenForCardPresent again without getting -3.
	 */
	private void notifyResult(OperationListener ol, Card card) {
		handler.removeMessages(0);
		unregisterNfcFilter();
		threadStatus = statusIdle;
		ol.handleResult(buildResult(1, card));
	}

	@Override
	public void listenForCardPresent(OperationListener generalOpListener, int timeout) throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "listenForCardPresent timeout:" + timeout + " listener:" + generalOpListener);
		// The timeout is in milliseconds, the unit of sendEmptyMessageDelayed. A null listener or
		// a value below -1 gives -7, and 0 queues the timeout at once.
		if ((generalOpListener == null) || (timeout < -1)) {
			throw new DeviceException(-7);
		}
		// Only one wait may run at a time.
		if (threadStatus == statusRunning) {
			throw new DeviceException(-3);
		}
		threadStatus = statusRunning;
		Log.i(POSTerminalImpl.TAG, "threadStatus THREAD_IS_RUN");
		initNfcFilter(generalOpListener);
		// a timeout of -1 waits without limit
		if (timeout > -1) {
			handler.sendEmptyMessageDelayed(0, timeout);
		}
		Log.i(POSTerminalImpl.TAG, "listenForCardPresent over");
	}

	/**
	 * Tags reporting tech 8 are handled as Mifare cards and tech 3 as ISO-DEP CPU cards. Other
	 * tags are ignored.
	 */
	private BroadcastReceiver nfcReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(POSTerminalImpl.TAG, "intent :" + intent);
			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			tag.getId();
			if (tag.hasTech(8)) {
				MifareClassic md = MifareClassic.get(tag);
				mifareCard.mifareClassic = md;
				mifareCard.status = 0;
				mifareCard.cardType = 1;
				byte[] id = tag.getId();
				mifareCard.cardId = id;
				Log.e(POSTerminalImpl.TAG, "micard id:" + HEX.bytesToHex(id));

				md = MifareClassic.get(tag);
				if (listener != null) {
					notifyResult(listener, mifareCard);
				} else {
					pendingCard = mifareCard;
				}
			} else if (tag.hasTech(3)) {
				isoDep = IsoDep.get(tag);
				// Sets the IsoDep transceive timeout to 4000 ms.
				isoDep.setTimeout(4000);

				// If the broadcast arrives after close(), the CPU card is marked -1.
				if (nfcAdapter == null) {
					cpuCard.status = -1;
				} else
					cpuCard.status = 0;

				cpuCard.cardType = 0;

				try {
					isoDep.connect();
					byte[] id = tag.getId();
					// The ATR object is built from the tag id, with null as its second argument.
					ATR atr = new ATR(tag.getId(), null);
					cpuCard.atr = atr;
					Log.e(POSTerminalImpl.TAG, "cpucard id:" + HEX.bytesToHex(id));
					cpuCard.cardId = id;
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if (listener != null) {
					notifyResult(listener, cpuCard);
				} else {
					pendingCard = cpuCard;
				}
			}

		}
	};

	private MySmartHandlerThread handlerThread;
	Handler handler;
	private PiccManager piccManager;

	private class MySmartHandlerThread extends HandlerThread implements Handler.Callback {

		public MySmartHandlerThread(String name) {
			super(name);
		}

		/**
		 * The only message sent is 0, the timeout. The listener is called on this handler thread
		 * with -4 and no card.
		 */
		@Override
		public boolean handleMessage(Message msg) {
			SmartCardReaderOperationResult result = buildResult(-4, null);
			if (listener != null) {
				listener.handleResult(result);
			}
			unregisterNfcFilter();
			threadStatus = statusIdle;
			return true;
		}

	}
	
}
