/*
 * Gives one process-wide entry point to the barcode device service. getManager creates a single
 * instance whose base constructor finds or starts the service and hands the binder to
 * onServiceStart, which wraps it as an IBarCode proxy; scanBarCode and cancelScan then call
 * through that proxy.
 */
package com.dralero.dev.barcode;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.dralero.dev.DeviceService;
import com.dralero.dev.base.AbstractDeviceManager;
import com.dralero.dev.base.BinderRet;
import com.dralero.dev.base.DeviceName;
import com.dralero.dev.error.DeviceBaseException;
import com.dralero.dev.error.DeviceErrorHandler;

@DeviceName(bName = DeviceService.DEVICE_BARCODE_SERVICE_NAME, sName = "DeviceBarCodeService")
public class BarCodeManager extends AbstractDeviceManager {
    
	private static BarCodeManager mInstance;
    private IBarCode mService;
    private BarCodeManager(Context con) throws Exception {
    	super(con);
    }

    protected void onServiceStart(IBinder iBinder) {
        // The death recipient calls this again after a restart, so mService is swapped for the new
        // proxy.
        mService = IBarCode.Stub.asInterface(iBinder);
    }
    
    public static BarCodeManager getManager(Context con) {
    	if (mInstance == null) {
    		try {
				mInstance = new BarCodeManager(con);
			} catch (Exception e) {
				e.printStackTrace();
			}
    	}
    	return mInstance;
    }
   

    /**扫描条形码
     * @return
     * @throws DeviceBaseException
     */
    public byte[] scanBarCode() throws DeviceBaseException {
        try {
        	BinderRet ret = mService.scanBarCode();
        	// The handler turns the returned status code into an exception before any data is
        	// handed back.
        	DeviceErrorHandler.throwException(ret.getRet());
            return ret.getData();
        } catch (RemoteException e) {
            e.rethrowAsRuntimeException();
        }
        return null;
    }
 
    public void cancelScan(){
    	try {
    		mService.cancelScan();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
    }
}
