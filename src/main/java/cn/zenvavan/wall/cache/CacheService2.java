/*
 * Writes each list into one Parcel as a count followed by each item with its class, marshals it to
 * a file named by the key, and load reverses this. The directory name is static state shared by
 * every caller and set by start.
 */
package cn.zenvavan.wall.cache;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import cn.zenvavan.util.data.Files;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps lists of Parcelables in files of the app, one file per numeric key (see Crc64Long), under
 * files/cache/&lt;the name given to start&gt;.
 */
public class CacheService2 {
	private static String name = "cache";

	public static synchronized void start(Context context, String cacheName) {
		name = cacheName;
	}

	private static File dir(Context context) {
		return new File(context.getFilesDir(), "cache/" + name);
	}

	public static void saveDataList2Cache(Context context, long key, List<? extends Parcelable> list) {
		save(dir(context), key, list);
	}

	/** Null when nothing was saved under the key. */
	public static ArrayList<Parcelable> loadCachedDataList(Context context, long key) {
		return load(dir(context), key);
	}

	static void save(File dir, long key, List<? extends Parcelable> list) {
		Parcel p = Parcel.obtain();
		try {
			// The count goes first so load knows how many readParcelable calls to make.
			p.writeInt(list.size());
			for (Parcelable item : list) {
				p.writeParcelable(item, 0);
			}
			// The file name is the key in lower-case hex, e.g. 255 gives "ff"; a negative key
			// gives 16 digits.
			Files.writeFile(new File(dir, Long.toHexString(key)), p.marshall());
		} finally {
			p.recycle();
		}
	}

	static ArrayList<Parcelable> load(File dir, long key) {
		byte[] data = Files.readFile(new File(dir, Long.toHexString(key)));
		if (data == null) {
			return null;
		}
		Parcel p = Parcel.obtain();
		try {
			p.unmarshall(data, 0, data.length);
			// unmarshall leaves the position at the end of the data, so reading starts only after
			// this reset.
			p.setDataPosition(0);
			int n = p.readInt();
			ArrayList<Parcelable> list = new ArrayList<Parcelable>(n);
			for (int i = 0; i < n; i++) {
				// This class loader lets readParcelable find the app's own CREATORs, such as those
				// of TradeData's subclasses.
				list.add(p.<Parcelable>readParcelable(CacheService2.class.getClassLoader()));
			}
			return list;
		} finally {
			p.recycle();
		}
	}

	/** The CRC-64 (ECMA-182, reflected) of the string's UTF-8 bytes. */
	public static long Crc64Long(String text) {
		long crc = -1L;
		for (byte b : text.getBytes(java.nio.charset.Charset.forName("UTF-8"))) {
			// The mask stops a byte of 0x80 or more from sign-extending into the upper bits of
			// crc.
			crc ^= b & 0xff;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0xC96C5795D7870F42L : crc >>> 1;
			}
		}
		return ~crc;
	}
}
