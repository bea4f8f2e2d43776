/*
 * Stands in for the terminal's lattice printer service ("service_lattice_print"): text is kept
 * until flushed, then printed to paper (a list); printLine and raw images print at once. Each
 * print is reported to the registered callback: event 1 when printed, 0 with a reason when out of
 * paper.
 */
package renletro;

import android.os.IBinder;
import android.os.RemoteException;

import com.renletro.print.EventCallback;
import com.renletro.print.PrintServiceStub;

import java.util.ArrayList;
import java.util.List;

public class PrintService extends PrintServiceStub {

    public EventCallback callback;
    public boolean paper = true;
    /** Printed text lines, and each text line's size, alignment and style as sent. */
    public final List<String> printed = new ArrayList<>();
    public final List<int[]> formats = new ArrayList<>();
    /** Printed images and the format sent with each. */
    public final List<byte[]> images = new ArrayList<>();
    public final List<Integer> imageFormats = new ArrayList<>();
    private final List<String> pending = new ArrayList<>();
    private final List<int[]> pendingFormats = new ArrayList<>();

    @Override
    public void registerCallback(EventCallback cb) {
        callback = cb;
    }

    @Override
    public void printText(String text, int flag, int alignment, int offset, int space) {
        pending.add(text);
        pendingFormats.add(new int[] {flag, alignment, offset});
    }

    @Override
    public void flush() throws RemoteException {
        if (report()) {
            printed.addAll(pending);
            formats.addAll(pendingFormats);
        }
        pending.clear();
        pendingFormats.clear();
    }

    @Override
    public void printLine(String text) throws RemoteException {
        if (report()) {
            printed.add(text);
            formats.add(new int[3]);
        }
    }

    @Override
    public void writeRaw(byte[] b, int off) throws RemoteException {
        if (report()) {
            images.add(b);
            imageFormats.add(off);
        }
    }

    /** Tells the callback whether the job prints; true when there is paper. */
    private boolean report() throws RemoteException {
        if (callback != null) {
            if (paper) {
                callback.onEvent(1, null);
            } else {
                callback.onEvent(0, "缺纸");
            }
        }
        return paper;
    }

    // Not used by the device client.
    @Override
    public void setAlignment(int alignment) {
    }

    @Override
    public void cutPaper() {
    }

    @Override
    public void printBarcode(String barcode, int barcodeType, int width) {
    }

    @Override
    public void printImage(String filePath) {
    }

    @Override
    public void printQrCode(String data, int x, int y, int module_size) {
    }

    @Override
    public void beginPage() {
    }

    @Override
    public void finishPage() {
    }

    @Override
    public void writeBitmap(byte[] b, int len) {
    }

    @Override
    public int writeRawWithStatus(byte[] b, int len) {
        return 0;
    }

    @Override
    public void reset() {
    }

    @Override
    public void setScale(double scale) {
    }

    @Override
    public int[] measureText(String text, int x, int y, int w) {
        return null;
    }

    @Override
    public int getStringWidth(String s) {
        return 0;
    }

    @Override
    public void setMargins(float left, float right) {
    }

    @Override
    public boolean isSupported(String info) {
        return false;
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
