package cn.zenvavan.pos.action.yitong;

import android.annotation.TargetApi;
import android.nfc.tech.IsoDep;

import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.channel.YiTong;
import cn.zenvavan.pos.action.AsyncTaskPos;
import cn.zenvavan.pos.action.AsyncTaskPos.OnActionResultListener;

/**
 * Static entry points for YiTong channel operations. Each starts an async task and reports to the
 * listener, except setupTMK, which runs synchronously.
 */
@TargetApi(3)
public class YiTongUtil {
	
	/**
	 * 易通 基础配置信息
	 */
	public static final String YiTongConf = "Channel=YiTong\nServer = 203.0.113.10:6665\n";

	
	/**
	 * 根据nfc 下载主密钥(已废弃)
	 * 
	 * @param yt
	 * @param mCard
	 * @param MerchantNo
	 * @param TerminalNo
	 * @param operator
	 * @param listener
	 */
	@Deprecated
	public static void downTMKByNFC( YiTong yt, IsoDep mCard, 
			 final String MerchantNo, final String TerminalNo, final String operator, AsyncTaskPos.OnActionResultListener listener) {
		 // The task's argument order must match what AsyncTaskYiTongDownLoadTMK expects.
		 AsyncTaskYiTongDownLoadTMK task = new AsyncTaskYiTongDownLoadTMK(listener);
		 task.execute(yt, mCard, MerchantNo, TerminalNo, operator);
	}

	
	/**
	 * 根据卡号下载主密钥
	 * 
	 * @param yt
	 * @param CardNo
	 * @param MerchantNo
	 * @param TerminalNo
	 * @param listener
	 */
	public static void downTMKByCardId( YiTong yt, String CardNo, 
			final String MerchantNo, final String TerminalNo, AsyncTaskPos.OnActionResultListener listener) {
		 // Arguments are passed positionally as yt, CardNo, MerchantNo, TerminalNo. Reordering
		 // them breaks the task.
		 AsyncTaskYiTongDownLoadTMK2 task = new AsyncTaskYiTongDownLoadTMK2(listener);
		 task.execute(yt, CardNo, MerchantNo, TerminalNo);
	}
	

	
	/**
	 * 同步密钥
	 * @param yt
	 * @param mCard
	 * @param key
	 * @return
	 */
	public static TradingItem setupTMK(YiTong yt, IsoDep mCard, String key){
		// Runs on the caller's thread, so avoid calling it from the UI thread if the card exchange
		// blocks.
		return yt.setupTMK(mCard, key);
	}

	
	/**
	 * 登录
	 * 
	 * @param yt
	 * @param spwd
	 * @param listener
	 */
	public static void sign(YiTong yt ,String spwd, AsyncTaskPos.OnActionResultListener listener) {
		// The password is handed to the task unmodified.
		AsyncTaskYiTongSign task = new AsyncTaskYiTongSign(listener);
		task.execute(yt, spwd);
	}

	
	/**
	 * 磁条卡 消费
	 * 
	 * @param pos
	 * @param yt
	 * @param amount
	 * @param MerchantNo
	 * @param TerminalNo
	 * @param listener
	 */
	public static void consumeByMC(IPos pos, YiTong yt,  final String amount,
			final String MerchantNo, final String TerminalNo, OnActionResultListener listener) {
		
		AsyncTaskYiTongConsumeByMC task = new AsyncTaskYiTongConsumeByMC(listener);
		// Order is pos, yt, amount, MerchantNo, TerminalNo. The IC variant uses the same order.
		task.execute(pos, yt, amount, MerchantNo, TerminalNo);
	}

	
	/**
	 * IC卡 消费
	 * 
	 * @param pos
	 * @param yt
	 * @param amount
	 * @param MerchantNo
	 * @param TerminalNo
	 * @param listener
	 */
	public static void consumeByIC(IPos pos, YiTong yt, final String amount,
			 final String MerchantNo, final String TerminalNo, OnActionResultListener listener) {
		
		 AsyncTaskYiTongConsumeByIC task = new AsyncTaskYiTongConsumeByIC(listener);
		 task.execute(pos, yt, amount, MerchantNo, TerminalNo);
	}

	
	/**
	 * 磁条卡 查询余额
	 * 
	 * @param yt
	 * @param MerchantNo
	 * @param TerminalNo
	 * @param pos
	 * @param listener
	 */
	public static void searchBalanceByMC(YiTong yt,
			 final String MerchantNo, final String TerminalNo, IPos pos,
			OnActionResultListener listener) {
		AsyncTaskYiTongBalanceByMC task = new AsyncTaskYiTongBalanceByMC(listener);
		// Here yt comes first and pos last, unlike the IC balance query. The task expects exactly
		// this order.
		task.execute(yt,  MerchantNo, TerminalNo, pos);
	}

	
	/**
	 * IC卡 查询余额
	 * 
	 * @param pos
	 * @param yt
	 * @param MerchantNo
	 * @param TerminalNo
	 * @param listener
	 */
	public static void searchBalanceByIC(IPos pos,  YiTong yt,
			 final String MerchantNo, final String TerminalNo, OnActionResultListener listener) {
		AsyncTaskYiTongBalanceByIC task = new AsyncTaskYiTongBalanceByIC(listener);
		task.execute(pos,  yt, MerchantNo, TerminalNo);
	}

	
	/**
	 * 磁条卡 撤销
	 * 
	 * @param MerchantNo
	 * @param TerminalNo
	 * @param pos
	 * @param yt
	 * @param orderNo
	 * @param listener
	 */
	public static void cheXiaoByMC(
			String MerchantNo, String TerminalNo,
			IPos pos, YiTong yt, byte[] orderNo, OnActionResultListener listener) {
		AsyncTaskYiTongCheXiaoByMC task = new AsyncTaskYiTongCheXiaoByMC(listener);
		// Merchant and terminal numbers come first here, unlike the IC reversal. orderNo is passed
		// as raw bytes.
		task.execute(MerchantNo, TerminalNo, pos, yt, orderNo);
	}

	
	/**
	 * IC卡 撤销
	 * 
	 * @param pos
	 * @param yt
	 * @param MerchantNo
	 * @param TerminalNo
	 * @param orderNo
	 * @param listener
	 */
	public static void cheXiaoByIC(IPos pos, YiTong yt,
			 final String MerchantNo, final String TerminalNo, byte[] orderNo,
			OnActionResultListener listener) {
		AsyncTaskYiTongCheXiaoByIC task = new AsyncTaskYiTongCheXiaoByIC(listener);
		// Order is pos, yt, MerchantNo, TerminalNo, orderNo.
		task.execute(pos, yt, MerchantNo, TerminalNo, orderNo);
	}

	
	/**
	 * 注销
	 * 
	 * @param yt
	 * @param operator
	 * @param listener
	 */
	public static void signOut( YiTong yt, String operator,
			OnActionResultListener listener) {
		AsyncTaskYiTongSignOut task = new AsyncTaskYiTongSignOut(listener);
		task.execute(yt, operator);
	}
	
}
