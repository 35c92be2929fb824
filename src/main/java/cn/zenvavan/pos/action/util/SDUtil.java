/*
 * Stores a POS terminal's persistent state for several payment channels: integer counters
 * (reversal retry count, per-channel order or serial numbers) go into ShareDataLocal, and lists of
 * Parcelable transaction records go into CacheService2 under a CRC64 of a string key. init must
 * run before any other call, since it starts the cache service and sets mShareDataLocal, which
 * every integer accessor dereferences. List add and delete methods load the whole list, change it
 * in memory and write it all back. They skip the write when the load reports failure through
 * mLastLoadFailed. Every method except doSync is static synchronized on the class, so these
 * read-modify-write sequences never interleave.
 */
package cn.zenvavan.pos.action.util;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import cn.zenvavan.pos.vo.HuaShiData;
import cn.zenvavan.pos.vo.SiChuanUnionData;
import cn.zenvavan.pos.vo.YiTongData;
import cn.zenvavan.wall.cache.CacheService2;
import cn.zenvavan.wall.local.ShareDataLocal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SDUtil {


	private static final String Tag = "SDUtil";

	/**
	 * Assigned only in init; until then the integer getters and setters throw
	 * NullPointerException.
	 */
	private static ShareDataLocal mShareDataLocal;

	// True when the most recent cache list load threw, so its empty result is not the stored content.
	private static boolean mLastLoadFailed;

	/**
	 * The list keys are hashed with Crc64Long before reaching the cache, while the integer keys
	 * are used as-is in ShareDataLocal.
	 */
	private static final String StoreKey_HuashiData = "SDUtil_StoreKey_HuashiData";

	private static final String StoreKey_PosOrderNumber = "SDUtil_StoreKey_PosOrderNumber";
	
	//冲正次数
	private static final String StoreKey_ChongZhengTimes = "StoreKey_ChongZhengTimes";
	
	//XGD 流水号
	private static final String StoreKey_XGDPosOrderNumber = "StoreKey_XGDPosOrderNumber";

	// 四川银联
	private static final String StoreKey_SCUnionData = "SDUtil_StoreKey_SCUnionData";

	private static final String StoreKey_UnipayData = "StoreKey_UnipayData";

	private static final String StoreKey_YiTongData = "StoreKey_YiTongData";
	
	private static final String StoreKey_YiTongPosOrderNumber = "StoreKey_YiTongPosOrderNumber";
	
	/**
	 * 自动冲正总次数
	 * @return
	 */
	public static synchronized int getAutoChongZhengTimes() {
		// Yields 0 when no count has been saved yet.
		int num = getIntShareDataLocalValue(StoreKey_ChongZhengTimes, 0);
        return num;
	}
	
	
	public static synchronized void saveAutoChongZhengTimes(int times) {
		saveIntShareDataLocalValue(StoreKey_ChongZhengTimes, times);
	}
	
	/**
	 * 冲正成功 将冲正次数还原成0
	 * 
	 */
	public static synchronized void onAutoChongZhengSuccess() {
		saveIntShareDataLocalValue(StoreKey_ChongZhengTimes, 0);
	}
	
	
	/**
	 * 生成一个 2位年  2位月  2位日
	 */
	private static SimpleDateFormat bathcNoSDF = new SimpleDateFormat("yyMMdd");
	
	/**
	 * The shared SimpleDateFormat is not thread-safe, but both batch-number methods are
	 * synchronized on the class, so its use is serialized. The result is always six digits: two
	 * each for year, month and day.
	 */
	public static synchronized String getHuashiBatchNumber() {
		Date date = new Date();
		return bathcNoSDF.format(date);
	}

	/**
	 * 添加四川银联的流水信息
	 */
	public static synchronized void addSCUnionData(Context context, SiChuanUnionData ld) {
		Log.i(Tag, "add sichuan union data: " + ld);
		ArrayList<SiChuanUnionData> l = getSCUnionData(context);
		// A failed load yields an empty list; writing it back would replace the stored records
		// with just the new one. The record passed in is therefore dropped instead.
		if (mLastLoadFailed)
			return;
		if (l == null)
			l = new ArrayList<SiChuanUnionData>();
		l.add(ld);
		saveSCUnionData(context, l);
	}

	/**
	 * 按订单号删除四川银联的流水信息
	 */
	public static synchronized void delSCUnionData(Context context, SiChuanUnionData ld) {
		ArrayList<SiChuanUnionData> l = getSCUnionData(context);
		if (mLastLoadFailed)
			return;
		if (l == null)
			l = new ArrayList<SiChuanUnionData>();
		
		// Removes only the first record whose order number matches; duplicates stay. The break is
		// required, since removing inside a for-each and then continuing would throw
		// ConcurrentModificationException.
		for (SiChuanUnionData t : l) {
			if (t.getOrderNo().equals(ld.getOrderNo())) {
				l.remove(t);
				break;
			}
		}
		
		saveSCUnionData(context, l);
	}

	/**
	 * 读取四川银联的流水信息
	 */
	public static synchronized ArrayList<SiChuanUnionData> getSCUnionData(Context context) {
		ArrayList<SiChuanUnionData> sc = loadParcelableList(context, StoreKey_SCUnionData);
		return sc;

	}

	/**
	 * 保存四川银联的流水信息
	 */
	public static synchronized void saveSCUnionData(Context context, ArrayList<SiChuanUnionData> l) {
		saveParcelableList(context, StoreKey_SCUnionData, l);
	}
	
	/***
	 * 
	 * 清空四川银联接口数据中流水表
	 */
	public static synchronized void clearSiChuanUnionData(Context context) {
		  // Writes an empty list rather than deleting the entry, so later loads return an empty
		  // list.
		  saveSCUnionData(context,new ArrayList<SiChuanUnionData>());
	}

	
	public static synchronized int getUnipayOrderNumber() {
		// Unlike the other counters, this one defaults to 1 when nothing is stored.
		int num = getIntShareDataLocalValue(StoreKey_UnipayData, 1);
        return num;
	}
	
	
	public static synchronized void saveUnipayOrderNumber(int orderNumber) {
		saveIntShareDataLocalValue(StoreKey_UnipayData, orderNumber);
	}
	
	

	public static synchronized void addHuaShiData(Context context, HuaShiData ld) {
		Log.e(Tag, "addHuaShiData :" + ld);
		ArrayList<HuaShiData> l = getHuashiData(context);
		if (mLastLoadFailed)
			return;
		if (l == null)
			l = new ArrayList<HuaShiData>();
		l.add(ld);
		saveHuaShiData(context, l);
	}

	public static synchronized ArrayList<HuaShiData> getHuashiData(Context context) {
		ArrayList<HuaShiData> sc = loadParcelableList(context, StoreKey_HuashiData);
		return sc;

	}

	public static synchronized void saveHuaShiData(Context context, ArrayList<HuaShiData> l) {
		SDUtil.saveParcelableList(context, StoreKey_HuashiData, l);
	}

	public static synchronized void delHuaShiData(Context context, HuaShiData ld) {
		ArrayList<HuaShiData> l = getHuashiData(context);
		if (mLastLoadFailed)
			return;
		if (l == null)
			l = new ArrayList<HuaShiData>();
		// Removes the first element equal under HuaShiData's equals; if none matches, the list is
		// saved back unchanged.
		l.remove(ld);
		saveHuaShiData(context, l);
	}

	public static synchronized int  getHuaShiOrderNumber() {
		// The default counts whole 3-minute intervals since a fixed millisecond instant, e.g.
		// 1,800,000 ms after it gives 1,800,000 / 180,000 = 10. It applies only until a number is
		// saved under the key.
		int def = (int) ((System.currentTimeMillis() - 1440148864000l) / (3 * 60 * 1000));
		return getIntShareDataLocalValue(StoreKey_PosOrderNumber, def);
	}
	
	public static synchronized void saveHuaShiOrderNumber(int num) {
		saveIntShareDataLocalValue(StoreKey_PosOrderNumber, num);
	}
	
	
	public static synchronized int getXGDPosOrderNumber() {
		// Same formula as the HuaShi number, but under its own key, so each channel advances
		// independently.
		int def = (int) ((System.currentTimeMillis() - 1440148864000l) / (3 * 60 * 1000));
        return getIntShareDataLocalValue(StoreKey_XGDPosOrderNumber, def);
	}
	
	public static synchronized void saveXGDPosOrderNumber(int orderNumber) {
		saveIntShareDataLocalValue(StoreKey_XGDPosOrderNumber, orderNumber);
	}
	
	
	
	/**
	 * 易通订单号
	 * @return
	 */
	public static synchronized int getYiTongPosOrderNumber() {
		int def = (int) ((System.currentTimeMillis() - 1440148864000l) / (3 * 60 * 1000));
        return getIntShareDataLocalValue(StoreKey_YiTongPosOrderNumber, def);
	}
	
	public static synchronized void saveYiTongPosOrderNumber(int orderNumber) {
		saveIntShareDataLocalValue(StoreKey_YiTongPosOrderNumber, orderNumber);
	}
	
	
	/**
	 * 生成一个 2位年  2位月  2位日
	 */
	public static synchronized String getYiTongBatchNumber() {
		Date date = new Date();
		return bathcNoSDF.format(date);
	}
	
	
	public static synchronized void addYiTongData(Context context, YiTongData ld) {
		ArrayList<YiTongData> l = getYiTongData(context);
		if (mLastLoadFailed)
			return;
		if (l == null)
			l = new ArrayList<YiTongData>();
		l.add(ld);
		saveYiTongData(context, l);
	}

	public static synchronized ArrayList<YiTongData> getYiTongData(Context context) {
		ArrayList<YiTongData> sc = loadParcelableList(context, StoreKey_YiTongData);
		return sc;

	}

	public static synchronized void saveYiTongData(Context context, ArrayList<YiTongData> l) {
		saveParcelableList(context, StoreKey_YiTongData, l);
	}

	public static synchronized void delYiTongData(Context context, YiTongData ld) {
		ArrayList<YiTongData> l = getYiTongData(context);
		if (mLastLoadFailed)
			return;
		if (l == null)
			l = new ArrayList<YiTongData>();
		l.remove(ld);
		saveYiTongData(context, l);
	}

	
	

	public static synchronized void init(Context context) {

		System.out.println("SDUtil init :" + context.getPackageName());
		// Must happen before any list load or save, since those calls go through CacheService2.
		CacheService2.start(context, context.getPackageName());
		mShareDataLocal = ShareDataLocal.getInstance(context);
	}
	

	protected static synchronized void saveParcelableList(Context context, String key, ArrayList<? extends Parcelable> l) {
		try {
			// Failures are logged and swallowed, so callers get no signal that the list was not
			// written.
			CacheService2.saveDataList2Cache(context, CacheService2.Crc64Long(key), l);
			Log.i(Tag, "\n" +
					"saveParcelableList," +
					"\nkey-->" + key + "," +
					"\nsize-->" + l.size() + "," +
					"\ndata--->" + l);
		} catch (Exception e) {
			Log.e(Tag, "saveParcelableList," +
					"key-->" + key + "," +
					"error-->" + e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	protected static synchronized <T extends Parcelable> ArrayList<T> loadParcelableList(Context context, String key) {
		ArrayList<T> inviteRecoders;
		try {
			// Delegates to the long-key overload, which catches cache errors itself and sets
			// mLastLoadFailed. This catch only covers failures outside that call, such as hashing
			// or logging.
			inviteRecoders = loadParcelableList(context, CacheService2.Crc64Long(key));
			Log.i(Tag, "\n" +
					"loadParcelableList," +
					"\nkey-->" + key + "," +
					"\nsize-->" + inviteRecoders.size() + "," +
					"\ndata--->" + inviteRecoders);
		} catch (Exception e) {
			Log.e(Tag, "loadParcelableList," +
					"key-->" + key + "," +
					"error-->" + e.getLocalizedMessage());
			e.printStackTrace();
			inviteRecoders = new ArrayList<T>();
		}
		return inviteRecoders;
	}

	protected static synchronized <T extends Parcelable> ArrayList<T> loadParcelableList(Context context, long cacheKey) {
		ArrayList<T> recordList = new ArrayList<T>();
		ArrayList<Parcelable> cachedList = null;
		// Reset on each load so the flag describes only this call. Callers read it immediately
		// afterwards while still holding the class lock.
		mLastLoadFailed = false;
		try {
			cachedList = CacheService2.loadCachedDataList(context, cacheKey);
		} catch (Exception e) {
			mLastLoadFailed = true;
			Log.e(Tag, "loadParcelableList error," + e.getLocalizedMessage());
		}
		// A null result, whether from a missing entry or a caught failure, is treated as an empty
		// list.
		if (cachedList == null) cachedList = new ArrayList<Parcelable>();
		for (Parcelable recoder : cachedList) {
			@SuppressWarnings("unchecked")
			T r = (T) recoder;
			recordList.add(r);
		}
		return recordList;
	}
	
	protected static synchronized void saveIntShareDataLocalValue(String key, Integer value) {
		// A null value goes through the string setter; other values go through the int setter.
		if (value == null) {
			mShareDataLocal.setStringValue(key, null);
		} else {
			mShareDataLocal.setIntValue(key, value);
		}
		Log.i(Tag, "\n" +
				"saveIntShareDataLocalValue,\n" +
				"key-->" + key + ",\n" +
				"value-->" + value);
	}

	protected static synchronized Integer getIntShareDataLocalValue(String key, Integer defValue) {
		Integer value = null;
		// The caller's default is passed through to the store's getter, which is how the
		// order-number methods get their time-based values.
		value = mShareDataLocal.getIntValue(key, defValue);
		Log.i(Tag, "\n" +
				"getIntShareDataLocalValue,\n" +
				"key-->" + key + ",\n" +
				"value-->" + value + ",\n" +
				"default-->" + defValue);
		return value;
	}

	/**
	 * Run the Linux "sync" command. This will flush all pending writes to the
	 * filesystem.
	 */
	public static void doSync() {
		try {
			// waitFor blocks until sync exits and its exit code is ignored. This method is not
			// synchronized, so the wait does not hold the class lock.
			Runtime.getRuntime().exec("sync").waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
