package com.unionpay.cloudpos.printer;

import android.graphics.Bitmap;

import com.unionpay.cloudpos.Device;
import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.TimeConstants;

/**
 *
 *The printer device object to access methods of printer related.
 * 打印机类，用于打印纸条，获取打印机状态
 */
public interface PrinterDevice extends Device , TimeConstants {

	/**
	 * 打印状态不正常的事件监听类，用于报告打印过程中发现异常的事件。
	 */
	public interface OnPrintEventListener {
		/**
		 * 当打印过程中发现异常的事件时，通过此回调报告。
		 * @param statusCode : 打印异常的状态码
		 * @param errorStatusInfo : 对应statusCode的详细状态说明
		 */
		public void onPrintEvent(int statusCode, String errorStatusInfo);
	}

	/**
	 * 基本打印功能，打印配置存储在format对象中。
	 * @param format：打印格式配置；
	 * @param txtContent：打印的字符串内容
	 * @throws DeviceException
	 */
	public void printText(Format format, String txtContent)
			throws DeviceException;

	/**
	 * 基本打印功能，打印配置存储在format对象中。
	 * @param format：打印格式配置；
	 * @param fontSize：字体的尺寸
	 * @param txtContent：打印的字符串内容
	 * @throws DeviceException
	 */
	public void printTextWithFontSize(Format format, int fontSize,
			String txtContent) throws DeviceException;

	/**
	 * 基本打印功能，打印配置存储在format对象中。
	 * @param bitmap：打印位图资源
	 */
	public void printBitmap(Format format, Bitmap bitmap) throws DeviceException;

	/**
	 * 基本打印功能，打印配置存储在format对象中。
	 * @param format：打印格式配置；
	 * @param barcodeContent：打印条码数据
	 */
	public void printBarcode(Format format, String barcodeContent)
			throws DeviceException;

	/**
	 * 高级打印功能，使用打印字符常量和打印命令常量进行打印
	 * @param rawPrinterCommand：打印字符常量和打印命令常量
	 * @throws DeviceException
	 */
	public void printRawData(String rawPrinterCommand) throws DeviceException;

	/**
	 * 获取打印机状态
	 * @throws DeviceException
	 */
	public int getPrinterStatus() throws DeviceException;

}
