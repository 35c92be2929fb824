/*
 * Drives the SDK's lattice printer behind the PrinterDevice interface. open obtains the printer,
 * and each print call first checks that it is open. The call then turns the Format's align, size,
 * bold and italic properties into SDK gravity, font size and style, sends the text or image, marks
 * output as pending and submits it unless batch mode is on. Centered text is padded with spaces,
 * using a width estimated from each char's hex form. close feeds blank lines if anything was
 * printed and then drops the printer, so open must come before any print or status call.
 */
package com.unionpay.cloudpos.impl.printer;

import android.graphics.Bitmap;
import android.util.Log;

import cn.zenvavan.pos.sdk.IPrint;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.printer.Format;
import com.unionpay.cloudpos.printer.PrinterDevice;

import java.io.ByteArrayOutputStream;

public class PrinterDeviceImpl implements PrinterDevice {

	String align = null;
	String bold = null;
	/**
	 * Holds the raw size property from the latest getFontSize call, so it is shared across calls
	 * rather than kept per print.
	 */
	String fontSize = null;

	private LatticePrinter printer;
	private final int statusIdle = 0;
	private final int statusBusy = 1;
	private int printStatus = statusIdle;

	// print the data in batch mode
	private boolean batchMode = false; // false: default
	/**
	 * Set by every successful print call and cleared only by close, which uses it to decide
	 * whether to feed paper.
	 */
	private boolean pendingPrint = false;

	@Override
	public void close() throws DeviceException {
		// Closing a device that was never opened or is already closed does nothing and throws
		// nothing.
		if (printer != null) {
			// The three newlines go through printRawData, so they print medium bold and are
			// submitted at once unless batch mode is on.
			if (pendingPrint) {
				// feed out the pending output
				printRawData("\n\n\n");
				pendingPrint = false;
			}

			printer = null;
		}
	}

	@Override
	public void open() throws DeviceException {
		// permission check
		PermissionUtils.enforcePermission(POSTerminalImpl.appContext,
				"android.permission.CLOUDPOS_PRINTER");

		// A second open without a close in between is rejected with code -1.
		if (printer != null) {
			throw new DeviceException(-1);
		}
		// If the SDK call throws, the exception is caught without rethrowing and printer stays
		// null, so every later call fails with code -1.
		try {
			printer = WeiposImpl.as().openLatticePrinter();
		} catch (Exception e) {
		}
	}

	@Override
	public void printBarcode(Format format, String s) throws DeviceException {
		if (printer == null) {
			throw new DeviceException(-1);
		}
		if (s == null) {
			throw new DeviceException(-7);
		}
		LatticePrinter.FontSize fontsize = getFontSize(format);
		LatticePrinter.FontStyle fontstyle = getFontStyle(format);
		IPrint.Gravity gravity = getGravity(format);
		String cmd;
		// The barcode content goes to the printer as plain text with a trailing newline, through
		// the same text path that printText uses.
		cmd = s + "\n";

		Log.i(POSTerminalImpl.TAG, "printText  fontstyle:" + fontstyle
				+ "  gravity:" + gravity.ordinal());

		// The SDK printText call takes no gravity, so only centering is applied here (through
		// padding), and LEFT and RIGHT print the same way.
		if (gravity.equals(IPrint.Gravity.CENTER)) {
			printCentered(cmd, format);
		} else {
			printer.printText(cmd, LatticePrinter.FontFamily.SONG, fontsize,
					fontstyle);
		}

		// Set even in batch mode, so that close knows output exists.
		pendingPrint = true;
		if (!batchMode)
			printer.submitPrint();
	}

	// number of byte-width cells that fit on one line for the given font size
	private static int getFontSizeWidth(LatticePrinter.FontSize fs) {
		// Any size not listed keeps the width of 32 cells; smaller fonts fit more cells, for
		// example SMALL gives 48 and EXTRALARGE gives 16.
		int ret = 32;
		if (fs.equals(LatticePrinter.FontSize.SMALL)) {
			ret = 48;
		} else if (fs.equals(LatticePrinter.FontSize.MEDIUM)) {
			ret = 32;
		} else if (fs.equals(LatticePrinter.FontSize.LARGE)) {
			ret = 24;
		} else if (fs.equals(LatticePrinter.FontSize.EXTRALARGE)) {
			ret = 16;
		}

		return ret;
	}

	/**
	 * Sums each char's estimated width: "AB" plus a char of value 0x4E2D gives 1 + 1 + 2 = 4, and
	 * null or empty gives 0.
	 */
	public static int getByteLength(String s) {
		if (s == null || s.length() == 0)
			return 0;
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			int tmp = getCharByteLength(s.charAt(i));
			len += tmp;
		}
		return len;
	}

	private static int getCharByteLength(char c) {
		// Width is half the length of the char's hex form: 'A' (0x41, "41") gives 1, 0x4E2D
		// ("4e2d") gives 2, and '\n' (0xA, "a") gives 0 because the shift truncates.
		String tmp = Integer.toHexString(c);
		return tmp.length() >> 1;
	}

	private void printCentered(String cmd, Format format) {
		// The line width comes from the same Format-to-size mapping that the printText call below
		// uses, so padding and font stay consistent.
		int target = getFontSizeWidth(getFontSize(format));
		int current = getByteLength(cmd);
		// Example: with no size property the font is MEDIUM, width 32; "HELLO" counts 5, so (32 -
		// 5) / 2 = 13 spaces go on each side, and integer division drops the odd cell.
		int empty = (target - current) / 2;
		// Text wider than the line makes this negative and is printed as is, without padding.
		if (empty >= 0) {
			Log.i(POSTerminalImpl.TAG, "empty:" + empty);
			String ret = "";
			for (int i = 0; i < empty; i++) {
				ret += " ";
			}
			// Padding goes on both sides and a newline is appended; for printBarcode, whose cmd
			// already ends in a newline, the trailing padding lands after that newline.
			ret = ret + cmd + ret;
			Log.i(POSTerminalImpl.TAG, "barcode:" + ret);
			printer.printText(ret + "\n", LatticePrinter.FontFamily.SONG,
					getFontSize(format), getFontStyle(format));
		} else {
			printer.printText(cmd + "\n", LatticePrinter.FontFamily.SONG,
					getFontSize(format), getFontStyle(format));
		}
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Encodes the whole bitmap as PNG into memory, so the printer receives encoded bytes
		// rather than raw pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public void printBitmap(Format format, Bitmap bitmap) throws DeviceException {
		if (printer == null) {
			throw new DeviceException(-1);
		}

		byte[] bitmapToPngBytes = bitmapToPngBytes(bitmap);
		IPrint.Gravity gravity = getGravity(format);
		// Unlike text, images take their alignment from the SDK gravity argument, so left and
		// right take effect here.
		printer.printImage(bitmapToPngBytes, gravity);
		pendingPrint = true;
		if (!batchMode)
			printer.submitPrint();
	}

	@Override
	public void printRawData(String s) throws DeviceException {
		if (printer == null)
			throw new DeviceException(-1);
		else if (s == null) {
			throw new DeviceException(-7);
		}

		// Raw data always prints in SONG, medium and bold, with no Format and no added newline.
		printer.printText(s, LatticePrinter.FontFamily.SONG,
				LatticePrinter.FontSize.MEDIUM, LatticePrinter.FontStyle.BOLD);
		pendingPrint = true;

		if (!batchMode)
			printer.submitPrint();
	}

	private IPrint.Gravity getGravity(Format format) {
		// An exception from the lookup or comparison is caught and logged, and an unknown value
		// matches no branch, so in both cases CENTER is returned.
		IPrint.Gravity gravity = IPrint.Gravity.CENTER;
		try {
			String align = format.getProperty("align");
			// align: center / left / right
			if (align.equals("left"))
				gravity = IPrint.Gravity.LEFT;
			else if (align.equals("right"))
				gravity = IPrint.Gravity.RIGHT;
			else if (align.equals("center"))
				gravity = IPrint.Gravity.CENTER;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return gravity;
	}

	private LatticePrinter.FontSize getFontSize(Format format) {
		// Property names map one step larger: "extra-small" gives SMALL, "small" MEDIUM, "medium"
		// LARGE, and both "large" and "extra-large" give EXTRALARGE; any other value, or an
		// exception, keeps MEDIUM.
		LatticePrinter.FontSize size = LatticePrinter.FontSize.MEDIUM;
		try {
			fontSize = format.getProperty("size");
			Log.i(POSTerminalImpl.TAG, "getFontSize  size :" + fontSize);

			if (fontSize.equals("extra-small")) {
				size = LatticePrinter.FontSize.SMALL; // SMALL；
			} else if (fontSize.equals("small")) {
				size = LatticePrinter.FontSize.MEDIUM; // MEDIUM；
			} else if (fontSize.equals("medium")) {
				size = LatticePrinter.FontSize.LARGE; // LARGE；
			} else if (fontSize.equals("large")) {
				size = LatticePrinter.FontSize.EXTRALARGE; // EXTRALARGE；
			} else if (fontSize.equals("extra-large")) {
				size = LatticePrinter.FontSize.EXTRALARGE; // EXTRALARGE；
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return size;
	}

	private LatticePrinter.FontStyle getFontStyle(Format format) {
		LatticePrinter.FontStyle fontstyle = LatticePrinter.FontStyle.NORMAL;
		try {
			String italic = format.getProperty("italic");
			String fontbold = format.getProperty("bold");
			Log.i(POSTerminalImpl.TAG, "fontbold :" + fontbold);

			// Bold takes precedence, so when both bold and italic are "true" the style is BOLD.
			if (fontbold != null && fontbold.equals("true")) {
				Log.i(POSTerminalImpl.TAG, "bold :" + bold);
				fontstyle = LatticePrinter.FontStyle.BOLD;
			} else if (italic != null && italic.equals("true")) {
				fontstyle = LatticePrinter.FontStyle.ITALIC;
			}

		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return fontstyle;
	}

	@Override
	public void printText(Format format, String s) throws DeviceException {
		if (printer == null) {
			throw new DeviceException(-1);
		}
		if (s == null) {
			throw new DeviceException(-7);
		}
		LatticePrinter.FontSize fontsize = getFontSize(format);
		LatticePrinter.FontStyle fontstyle = getFontStyle(format);
		IPrint.Gravity gravity = getGravity(format);
		String cmd;
		cmd = s;

		Log.i(POSTerminalImpl.TAG, "printText  fontstyle:" + fontstyle
				+ "  gravity:" + gravity.ordinal());

		// Unlike printBarcode, the text gets no newline of its own unless it is centered, in which
		// case printCentered adds one.
		if (gravity.equals(IPrint.Gravity.CENTER)) {
			printCentered(cmd, format);
		} else {
			printer.printText(cmd, LatticePrinter.FontFamily.SONG, fontsize,
					fontstyle);
		}

		pendingPrint = true;
		if (!batchMode)
			printer.submitPrint();

	}

	@Override
	public int getPrinterStatus() throws DeviceException {
		if (printer == null) {
			throw new DeviceException(-1);
		}
		// The SDK state is translated: 7 becomes 1, 1 becomes -101, and 4 or any other value
		// becomes -102.
		int queryPrinterState = printer.queryPrinterState();
		if (queryPrinterState == 7) {
			queryPrinterState = 1;
		} else if (queryPrinterState == 1) {
			queryPrinterState = -101;
		} else if (queryPrinterState == 4) {
			queryPrinterState = -102;
		} else {
			queryPrinterState = -102;

		}
		return queryPrinterState;
	}

	@Override
	public void printTextWithFontSize(Format format, int fontSize, String text)
			throws DeviceException {
		if (printer == null) {
			throw new DeviceException(-1);
		}
		// The text is printed as printText prints it, in the format's size: nothing here maps
		// fontSize to one of the device's sizes.
		printText(format, text);

	}
}
