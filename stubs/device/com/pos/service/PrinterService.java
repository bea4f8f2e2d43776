/*
 * Stands in for the terminal's printer service "com.pos.service.printer": one printer per
 * PosPrinterInfo it holds; each session keeps its cache and parameters, and print() moves the cache
 * to the printed list (or fails for lack of paper), reporting through the session's listener.
 */
package com.pos.service;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.pos.sdk.printer.IPosPrinterClient;
import com.pos.sdk.printer.IPosPrinterListener;
import com.pos.sdk.printer.IPosPrinterService;
import com.pos.sdk.printer.PosPrintStateInfo;
import com.pos.sdk.printer.PosPrinterInfo;

import java.util.ArrayList;
import java.util.List;

public class PrinterService extends IPosPrinterService.Stub {
    /** onError code (and print result) when the printer has no paper. */
    public static final int ERROR_NO_PAPER = 1;
    /** onInfo code once the cache has printed; extra is the number of items printed. */
    public static final int INFO_PRINT_DONE = 1;
    /** PosPrintStateInfo.mState of a printer ready to print. */
    public static final int STATE_READY = 0;

    /** The printers; the first one has paper. */
    public final List<PosPrinterInfo> printers = new ArrayList<PosPrinterInfo>();
    /** Everything printed, in order: texts, and "bmp:" followed by a bitmap's path. */
    public final List<String> printed = new ArrayList<String>();
    private final List<Session> sessions = new ArrayList<Session>();

    public PrinterService() {
        printers.add(new PosPrinterInfo("printer0", 0, 0, 384, 0, 1, 30, 32));
    }

    /** Open sessions. */
    public int sessionCount() {
        return sessions.size();
    }

    @Override
    public int getNumberOfPrinters() {
        return printers.size();
    }

    @Override
    public void getPrinterInfo(int printerIdx, PosPrinterInfo printerinfo) {
        Parcel p = Parcel.obtain();
        printers.get(printerIdx).writeToParcel(p, 0);
        p.setDataPosition(0);
        printerinfo.readFromParcel(p);
        p.recycle();
    }

    @Override
    public PosPrintStateInfo getPrintStateInfo(int printerIdx) {
        return new PosPrintStateInfo(printers.get(printerIdx).mHavePaper != 0 ? STATE_READY : ERROR_NO_PAPER);
    }

    @Override
    public IPosPrinterClient createPrinter(int printerIdx, IBinder printertoken) {
        if (printerIdx < 0 || printerIdx >= printers.size()) {
            return null;
        }
        Session s = new Session(printers.get(printerIdx), IPosPrinterListener.Stub.asInterface(printertoken));
        sessions.add(s);
        return s;
    }

    @Override
    public void removePrinter(IPosPrinterClient printer, IBinder printertoken) {
        sessions.remove(printer);
    }

    private class Session extends IPosPrinterClient.Stub {
        final PosPrinterInfo printer;
        final IPosPrinterListener listener;
        final List<String> cache = new ArrayList<String>();
        String params = "";
        int y;

        Session(PosPrinterInfo printer, IPosPrinterListener listener) {
            this.printer = printer;
            this.listener = listener;
        }

        public void setParameters(String p) {
            params = p;
        }

        public String getParameters() {
            return params;
        }

        public int cleanCache() {
            cache.clear();
            return 0;
        }

        public int addTextToCurCache(String text) {
            cache.add(text);
            return 0;
        }

        public int addBmpToCurCache(String bmpPath) {
            cache.add("bmp:" + bmpPath);
            return 0;
        }

        /** Each item printed moves the cursor one line down. */
        public int print() throws RemoteException {
            if (printer.mHavePaper == 0) {
                if (listener != null) {
                    listener.onError(ERROR_NO_PAPER, 0);
                }
                return ERROR_NO_PAPER;
            }
            for (String item : cache) {
                printed.add(item);
                y++;
                if (listener != null) {
                    listener.onCursorChanged(0, y, 0, y - 1);
                }
            }
            if (listener != null) {
                listener.onInfo(INFO_PRINT_DONE, cache.size());
            }
            cache.clear();
            return 0;
        }
    }
}
