/*
 * Exposes the barcode scanner as the standard COMMON_BARCODESCANNER device module and hands out
 * scanner objects by name.
 */
package com.newland.me.scanner;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.scanner.BarcodeScanner;
import com.newland.mtype.module.common.scanner.BarcodeScannerManager;
import com.newland.mtypex.AbstractDeviceModule;
import com.newland.mtypex.DeviceConnection;

public class BarcodeScannerManagerImpl extends AbstractDeviceModule implements BarcodeScannerManager {
    public BarcodeScannerManagerImpl(DeviceConnection connection) {
        super(connection);
    }

    @Override
    public String getExModuleType() {
        return null;
    }

    @Override
    public ModuleType getStandardModuleType() {
        return ModuleType.COMMON_BARCODESCANNER;
    }

    @Override
    public boolean isStandardModule() {
        return true;
    }

    @Override
    public BarcodeScanner getBarcodeScanner(String moduleName) {
        // Only the name DEFAULT_SCANNER is recognised, and each call builds a new
        // BarcodeScannerImpl that still needs initScanner before startScan; any other name gives
        // null.
        if ("DEFAULT_SCANNER".equals(moduleName)) {
            return new BarcodeScannerImpl();
        }
        return null;
    }

    @Override
    public BarcodeScanner getDefault() {
        return getBarcodeScanner("DEFAULT_SCANNER");
    }

}
