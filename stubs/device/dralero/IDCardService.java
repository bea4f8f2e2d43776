/*
 * Stands in for the terminal's ID card reader service (binder "dralero_device_idcard_service").
 * A search on an open reader answers from a worker thread with the card placed on the reader
 * (now or before the timeout), or onTimeout; on a closed reader it fails with
 * IDCardException.EXP_IDCARD_READ_FAILED.
 */
package dralero;

import android.os.IInterface;
import android.os.RemoteException;

import com.dralero.dev.error.IDCardException;
import com.dralero.dev.idcard.IDCardInfo;
import com.dralero.dev.idcard.IIDCard;
import com.dralero.dev.idcard.IOnIDCardReadListener;

import host.ServiceRegistry;

public class IDCardService extends IIDCard.Stub {

    public static final String NAME = "dralero_device_idcard_service";

    public volatile IDCardInfo card;
    public volatile boolean opened;

    public static IDCardService register() {
        return ServiceRegistry.register(NAME, new IDCardService());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void searchIDCard(int timeout, IOnIDCardReadListener listener) {
        new Thread(() -> {
            try {
                if (!opened) {
                    listener.onError(new IDCardException(IDCardException.EXP_IDCARD_READ_FAILED).getErrorCode());
                    return;
                }
                long end = System.currentTimeMillis() + timeout;
                while (card == null && System.currentTimeMillis() < end) {
                    Thread.sleep(10);
                }
                IDCardInfo found = card;
                if (found != null) {
                    listener.onFindIDCard(found);
                } else {
                    listener.onTimeout();
                }
            } catch (RemoteException | InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void open() {
        opened = true;
    }

    @Override
    public void close() {
        opened = false;
    }
}
