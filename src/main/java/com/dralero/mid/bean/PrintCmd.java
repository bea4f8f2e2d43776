/*
 * Holds no state, only four int constants, each taken from the PrinterManager bitmap print mode of
 * the same name, so the two sets match.
 */
package com.dralero.mid.bean;

import com.dralero.dev.printer.PrinterManager;

/**
 * 位图打印模式，与PrinterManager的模式相同
 */
public class PrintCmd {
	public static final int PRINT_BMP_MODE_DEFAULT = PrinterManager.PRINT_BMP_MODE_DEFAULT;
	public static final int PRINT_BMP_MODE_AUTO = PrinterManager.PRINT_BMP_MODE_AUTO;
	public static final int PRINT_BMP_MODE_DEFAULT_CENTER = PrinterManager.PRINT_BMP_MODE_DEFAULT_CENTER;
	public static final int PRINT_BMP_MODE_AUTO_CENTER = PrinterManager.PRINT_BMP_MODE_AUTO_CENTER;
}
