package com.pos.sdk.printer;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.PosConstants;
import com.pos.sdk.PosLog;
import com.pos.sdk.utils.PosParameters;
import com.pos.sdk.utils.PosUtils;

/**
 * One printer session of the printer service "com.pos.service.printer". Content is added to the
 * session's cache and printed by print(); the service's events reach the EventListener on the
 * looper of the thread that opened the printer (the main looper as fallback).
 */
public class PosPrinter {

    private static final String TAG = "PosPrinter";

    static final boolean DEBUG = PosConstants.DEBUG;

    private static final int PRINTER_MSG_ONINFO     = 1;
    private static final int PRINTER_MSG_ONERROR    = 2;
    private static final int PRINTER_MSG_ONCURSOR   = 3;

    private final int mPrinterIdx;
    /**
     * Identifies this session to the service and carries the service's events back.
     */
    private final PrinterListener mToken;
    private IPosPrinterClient mClient;
    EventListener mListener;
    EventHandler mEventHandler;

    private PosPrinter(int printerIdx) {
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        mEventHandler = (looper != null) ? new EventHandler(this, looper) : null;
        mPrinterIdx = printerIdx;
        mToken = new PrinterListener(this);
        PosUtils.checkVersion(TAG);
    }

    private static IPosPrinterService getService() {
        // The service is looked up again on every call rather than cached.
        return IPosPrinterService.Stub.asInterface(ServiceManager.getService(PosConstants.PRINTER_SERVICE));
    }

    /**
     * The service's count, or -1 if the Binder call throws RemoteException.
     */
    public static int getNumberOfPrinters() {
        try {
            return getService().getNumberOfPrinters();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Opens the first printer; null when the service gives no session.
     */
    public static PosPrinter open() {
        PosPrinter printer = new PosPrinter(0);
        try {
            printer.mClient = getService().createPrinter(printer.mPrinterIdx, printer.mToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return (printer.mClient != null) ? printer : null;
    }

    /**
     * Ends the session with the service. The printer is not usable afterwards.
     */
    public void release() {
        try {
            getService().removePrinter(mClient, mToken);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null listener drops the events that follow.
     */
    public void setOnEventListener(EventListener listener) {
        if (DEBUG) {
            PosLog.d(TAG, "setOnEventListener listener= " + listener);
        }
        mListener = listener;
    }

    /**
     * Returns null when the service call fails.
     */
    public Parameters getParameters() {
        try {
            Parameters p = new Parameters();
            p.unflatten(mClient.getParameters());
            return p;
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setParameters(Parameters p) {
        try {
            mClient.setParameters(p.flatten());
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Like the other cache calls, this returns the service's result, or -1 if the Binder call
     * throws RemoteException.
     */
    public int cleanCache() {
        try {
            return mClient.cleanCache();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int addTextToCurCache(String text) {
        try {
            return mClient.addTextToCurCache(text);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * bmpPath names the bitmap file to print.
     */
    public int addBmpToCurCache(String bmpPath) {
        try {
            return mClient.addBmpToCurCache(bmpPath);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Prints the cache; the outcome also comes as events.
     */
    public int print() {
        try {
            return mClient.print();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    // Binder callback from the printer service; forwards events to the handler thread.
    static class PrinterListener extends IPosPrinterListener.Stub {

        final PosPrinter owner;

        PrinterListener(PosPrinter printer) {
            owner = printer;
        }

        private void post(int what, int arg1, int arg2, Object obj) {
            if (owner.mEventHandler != null) {
                owner.mEventHandler.sendMessage(owner.mEventHandler.obtainMessage(what, arg1, arg2, obj));
            }
        }

        @Override
        public void onInfo(int what, int extra) {
            post(PRINTER_MSG_ONINFO, what, extra, null);
        }

        @Override
        public void onError(int what, int extra) {
            post(PRINTER_MSG_ONERROR, what, extra, null);
        }

        @Override
        public void onCursorChanged(int x, int y, int lastX, int lastY) {
            post(PRINTER_MSG_ONCURSOR, x, y, new int[] {lastX, lastY});
        }
    }

    /**
     * Dispatches service events to the listener set at the time each event is handled.
     */
    static class EventHandler extends Handler {

        final PosPrinter owner;

        EventHandler(PosPrinter printer, Looper looper) {
            super(looper);
            owner = printer;
        }

        @Override
        public void handleMessage(Message msg) {
            EventListener listener = owner.mListener;
            if (listener == null) {
                return;
            }
            try {
                switch (msg.what) {
                    case PRINTER_MSG_ONINFO:
                        listener.onInfo(owner, msg.arg1, msg.arg2);
                        break;
                    case PRINTER_MSG_ONERROR:
                        listener.onError(owner, msg.arg1, msg.arg2);
                        break;
                    case PRINTER_MSG_ONCURSOR:
                        int[] last = (int[]) msg.obj;
                        listener.onCursorChanged(owner, msg.arg1, msg.arg2, last[0], last[1]);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                PosLog.e(TAG, "Listener for event " + msg.what + " failed", e);
            }
        }
    }

    public interface EventListener {
        void onInfo(PosPrinter printer, int what, int extra);

        void onError(PosPrinter printer, int error, int extra);

        void onCursorChanged(PosPrinter printer, int x, int y, int lastX, int lastY);
    }

    /**
     * Key-value settings of the printer, exchanged with the service through flatten and
     * unflatten. Setters only change this local copy until passed to setParameters.
     */
    public static class Parameters extends PosParameters {
    }
}
