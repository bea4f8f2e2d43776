/*
 * Module that hands out barcode scanners by module name, or a default one.
 */
package com.newland.mtype.module.common.scanner;

import com.newland.mtype.Module;

/**
 * 扫码器管理
 */
public interface BarcodeScannerManager extends Module {

	BarcodeScanner getBarcodeScanner(String moduleName);

	BarcodeScanner getDefault();
}
