/*
 * Packs a type int and a byte array into one little-endian blob and unpacks it into a ChongZheng,
 * logging the bytes as hex each way; readChongZheng reads int then object, the order
 * toChongZhengData writes.
 */
package cn.zenvavan.pay.UnionPay;

import com.unionpay.cloudpos.impl.HEX;
import cn.zenvavan.util.data.LEDataInputStream2;
import cn.zenvavan.util.data.LEDataOutputStream;

public class UnionPayUtil {
	public static byte[] toChongZhengData(int type, byte[] data) {
		System.out.println("UP:" + HEX.bytesToHex(data));
		LEDataOutputStream rw = new LEDataOutputStream();
		rw.writeInt(type);
		rw.writeObject(data);
		return rw.toByteArray();
	}

	public static ChongZheng readChongZheng(byte[] packet) {
		LEDataInputStream2 os = new LEDataInputStream2(packet);
		ChongZheng cc = new ChongZheng();
		cc.type = os.readInt();
		cc.data = (byte[]) os.readObject();
		System.out.println("RD:" + HEX.bytesToHex(cc.data));
		return cc;
	}


	public static class ChongZheng {
		public int type;
		public byte[] data;
	}

	
}
