package cn.zenvavan.wall.cache;

import android.os.Environment;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The older form of CacheService2, without a Context: the files lie on external storage under
 * Android/data/&lt;package&gt;/cache.
 */
public class CacheService {
	private static File dir;

	public static synchronized void start(String packageName) {
		// save and load use the directory from the last start. The package name only builds the
		// path.
		dir = new File(Environment.getExternalStorageDirectory(), "Android/data/" + packageName + "/cache");
	}

	public static void saveDataList2Cache(long key, List<? extends Parcelable> list) {
		CacheService2.save(dir, key, list);
	}

	public static ArrayList<Parcelable> loadCachedDataList(long key) {
		return CacheService2.load(dir, key);
	}

	/**
	 * This is the same CRC as CacheService2, so a key names the same file under either class.
	 */
	public static long Crc64Long(String text) {
		return CacheService2.Crc64Long(text);
	}
}
