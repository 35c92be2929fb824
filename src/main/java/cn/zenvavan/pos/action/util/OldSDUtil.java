/*
 * Persists POS transaction records and counters for several channels. Record lists go through
 * CacheService under CRC64 hashes of fixed string keys, and order-number counters go through
 * ShareDataLocal. init must run first, because it starts the cache and binds the ShareDataLocal
 * instance that the counter methods use. Each add or delete reads the whole list, changes it in
 * memory and writes all of it back; the shared sLastLoadFailed flag, set by the loaders, stops
 * that write when the read failed. Every method except doSync is static synchronized, so a load
 * and the flag check after it are never interleaved with another call of this class.
 */
package cn.zenvavan.pos.action.util;

import android.content.Context;
import android.os.Parcelable;
import android.util.Log;

import cn.zenvavan.pos.vo.HuaShiData;
import cn.zenvavan.pos.vo.SiChuanUnionData;
import cn.zenvavan.pos.vo.YiTongData;
import cn.zenvavan.wall.cache.CacheService;
import cn.zenvavan.wall.local.ShareDataLocal;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class OldSDUtil {
	private static final String Tag = "SDUtil";

	private static final int SDMaxSize = 5;
	/**
	 * With SDMaxSize at 5 this is 2, the number of oldest HuaShi entries dropped once the list is
	 * full.
	 */
	private static final int SDCutLength = SDMaxSize - 3;

	/**
	 * List keys are hashed with CacheService.Crc64Long before use; counter keys are passed to
	 * ShareDataLocal as they are.
	 */
	private static final String StoreKey_UnipayData = "StoreKey_UnipayData";
	private static final String StoreKey_SCUnionData = "SDUtil_StoreKey_SCUnionData";
	private static final String StoreKey_HuashiData = "SDUtil_StoreKey_HuashiData";
	private static final String StoreKey_PosOrderNumber = "SDUtil_StoreKey_PosOrderNumber";
	private static final String StoreKey_XGDPosOrderNumber = "StoreKey_XGDPosOrderNumber";
	private static final String StoreKey_YiTongData = "StoreKey_YiTongData";
	private static final String StoreKey_YiTongPosOrderNumber = "StoreKey_YiTongPosOrderNumber";

	/**
	 * Assigned only in init; the counter methods dereference it, so calling them before init
	 * throws NullPointerException.
	 */
	private static ShareDataLocal mShareDataLocal;

	/**
	 * Set when the last list load failed, so the empty result must not be written back.
	 */
	private static boolean sLastLoadFailed = false;

	public static synchronized void init(Context ctx) {
		System.out.println("init :" + ctx.getPackageName());
		// 启动文件缓存功能，以包名区分缓存
		CacheService.start(ctx.getPackageName());
		// Starts the package-named file cache and binds ShareDataLocal; this has to happen before
		// any load, save or counter call.
		mShareDataLocal = ShareDataLocal.getInstance(ctx);
	}

	protected static synchronized void saveParcelableList(String key,
			ArrayList<? extends Parcelable> data) {
		try {
			// Failures are only logged here, so a caller cannot tell a failed save from a
			// successful one.
			CacheService.saveDataList2Cache(CacheService.Crc64Long(key), data);
			Log.i(Tag, "\nsaveParcelableList," + "\nkey-->" + key + ",\nsize-->"
					+ data.size() + ",\ndata--->" + data);
		} catch (Exception e) {
			Log.e(Tag,
					"saveParcelableList," + "key-->" + key + ",error-->"
							+ e.getLocalizedMessage());
			e.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	protected static synchronized <T extends Parcelable> ArrayList<T> loadParcelableList(
			long cache_number_key) {
		// Always returns a fresh list, which is empty when the cache read throws or yields null.
		// The cast to T is unchecked, so a wrong element type only shows where the caller uses an
		// element.
		ArrayList<T> rt = new ArrayList<T>();
		ArrayList<Parcelable> temp = null;
		try {
			temp = CacheService.loadCachedDataList(cache_number_key);
		} catch (Exception e) {
			// This overload only ever sets the flag; the String overload clears it before calling
			// in.
			sLastLoadFailed = true;
			Log.e(Tag, "loadParcelableList error," + e.getLocalizedMessage());
		}
		if (temp == null) {
			temp = new ArrayList<Parcelable>();
		}
		Iterator<Parcelable> iterator = temp.iterator();
		while (iterator.hasNext()) {
			T t = (T) iterator.next();
			rt.add(t);
		}
		return rt;
	}

	@SuppressWarnings("unchecked")
	protected static synchronized <T extends Parcelable> ArrayList<T> loadParcelableList(
			String key) {
		ArrayList<T> rt = null;
		// Cleared first so the flag describes only this load; the add and delete methods read it
		// straight after.
		sLastLoadFailed = false;
		try {
			rt = loadParcelableList(CacheService.Crc64Long(key));
			Log.i(Tag, "\nloadParcelableList," + "\nkey-->" + key
					+ ",\nsize-->" + rt.size() + ",\ndata--->" + rt);
		} catch (Exception e) {
			sLastLoadFailed = true;
			Log.e(Tag,
					"loadParcelableList," + "key-->" + key + ",error-->"
							+ e.getLocalizedMessage());
			e.printStackTrace();
		}
		if (rt == null) {
			rt = new ArrayList<T>();
		}
		return rt;
	}

	protected static synchronized void saveIntShareDataLocalValue(String key,
			Integer value) {
		if (value == null) {
			// A null value is stored through setStringValue rather than as an int.
			mShareDataLocal.setStringValue(key, null);
		} else {
			mShareDataLocal.setIntValue(key, value);
		}
		Log.i(Tag, "\nsaveIntShareDataLocalValue," + "\nkey-->" + key
				+ ",\nvalue-->" + value);
	}

	protected static synchronized Integer getIntShareDataLocalValue(
			String key, Integer defaultValue) {
		Integer value = mShareDataLocal.getIntValue(key, defaultValue);
		Log.i(Tag, "\ngetIntShareDataLocalValue," + "\nkey-->" + key
				+ ",\nvalue-->" + value + ",\ndefault-->" + defaultValue);
		return value;
	}

	public static synchronized int getUnipayOrderNumber() {
		// Defaults to 1 when nothing has been saved yet.
		return getIntShareDataLocalValue(StoreKey_UnipayData, 1);
	}

	public static synchronized void saveUnipayOrderNumber(int order_number) {
		saveIntShareDataLocalValue(StoreKey_UnipayData, order_number);
	}

	/**
	 * Both batch-number getters use this shared formatter, and both are static synchronized, so
	 * they never format at the same time.
	 */
	private static SimpleDateFormat bathcNoSDF = new SimpleDateFormat("yyMMdd");

	/**
	 * 获取华视刷卡的批次号,获取当前时间yyMMdd
	 * 
	 * @return 批次号
	 */
	public static synchronized String getHuashiBatchNumber() {

		Date d = new Date();

		// Two-digit year, then month and day, taken from the current clock on every call.
		return bathcNoSDF.format(d);
	}

	/**
	 * 添加四川联网收单数据
	 * 
	 * @param siChuanUnionData
	 *            要添加的四川联网数据
	 */
	public static synchronized void addSCUnionData(
			SiChuanUnionData siChuanUnionData) {
		Log.i(Tag, "add sichuan union data: " + siChuanUnionData);
		ArrayList<SiChuanUnionData> scUnionData = getSCUnionData();
		// Without this check a failed read would return an empty list, and the save below would
		// overwrite every stored record with only the new one.
		if (sLastLoadFailed) {
			Log.e(Tag, "addSCUnionData: stored list could not be read, not saved");
			return;
		}

		if (scUnionData == null) {
			scUnionData = new ArrayList<SiChuanUnionData>();
		}

		scUnionData.add(siChuanUnionData);

		saveSCUnionData(scUnionData);
	}

	/**
	 * 获取四川联网收单数据
	 * 
	 * @return 四川联网收单数据集合
	 */
	public static synchronized ArrayList<SiChuanUnionData> getSCUnionData() {
		return loadParcelableList(StoreKey_SCUnionData);
	}

	/**
	 * 将四川联网数据集合保存到SD卡
	 * 
	 * @param scUnionDataList
	 */
	public static synchronized void saveSCUnionData(
			ArrayList<SiChuanUnionData> scUnionDataList) {
		saveParcelableList(StoreKey_SCUnionData, scUnionDataList);
	}

	/**
	 * 清空四川联网收单数据
	 */
	public static synchronized void clearSiChuanUnionData() {
		saveSCUnionData(new ArrayList<SiChuanUnionData>());
	}

	/**
	 * 删除四川联网流水记录
	 * 
	 * @param siChuanUnionData
	 *            要删除的流水记录
	 */
	public static synchronized void delSCUnionData(
			SiChuanUnionData siChuanUnionData) {
		ArrayList<SiChuanUnionData> scUnionList = getSCUnionData();
		if (sLastLoadFailed) {
			Log.e(Tag, "delSCUnionData: stored list could not be read, not saved");
			return;
		}
		if (scUnionList == null) {
			scUnionList = new ArrayList<SiChuanUnionData>();
		}

		for (SiChuanUnionData data : scUnionList) {
			// Removes the first record whose order number matches. The break is needed because
			// carrying on the for-each after a removal would throw
			// ConcurrentModificationException.
			if (data.getOrderNo().equals(siChuanUnionData.getOrderNo())) {
				scUnionList.remove(data);
				break;
			}
		}

		saveSCUnionData(scUnionList);
	}

	/**
	 * 添加华视刷卡数据
	 * 
	 * @param huaShiData
	 *            交易数据
	 */
	public static synchronized void addHuaShiData(HuaShiData huaShiData) {
		Log.e("SDUtil", "addHuaShiData :" + huaShiData);
		ArrayList<HuaShiData> huaShiDatas = getHuashiData();
		if (sLastLoadFailed) {
			Log.e(Tag, "addHuaShiData: stored list could not be read, not saved");
			return;
		}

		if (huaShiDatas == null) {
			huaShiDatas = new ArrayList<HuaShiData>();
		} else {
			// The list is capped: 5 stored entries become subList(2, 5), so 3 remain, plus the new
			// one makes 4 saved. Sizes therefore run 1, 2, 3, 4, 5, then 4, 5, 4, 5 and so on.
			if (huaShiDatas.size() >= SDMaxSize) {
				Log.i(Tag, "截取前的huaShiDatas -->" + huaShiDatas.size());
				// 容器长度达到5个的时候刪除前两位只保留3个
				ArrayList<HuaShiData> newHuaShiDatas = new ArrayList<HuaShiData>(
						huaShiDatas.subList(SDCutLength, huaShiDatas.size()));
				huaShiDatas = newHuaShiDatas;
				Log.i(Tag, "截取后的huaShiDatas -->" + huaShiDatas.size());
			}
		}
		Log.e("SDUtil", "huaShiDatas length :" + huaShiDatas.size());
		huaShiDatas.add(huaShiData);

		saveHuaShiData(huaShiDatas);

	}

	/**
	 * 获取华视支付数据
	 * 
	 * @return 华视支付数据集合
	 */
	public static synchronized ArrayList<HuaShiData> getHuashiData() {
		return loadParcelableList(StoreKey_HuashiData);
	}

	/**
	 * 保存华视流水到SD卡
	 * 
	 * @param huaShiDatas
	 *            要保存的流水
	 */
	public static synchronized void saveHuaShiData(
			ArrayList<HuaShiData> huaShiDatas) {
		saveParcelableList(StoreKey_HuashiData, huaShiDatas);
	}

	/**
	 * 删除华视流水数据
	 * 
	 * @param huaShiData
	 *            要删除的流水数据
	 */
	public static synchronized void delHuaShiData(HuaShiData huaShiData) {
		ArrayList<HuaShiData> huaShiDatas = getHuashiData();
		if (sLastLoadFailed) {
			Log.e(Tag, "delHuaShiData: stored list could not be read, not saved");
			return;
		}

		if (huaShiDatas == null) {
			huaShiDatas = new ArrayList<HuaShiData>();
		}

		// remove(Object) drops only the first element that HuaShiData.equals accepts; when nothing
		// matches, the list is written back unchanged.
		huaShiDatas.remove(huaShiData);

		saveHuaShiData(huaShiDatas);
	}

	/**
	 * 获取华视订单流水号
	 * 
	 * @return 华视订单流水号
	 */
	public static synchronized int getHuaShiOrderNumber() {
		// Used only when no number is stored yet: the count of 180000 ms steps since a fixed
		// millisecond instant, cast to int, so the first number depends on the clock. The XGD and
		// YiTong getters use the same formula under their own keys.
		int init_value = (int) ((System.currentTimeMillis() - 1440148864000L) / 180000L);
		return getIntShareDataLocalValue(StoreKey_PosOrderNumber, init_value);
	}

	/**
	 * 保存华视订单流水号
	 * 
	 * @param order_number
	 *            流水号
	 */
	public static synchronized void saveHuaShiOrderNumber(int order_number) {
		saveIntShareDataLocalValue(StoreKey_PosOrderNumber, order_number);
	}

	/**
	 * 获取XGD收单流水，未保存时按当前时间生成初始值
	 * 
	 * @return XGD收单流水
	 */
	public static synchronized int getXGDPosOrderNumber() {
		int init_value = (int) ((System.currentTimeMillis() - 1440148864000L) / 180000L);
		return getIntShareDataLocalValue(StoreKey_XGDPosOrderNumber, init_value);
	}

	/**
	 * 保存XGD收单流水
	 * 
	 * @param order_number
	 *            流水号
	 */
	public static synchronized void saveXGDPosOrderNumber(int order_number) {
		saveIntShareDataLocalValue(StoreKey_XGDPosOrderNumber, order_number);
	}

	/**
	 * 获取机构流水，未保存时按当前时间生成初始值
	 * 
	 * @return 机构流水
	 */
	public static synchronized int getYiTongPosOrderNumber() {
		int init_value = (int) ((System.currentTimeMillis() - 1440148864000L) / 180000L);
		return getIntShareDataLocalValue(StoreKey_YiTongPosOrderNumber,
				init_value);
	}

	/**
	 * 保存机构收单流水
	 * 
	 * @param order_number
	 *            流水号
	 */
	public static synchronized void saveYiTongPosOrderNumber(int order_number) {
		saveIntShareDataLocalValue(StoreKey_YiTongPosOrderNumber, order_number);
	}

	public static synchronized String getYiTongBatchNumber() {
		Date d = new Date();
		// Same yyMMdd value as getHuashiBatchNumber, taken from the current clock.
		return bathcNoSDF.format(d);
	}

	/**
	 * 添加机构刷卡数据
	 * 
	 * @param yiTongData
	 *            交易数据
	 */
	public static synchronized void addYiTongData(YiTongData yiTongData) {
		ArrayList<YiTongData> yiTongDatas = getYiTongData();
		if (sLastLoadFailed) {
			Log.e(Tag, "addYiTongData: stored list could not be read, not saved");
			return;
		}

		if (yiTongDatas == null) {
			yiTongDatas = new ArrayList<YiTongData>();
		}

		// Unlike addHuaShiData, there is no size cap here, so the list grows with every call.
		yiTongDatas.add(yiTongData);

		saveYiTongData(yiTongDatas);

	}

	/**
	 * 获取机构支付数据
	 * 
	 * @return 机构支付数据集合
	 */
	public static synchronized ArrayList<YiTongData> getYiTongData() {
		return loadParcelableList(StoreKey_YiTongData);

	}

	/**
	 * 保存机构流水到SD卡
	 * 
	 * @param huaShiDatas
	 *            要保存的流水
	 */
	public static synchronized void saveYiTongData(
			ArrayList<YiTongData> huaShiDatas) {
		saveParcelableList(StoreKey_YiTongData, huaShiDatas);
	}

	/**
	 * 删除机构流水数据
	 * 
	 * @param yiTongData
	 *            要删除的流水数据
	 */
	public static synchronized void delYiTongData(YiTongData yiTongData) {
		ArrayList<YiTongData> yiTongDatas = getYiTongData();
		if (sLastLoadFailed) {
			Log.e(Tag, "delYiTongData: stored list could not be read, not saved");
			return;
		}

		if (yiTongDatas == null) {
			yiTongDatas = new ArrayList<YiTongData>();
		}

		// As with delHuaShiData, only the first element that equals() accepts is removed.
		yiTongDatas.remove(yiTongData);

		saveYiTongData(yiTongDatas);
	}

	public static void doSync() {
		try {
			// Runs the shell "sync" command, which flushes file-system buffers, and blocks until
			// it exits. It is not synchronized, and any failure is only printed.
			Runtime.getRuntime().exec("sync").waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
