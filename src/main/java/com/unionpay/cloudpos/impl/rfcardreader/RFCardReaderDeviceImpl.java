/*
 * Reports contactless cards to an OperationListener using Android NFC foreground dispatch on the
 * app's activity. open sets both card objects' deviceState to 0 and enables dispatch. The
 * broadcast receiver fills either the MIFARE Classic or the IsoDep card object from a discovered
 * tag, then notifies the listener with code 1, or parks the card in pendingCard when no listener
 * is set. Any message reaching the private handler thread reports code -4 and unregisters the
 * receiver. close reports code 2 if threadStatus is busy, then disables dispatch and resets both
 * cards.
 */
package com.unionpay.cloudpos.impl.rfcardreader;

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

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.OperationListener;
import com.unionpay.cloudpos.card.Card;
import com.unionpay.cloudpos.impl.HEX;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.impl.card.CPUCardImpl;
import com.unionpay.cloudpos.impl.card.MifareCardImpl;
import com.unionpay.cloudpos.rfcardreader.RFCardReaderDevice;
import com.unionpay.cloudpos.rfcardreader.RFCardReaderOperationResult;

import java.io.IOException;

public class RFCardReaderDeviceImpl implements RFCardReaderDevice {
	/**
	 * These are static, so all instances share them and each enableNfcDispatch call overwrites
	 * them.
	 */
	private static IntentFilter[] techFilters;
	private static String[][] techLists;
	private static PendingIntent pendingIntent;

	private boolean receiverRegistered = false;
	/**
	 * Holds the last card detected while no listener was set.
	 */
	private Card pendingCard = null;
	private NfcAdapter nfcAdapter;
	private OperationListener listener;
	private IsoDep isoDep;
	private final int statusIdle = 0;
	private final int statusBusy = 1;
	private int threadStatus = statusIdle;
	/**
	 * Both card objects live as long as the reader, and each tap overwrites their fields instead
	 * of creating new cards.
	 */
	CPUCardImpl cpuCard = new CPUCardImpl();
	MifareCardImpl mifareCard = new MifareCardImpl();
	MyHandlerThread handlerThread;
	Handler handler;

	public RFCardReaderDeviceImpl() {
		// The thread must be started before getLooper, which returns null for a thread that is not
		// alive and otherwise waits until its looper exists.
		handlerThread = new MyHandlerThread("RFCARDmyHanler");
		handlerThread.start();
		// The thread itself is the handler's callback, so messages run handleMessage on that
		// background thread rather than the caller's.
		handler = new Handler(handlerThread.getLooper(), handlerThread);
	}

	private class MyHandlerThread extends HandlerThread implements Handler.Callback {

		public MyHandlerThread(String name) {
			super(name);
		}

		@Override
		public boolean handleMessage(Message msg) {
			// Every message, whatever its content, is reported as the -4 result, and listener must
			// already be set or the call below throws.
			RFCardReaderOperationResult result = new RFCardReaderOperationResult() {

				@Override
				public int getResultCode() {
					/** error of timeout */
					return -4;
				}
			};
			listener.handleResult(result);
			unregisterNfcReceiver();

			// Resets to idle after reporting, so a later close does not also report a cancel.
			threadStatus = statusIdle;
			return true;
		}
	}

	@Override
	public void close() throws DeviceException {
		Log.i(POSTerminalImpl.TAG, "close RFCardReaderDeviceImpl  threadStatus:" + threadStatus);
		// Closing before open, or closing twice, fails with -1, because only enableNfcDispatch
		// sets nfcAdapter and this method clears it.
		if (nfcAdapter == null) {
			throw new DeviceException(-1);
		} else {
			// The status goes to idle before the listener runs, so a close called from inside
			// handleResult does not report a second time.
			if (threadStatus == statusBusy) {
				// notify the result to the listener before quit

				threadStatus = statusIdle;

				RFCardReaderOperationResult result = new RFCardReaderOperationResult() {

					@Override
					public int getResultCode() {
						/** error of cancel by user */
						return 2;
					}

				};
				listener.handleResult(result);
			}

			unregisterNfcReceiver();
			if (nfcAdapter != null) {
				// Requires appContext to be an Activity; otherwise the cast throws
				// ClassCastException.
				nfcAdapter.disableForegroundDispatch((Activity) POSTerminalImpl.appContext);

			}
			// Sets deviceState back to -1, the counterpart of the 0 set in open, and then clears
			// both cardPresent flags.
			cpuCard.deviceState = -1;
			mifareCard.deviceState = -1;
			cpuCard.cardPresent = false;
			mifareCard.cardPresent = false;
			nfcAdapter = null;

			Log.i(POSTerminalImpl.TAG, "close RFCardReaderDeviceImpl over");
		}
	}

	@Override
	public void open() throws DeviceException {
		// permission check
		PermissionUtils.enforcePermission(POSTerminalImpl.appContext, "android.permission.CLOUDPOS_CONTACTLESS_CARD");
		Log.i(POSTerminalImpl.TAG, "open RFCardReaderDeviceImpl");
		cpuCard.deviceState = 0;
		mifareCard.deviceState = 0;
		enableNfcDispatch();
		Log.i(POSTerminalImpl.TAG, "open RFCardReaderDeviceImpl over");

	}

	private void enableNfcDispatch() {
		nfcAdapter = NfcAdapter.getDefaultAdapter(POSTerminalImpl.appContext);

		// Dispatch is set up only when NFC is switched on; with NFC off the adapter is still
		// stored, so close still works but no tag is delivered.
		if (nfcAdapter.isEnabled()) {
			// The PendingIntent relaunches the app's own activity class with SINGLE_TOP, so a
			// tapped tag goes to the running instance rather than to a new one.
			pendingIntent = PendingIntent.getActivity(POSTerminalImpl.appContext, 0,
					new Intent(POSTerminalImpl.appContext, POSTerminalImpl.appContext.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
			@SuppressWarnings("unused")
			IntentFilter ndt = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
			IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

			try {
				ndef.addDataType("*/*");
			} catch (IntentFilter.MalformedMimeTypeException e) {
				throw new RuntimeException("fail", e);
			}

			// Only the TAG_DISCOVERED filter is registered, together with a tech list holding
			// MifareClassic.
			techFilters = new IntentFilter[] { tag };

			techLists = new String[][] { new String[] { MifareClassic.class.getName() } };

			nfcAdapter.enableForegroundDispatch((Activity) POSTerminalImpl.appContext, pendingIntent, techFilters, techLists);
		}
	}

	private void unregisterNfcReceiver() {
		Log.i(POSTerminalImpl.TAG, "unregisterNfcFilter !!");
		try {
			// Unregisters only while the flag is set, and any failure is logged, so repeated calls
			// throw nothing.
			if (receiverRegistered) {
				POSTerminalImpl.appContext.unregisterReceiver(tagReceiver);
				receiverRegistered = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.i(POSTerminalImpl.TAG, "unregisterNfcFilter over!!");
	}

	private BroadcastReceiver tagReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i(POSTerminalImpl.TAG, "intent :" + intent);

			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			// MIFARE Classic is checked first, so a tag offering both techs is reported as the
			// Mifare card.
			if (tag.hasTech(8)) { // MIFARE_CLASSIC
				MifareClassic mifareClassic = MifareClassic.get(tag);
				mifareCard.mifareClassic = mifareClassic;
				// The Mifare object gets cardCategory 1 and the CPU object 0, while both use
				// cardType 0.
				mifareCard.cardType = 0;
				mifareCard.cardCategory = 1;
				byte[] id = tag.getId();
				mifareCard.id = id;
				Log.e(POSTerminalImpl.TAG, "id:" + HEX.bytesToHex(id));
				MifareClassic.get(tag);
				if (listener != null) {
					notifyCard(listener, mifareCard);
				} else
					pendingCard = mifareCard;
			} else if (tag.hasTech(3)) { // ISO_DEP
				isoDep = IsoDep.get(tag);
				// The timeout is 2000 ms and applies to later transceive calls on this IsoDep.
				isoDep.setTimeout(2000);
				Log.i(POSTerminalImpl.TAG, "mNfcAdapter:" + nfcAdapter);
				cpuCard.isoDep = isoDep;
				cpuCard.cardType = 0;
				cpuCard.cardCategory = 0;
				// If connect throws, the error is only logged: cpuCard.id keeps its previous value
				// and the card is still reported below.
				try {
					isoDep.connect();
					byte[] id = tag.getId();
					Log.e(POSTerminalImpl.TAG, "id:" + HEX.bytesToHex(id));
					cpuCard.id = id;
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (listener != null) {
					notifyCard(listener, cpuCard);
				} else
					pendingCard = cpuCard;

			}

		}
	};

	/**
	 * Calls the listener synchronously on the caller's thread with a result whose code is always
	 * 1.
	 */
	private void notifyCard(OperationListener listener, Card card) {
		RFCardReaderOperationResult result = new RFCardReaderOperationResult() {

			@Override
			public int getResultCode() {
				/** card detected */
				return 1;
			}

		};
		listener.handleResult(result);
	}

}
