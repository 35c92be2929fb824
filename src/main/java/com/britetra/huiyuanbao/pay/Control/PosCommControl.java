/*
 * Runs card detection and the card-reading transaction, reporting each step to a PosCommListener.
 * The constructor loads merchant and terminal ids and readies the pinpad. startRead launches a
 * CardOperateTask, which starts detection with cardListener and then polls the stop flags every
 * 100 ms. A swiped card goes to PIN entry and is then reported. Contact and contactless cards
 * start a PBOC run whose pbocHandler answers the engine's prompts, collects an online PIN and
 * reports the card data. Failures show a message and restart detection after 2 s. The callbacks
 * share pinBlock, encryptedTrack2, cardInfo and cardMode.
 */
package com.britetra.huiyuanbao.pay.Control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import com.britetra.huiyuanbao.pay.Bean.Card;
import com.britetra.huiyuanbao.pay.Bean.CardBuilder;
import com.britetra.huiyuanbao.pay.Bean.ChooseListener;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;
import com.britetra.huiyuanbao.pay.Bean.PBOCBuilder;
import com.britetra.huiyuanbao.pay.bao5.ErrorCode;
import com.britetra.huiyuanbao.pay.bao5.MinerexPayRet;
import com.britetra.huiyuanbao.pay.bao5.PosCommListener;
import com.britetra.huiyuanbao.pay.utils.SaveUtil;
import com.britetra.huiyuanbao.pay.utils.Utils;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.android.eptapi.utils.StringUtil;
import com.landicorp.pbocengine.PBOCEngine;
import com.landicorp.pbocengine.PBOCFactory;
import com.landicorp.pinpad.IntWraper;

import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PosCommControl{
	/**
	 * Defaults to 7. The contactless branch and the transaction-failure handler switch on it.
	 */
	int mode = 7;
	int txType;
	PBOCEngine pbocEngine;
	private MinerexPayRet payResult;
	Pinpad pinpad = new Pinpad(1, "IPP");
	String pinBlock;
	String encryptedTrack2;
	private String merchantId;
	private String terminalId;
	private String deviceTag;
	private String errorCode;
	private Bundle cardInfo;
	private Bundle pbocBundle;
	private boolean timedOut = false;//是否等待读卡超时
	/**
	 * Volatile because it is written by stop() and read by the background polling loop.
	 */
	private volatile boolean stopped = false;//是否停止读卡
	private CardOperateTask cardTask;
	Context context;
	PosCommListener listener;
	int cardMode;

	/**
	 * 构造函数
	 * @param context 上下文
	 * @param listener PosCommListener接口
	 */
	public PosCommControl(Context context, PosCommListener listener){
		this.context = context;
		this.listener = listener;
		payResult = new MinerexPayRet();
		pbocEngine = PBOCFactory.a();
		//获取存储的商户号和终端号
		HashMap<String, String> map = SaveUtil.loadTerminalIds();
		
		merchantId = map.get("merId");
		terminalId = map.get("termId");
		
		deviceTag = "ceshi";
		
		if(!pinpad.b()){//上电并初始化
			Log.e("test-打开Pinpad失败", Pinpad.d(pinpad.f()));
		}
		// pinpad.e() runs only when the query returns false, and its result is logged.
		if(!pinpad.a(new IntWraper())){//查询Pinpad工作模式
			boolean switched = pinpad.e();
			Log.e("test-切换工作模式", "" + switched);
			if(!switched){
				Log.e("test-切换工作模式失败","---");
			}
		}
	}
	
	/**
	 * 启动读卡
	 * @param txType 交易类型
	 */
	public void startRead(int txType){
		this.txType = txType;
		// Each call makes a new task. stop() reaches only the latest one through cardTask, while
		// stopped is shared by all tasks.
		cardTask = new CardOperateTask();
		cardTask.execute();//启动task
	}
	
	public void stop(){
		markStopped();
	}
	
	/**
	 * mark that the pay process has been stopped;
	 * <p>
	 * 标记支付进程已停止
	 */
	private void markStopped(){
		// This only sets flags. The polling loop in readCard sees them within about 100 ms.
		stopped = true;
		if (cardTask != null) cardTask.stopRequested = true;
	}
	
	/**
	 * 模式选择
	 */
	public void setMode(int mode){
		this.mode = mode;
	}
	
	/**
	 * 异步task
	 */
	class CardOperateTask extends AsyncTask < String, Integer, Drawable[] > {
		private int timeoutSeconds = 60;
		private volatile boolean stopRequested = false;
		/**
		 * handleResult reads this after the polling loop exits. That loop returns only on a stop
		 * request and sets -4 first.
		 */
		private int resultCode = 0;
		private int statusCode = 0;
		private CountDownTimer timer;
		private PinpadSample pinEntry;
		PinpadSample pinInput;

		/**
		 * 检卡回调
		 * */
		PBOCEngine.CheckCardListener cardListener = new PBOCEngine.CheckCardListener(){
			/**
			 * 检测到磁条卡
			 * 参数返回：PAN，TRACK2，SERVICE_CODE
			 */
			@Override
			public void a(Bundle bundle){
				cardInfo = bundle;
				// 服务代码首位为2或6表示芯片卡
				String serviceCodeDigit = cardInfo.getString("TRACK2").split("=")[1].substring(4, 5);
				boolean isChipCode = serviceCodeDigit.equals("2");
				if (serviceCodeDigit.equals("6") | isChipCode) {
					// handleProgress turns -2 into an insert-card message and a detection restart
					// 2 s later, so no PIN entry starts.
					publishProgress(-2);
				} else {
					cardInfo.getString("SERVICE_CODE").substring(2, 3);
					// On cancel, the listener's choice decides whether PIN entry restarts. Once a
					// PIN block arrives, TRACK2 is encrypted, and both are reported before the
					// card data.
					pinEntry = new PinpadSample(context) {
						@Override
						protected void onMessage(String message) {
						}

						@Override
						protected void onPinInputResult(int pinLen, Boolean cancelled) {
							if (cancelled) {
								listener.onPinCancelled(new ChooseListener() {
									@Override
									public void onChoose(boolean cancel) {
										if (!cancel) {
											pinEntry.startPinInput(new byte[] { 0x06 },
													cardInfo.getString("PAN"));
										}
									}
								});
							}
						}

						@Override
						protected void onPinBlock(byte[] block, boolean isOnlinePin) {
							Log.e("test-密码", "***");
							pinBlock = StringUtil.b(block);
							encryptedTrack2 = encryptTrack2(cardInfo.getString("TRACK2"));
							listener.onPinAndTrack(pinBlock, encryptedTrack2);
							listener.onCardRead(Card.SwipeCard, cardInfo, GetCardType.swipe);
						}
					};
					pinEntry.startPinInput(new byte[] { 0x06 }, cardInfo.getString("PAN"));
				}
			}

			/**
			 * 检测到IC卡
			 **/
			public void a(){
				Log.e("test-检卡", "IC卡");
				// Read in b(Bundle) and the failure handler: 1 means contact, and 2 is set for
				// contactless.
				cardMode = 1;
				pbocBundle = new PBOCBuilder(0, terminalId, merchantId, deviceTag).build();
				pbocEngine.a(mode, pbocBundle, pbocHandler);
				publishProgress(1);
			}

			/**
			 * 检测到非接卡
			 * */
			public void b(){
				cardMode = 2;
				Bundle pbocBundle;
				// Mode 9 publishes -4, which handleProgress ignores, and restarts detection. Mode
				// 7 runs the engine with 8 and mode 12 with 12. Any other mode starts nothing.
				if(mode == 9){
					publishProgress(-4);
					restartSearch();
				}else if(mode == 7){
					pbocBundle = new PBOCBuilder(1, terminalId, merchantId,
							deviceTag).enableQ().setQpbocForceOnline(true).build();
					pbocEngine.a(8,
							pbocBundle, pbocHandler);
					publishProgress(1);
				}else if(mode == 12){
					pbocBundle = new PBOCBuilder(1,
							terminalId, merchantId, deviceTag).enableQ()
							.setQpbocForceOnline(true).build();
					pbocEngine.a(12,
							pbocBundle, pbocHandler);
					publishProgress(1);
				}
			}

			/**
			 * 读卡超时
			*/
			@Override
			public void c(){
				// handleProgress reports the timeout and calls pbocEngine.a(). The polling loop
				// keeps waiting until a stop.
				timedOut = true;
				publishProgress(-3);
				resultCode = -3;
			}

			/**
			 * 读卡错误
			 * 返回参数：错误码
			 * */
			@Override
			public void a(int errorCode,String message){
				Log.e("test-读卡报错", "" + errorCode);
				publishProgress(-1);
			}
		};

		/**
		 * PBOC 交易回调
		 **/
		final PBOCEngine.PBOCHandler pbocHandler = new PBOCEngine.PBOCHandler(){
			public void a(){
				// Only modes 7 and 12 pass txType on here, and other modes do nothing.
				switch (mode) {
				case 7:
				case 12:
					pbocEngine.b(txType);
					break;
				}
			}

			@Override
			public void a(List<String> aidList){
				pbocEngine.a(1);
			}

			@Override
			public void a(Bundle pbocInfo){
				pbocEngine.a(true);
			}

			@Override
			public void a(String remainCount, String tryCount){
				pbocEngine.c(1);
			}

			/**
			 * 读卡，密码键盘
			 */
			@Override
			public void a(boolean onlinePin, int pinTryLimit){
				listener.onPinRequested();
				// With an online PIN, TRACK2 is encrypted before PIN entry starts, so both values
				// are ready when the engine completes.
				if(onlinePin){
					String cardNumber = pbocEngine.a("PAN");
					Log.e("test-2磁", "***");
					encryptedTrack2 = encryptTrack2(pbocEngine.a("TRACK2"));
					Log.e("test_加密后的2磁", "***");
					pinInput = new PinpadSample(context) {
						@Override
						protected void onPinInputResult(int pinLen, Boolean cancelled){
							if (cancelled) {//取消了密码输入
								listener.onPinCancelled(new ChooseListener() {
									@Override
									public void onChoose(boolean cancel) {
										if (!cancel) {
											pinInput.startPinInput(new byte[] { 0x06 /* PIN key */},
													pbocEngine.a("PAN"));
										} else {
											// Declining the retry passes 3 with no data, while the
											// no-PIN branch below passes 0.
											pbocEngine.a(3,null);
										}
									}
								});
							}
							Log.e("test-密码个数", "" + pinLen);
						}

						@Override
						protected void onMessage(final String message) {

						}

						@Override
						protected void onPinBlock(byte[] pinBlock, boolean isOnlinePin) {
							Log.e("test-密码", "***");
							PosCommControl.this.pinBlock = StringUtil.b(pinBlock);
							// The string from StringUtil.b is stored, and its getBytes() result,
							// not the raw block, goes to the engine.
							pbocEngine.a(1, PosCommControl.this.pinBlock.getBytes());
						}
					};
							pinInput.startPinInput(new byte[] { 0x06 }, cardNumber);
				} else {
					// Clearing both stops values from an earlier card being reported for this one.
					pinBlock = null;
					encryptedTrack2 = null;
					pbocEngine.a(0, null);
				}
			}

			/** 
			 * 交易结束，读卡成功 
			 **/
			@Override
			public void b(Bundle cardData){
				// pinBlock and encryptedTrack2 are null here when no online PIN was entered.
				cardData.putString("aid", Utils.toHex(pbocEngine.c().b()));
				listener.onPinAndTrack(pinBlock,encryptedTrack2);
				// Anything other than cardMode 1 is reported as contactless.
				if (cardMode == 1) {
					listener.onCardRead(Card.ICCard, cardData, GetCardType.contactIC);
					
					
				} else {
					listener.onCardRead(Card.ICCard, cardData, GetCardType.contactlessIC);
				}
				pbocEngine.b();
			}

			/**
			 * 交易失败
			 **/
			@Override
			public void a(int errorCode, Bundle data){
				// Modes 7 and 9 always retry. In mode 12, errorCode 9 still reports the card data,
				// and any other code retries. Other modes do nothing.
				switch (mode) {
				case 7:
				case 9: {
					listener.onPinRequested();
					listener.onMessage("读卡未成功IC卡被拔出，请重试");
					final Timer timer =new Timer();
					timer.schedule(new TimerTask(){
						@Override
						public void run(){
							timer.cancel();
							restartSearch();
						}
					},2000);
					break;
				}
				case 12:
					// Reported on every mode-12 failure with a null PIN block and the last
					// encryptedTrack2.
					listener.onPinAndTrack(null,encryptedTrack2);
					if (errorCode == 9) {
						if (cardMode == 1) {
							data.putString("aid", Utils.toHex(pbocEngine.c().b()));
							listener.onCardRead(Card.ICCard, data, GetCardType.contactIC);
						} else {
							listener.onCardRead(Card.ICCard, data, GetCardType.contactlessIC);
						}
						pbocEngine.b();
					} else {
						pbocEngine.b();
						
						listener.onPinRequested();
						listener.onMessage("读卡未成功IC卡被拔出，请重试");
						final Timer timer =new Timer();
						timer.schedule(new TimerTask(){
							@Override
							public void run(){
								timer.cancel();
								restartSearch();
							}
						},2000);
					}
					break;
				}
			}
		};

		private CardOperateTask(){}

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			// Resetting both flags lets a new task run after an earlier stop.
			timedOut = false;
			stopped = false;
			// Runs 60 s with 100 ms ticks. onTick does nothing, and onFinish only sets timedOut.
			timer = new CountDownTimer(timeoutSeconds * 1000, 100){// 设置刷卡超时时间
				@Override
				public void onTick(long millisUntilFinished){}

				@Override
				public void onFinish(){
					timedOut = true;
				}
			};
			timer.start();
		}

		@Override
		protected Drawable[] doInBackground(String... params){
			return readCard(params);
		}

		protected Drawable[] readCard(String... params){
			Bundle bundle = new CardBuilder().supportMagCard().supportICCard().supportRFCard().build();
			// Detection starts once here. The loop only waits, and later detections come from
			// restartSearch.
			pbocEngine.a(bundle, 30, cardListener);// 读卡时间设置成30
			while (true) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Exits within about one 100 ms sleep of a stop. An interrupt only cuts that sleep
				// short.
				if (stopped || stopRequested) {
					publishProgress(-4);
					resultCode = -4;
					return null;
				}
			}
		}

		@Override
		protected void onPostExecute(Drawable[] results){
			handleResult(results);
		}

		protected void handleResult(Drawable[] results){
			super.onPostExecute(results);
			switch (resultCode) {
			case 1:
				Log.e("test-读卡", "读IC卡");
				break;
			case 2:
				Log.e("test-读卡", "刷卡");
				break;
			case 13:
				Log.e("test-读卡", "非接读卡");
				break;
			case -3:
				reportError(resultCode);
				break;
			case -4:
				// After a stop, both engine calls run on the main thread through onPostExecute.
				pbocEngine.b();
				pbocEngine.a();
				break;
			}
		}
		
		private String encryptTrack2(String cardTrack2m){
			// 加密二磁道末尾前的16位
			int removeTrackLength = 16;
			// The 16 characters just before the trailing one (odd length) or two (even length) are
			// replaced. For example, length 37 gives 17, so indices 20 to 35 are taken and the
			// last character stays. The input must be at least 17 characters when odd and 18 when
			// even.
			if (((cardTrack2m.length() % 2) == 0)) {
				removeTrackLength += 2;
			} else {
				removeTrackLength += 1;
			}
			String leftTrack2m = cardTrack2m.substring(0, cardTrack2m.length() - removeTrackLength) + cardTrack2m.substring(cardTrack2m.length() - removeTrackLength + 16, cardTrack2m.length());
			// '=' becomes 'D' before the block is turned into bytes.
			String tradeTrack2m = cardTrack2m.substring(cardTrack2m.length() - removeTrackLength, cardTrack2m.length() - removeTrackLength + 16).replace("=", "D");
			
			tradeTrack2m = BytesUtil.a(pinpad.b(256, 3, BytesUtil.a(tradeTrack2m)));
			// The encrypted text is put back in front of the same one or two trailing characters
			// that were kept aside.
			cardTrack2m = leftTrack2m.substring(0, leftTrack2m.length() - (removeTrackLength - 16)) + tradeTrack2m + leftTrack2m.substring(leftTrack2m.length() - (removeTrackLength - 16), leftTrack2m.length());
			return cardTrack2m;
		}

		private void reportError(int code){
			// For example, -3 becomes "-3", and its text comes from ErrorCode.getMessage.
			errorCode = code + "";
			payResult.setCode(errorCode);
			payResult.setMessage(ErrorCode.getMessage(errorCode));
			listener.onReadFailed(payResult);
		}

		@Override
		protected void onProgressUpdate(Integer[] values){
			handleProgress(values);
		}

		/**
		 * 根据进度码提示
		 * @param values
		 */
		protected void handleProgress(Integer[] values){
			super.onProgressUpdate(values);
			// -3 reports a timeout through onReadFailed. Codes 1 and 13 show the reading message,
			// and -2 and -1 show a message and retry after 2 s. -4 and other codes do nothing.
			switch (values[0]) {
			case -3:
				pbocEngine.a();
				payResult.setCode("-3");
				payResult.setMessage("等待刷卡超时");
				listener.onReadFailed(payResult);
				break;
			case 1:
			case 13:
				listener.onReading("读取中，请勿移开IC卡");
				break;
			case -2:
				listener.onMessage("本卡为芯片磁条复合卡，请插卡");
				final Timer timer =new Timer();
				timer.schedule(new TimerTask(){
					@Override
					public void run(){
						// Each retry has its own Timer, cancelled inside its only run so its
						// thread ends.
						timer.cancel();
						restartSearch();
					}
				},2000);
				break;
			case -1:
				listener.onMessage("刷卡失败");
				final Timer timerE =new Timer();
				timerE.schedule(new TimerTask(){
					@Override
					public void run(){
						timerE.cancel();
						restartSearch();
					}
				},2000);
				break;
			default:
				break;
			}
		}

		/**
		 * 重启检测读卡
		 */
		public void restartSearch(){
			// From a retry this runs on the Timer thread. It starts detection again with the same
			// 30 and cardListener, while the polling loop keeps waiting.
			Bundle bundle = new CardBuilder().supportMagCard().supportICCard().supportRFCard().build();
			pbocEngine.a(bundle, 30, cardListener);// 如果超时着重新检卡
		}
	}
}
