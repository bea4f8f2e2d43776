/*
 * Stands in for the terminal's printer service (binder "dralero_device_printer"). It reads the
 * format commands that PrinterDataBuilder writes (ESC/POS style: ESC a/E/-/M/!/3/space n,
 * GS L nL nH, 0x1F 0x29 n), keeps each printed line with its text (GBK) and format, keeps the
 * bitmaps it was sent, and reports the result from a worker thread as a real service does.
 * While its state holds a PrinterException status bit (such as no paper) every job fails with it.
 */
package dralero;

import android.graphics.Bitmap;
import android.os.IInterface;
import android.os.RemoteException;

import com.dralero.dev.printer.IPrinter$Stub;
import com.dralero.dev.printer.IPrinterStateChangedListener;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.ServiceRegistry;

public class PrinterService extends IPrinter$Stub {

    public static final String NAME = "dralero_device_printer";

    /** One printed line: its text and the format in force when it was fed. */
    public static class Line {
        public String text;
        public int align;
        public boolean bold;
        public boolean underline;
        public boolean small;
        public int printMode;
    }

    /** One printed bitmap: the image and its mode (printBMP) or alignment (printBMPFast). */
    public static class Image {
        public Bitmap bitmap;
        public byte[] raw;
        public int mode;
        public boolean fast;
    }

    public final List<Line> lines = new CopyOnWriteArrayList<>();
    public final List<Image> images = new CopyOnWriteArrayList<>();
    public volatile int state;
    public volatile int waitingTimeout;

    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private int align, printMode;
    private boolean bold, underline, small;

    public static PrinterService register() {
        return ServiceRegistry.register(NAME, new PrinterService());
    }

    /** The service lives in another process: callers get the Proxy and every call crosses a Parcel. */
    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    @Override
    public void print(byte[] data, IPrinterStateChangedListener listener) {
        finish(listener, () -> feed(data));
    }

    @Override
    public int getPrintState() {
        return state;
    }

    @Override
    public void printBMP(Bitmap data, int printMode, IPrinterStateChangedListener listener) {
        image(data, null, printMode, false, listener);
    }

    @Override
    public void printBMPFast(Bitmap data, int rotation, IPrinterStateChangedListener listener) {
        image(data, null, rotation, true, listener);
    }

    @Override
    public void setWaitingTimeout(int ms) {
        waitingTimeout = ms;
    }

    @Override
    public void printBMPFastForCpp(byte[] data, int rotation, IPrinterStateChangedListener listener) {
        image(null, data, rotation, true, listener);
    }

    private void image(Bitmap bm, byte[] raw, int mode, boolean fast, IPrinterStateChangedListener l) {
        finish(l, () -> {
            Image image = new Image();
            image.bitmap = bm;
            image.raw = raw;
            image.mode = mode;
            image.fast = fast;
            images.add(image);
        });
    }

    /** Prints on a worker thread, then reports the paper state to the listener. */
    private void finish(IPrinterStateChangedListener l, Runnable job) {
        new Thread(() -> {
            try {
                int s = state;
                if (s != 0) {
                    l.onPrintError(s, "printer state " + s);
                } else {
                    job.run();
                    l.onPrintFinished();
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private synchronized void feed(byte[] d) {
        for (int i = 0; i < d.length; i++) {
            if (d[i] == 0x1B && i + 2 < d.length) {
                int n = d[i + 2];
                switch (d[i + 1]) {
                    case 0x61: align = n; break;
                    case 0x45: bold = n != 0; break;
                    case 0x2D: underline = n != 0; break;
                    case 0x4D: small = n != 0; break;
                    case 0x21: printMode = n; bold = false; underline = false; break;
                    default: break; // line and letter spacing
                }
                i += 2;
            } else if (d[i] == 0x1D && i + 3 < d.length && d[i + 1] == 0x4C) {
                i += 3; // left margin
            } else if (d[i] == 0x1F && i + 2 < d.length && d[i + 1] == 0x29) {
                i += 2; // gray
            } else if (d[i] == '\n') {
                Line line = new Line();
                line.text = new String(pending.toByteArray(), Charset.forName("GBK"));
                line.align = align;
                line.bold = bold;
                line.underline = underline;
                line.small = small;
                line.printMode = printMode;
                lines.add(line);
                pending.reset();
            } else {
                pending.write(d[i]);
            }
        }
    }
}
