/*
 * Tests PosPrinter against a PrinterService registered in setUp: opening a printer, setting
 * parameters, caching text and bitmaps, printing, and the listener events that printing posts to
 * the main looper. The recorder turns each callback into a string, so a whole event sequence can
 * be compared at once. The last test drives the IPosPrinterListener and IPosPrinterClient Stub and
 * Proxy pairs directly to check that calls survive parcelling.
 */
package com.pos.sdk.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pos.sdk.PosConstants;
import com.pos.service.PrinterService;

import host.ServiceRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PosPrinterTest {
    private final List<String> events = new ArrayList<String>();
    /**
     * onError keeps only the error code and drops extra, so error assertions match on the code
     * alone.
     */
    private final PosPrinter.EventListener recorder = new PosPrinter.EventListener() {
        public void onInfo(PosPrinter printer, int what, int extra) {
            events.add("info " + what + " " + extra);
        }

        public void onError(PosPrinter printer, int error, int extra) {
            events.add("error " + error);
        }

        public void onCursorChanged(PosPrinter printer, int x, int y, int lastX, int lastY) {
            events.add("cursor " + x + " " + y + " " + lastX + " " + lastY);
        }
    };
    private PrinterService service;

    @Before
    public void setUp() {
        service = ServiceRegistry.register(PosConstants.PRINTER_SERVICE, new PrinterService());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void printsTextAndBitmapWithEvents() {
        // A fresh PrinterService exposes exactly one printer.
        assertEquals(1, PosPrinter.getNumberOfPrinters());
        PosPrinter printer = PosPrinter.open();
        printer.setOnEventListener(recorder);
        PosPrinter.Parameters params = printer.getParameters();
        // Changing the returned Parameters has no effect until they are passed back through
        // setParameters.
        params.set("gray", 3);
        printer.setParameters(params);
        assertEquals(3, printer.getParameters().getInt("gray"));

        printer.cleanCache();
        printer.addTextToCurCache("hello");
        printer.addBmpToCurCache("/sdcard/logo.bmp");
        // print returns its status at once, while cursor and info events are delivered only after
        // idle().
        assertEquals(0, printer.print());
        idle();
        assertEquals(Arrays.asList("hello", "bmp:/sdcard/logo.bmp"), service.printed);
        // The cursor moves down one row per cached item (y 0 to 1, then 1 to 2, with the previous
        // position last), and then info 1 arrives with extra 2.
        assertEquals(Arrays.asList("cursor 0 1 0 0", "cursor 0 2 0 1", "info 1 2"), events);

        printer.release();
        // release must end the printer's session in the service.
        assertEquals(0, service.sessionCount());
    }

    @Test
    public void noPaperIsAnErrorEventAndANullListenerHearsNothing() {
        // Clearing mHavePaper on the only printer makes the next print fail.
        service.printers.get(0).mHavePaper = 0;
        PosPrinter printer = PosPrinter.open();
        printer.setOnEventListener(recorder);
        printer.addTextToCurCache("hello");
        // The failure is returned as a code and also posted as an error event.
        assertEquals(PrinterService.ERROR_NO_PAPER, printer.print());
        idle();
        assertEquals(Arrays.asList("error " + PrinterService.ERROR_NO_PAPER), events);
        assertTrue(service.printed.isEmpty());

        // With a null listener, later events are dropped without an exception, so the event count
        // stays at 1.
        printer.setOnEventListener(null);
        printer.print();
        idle();
        assertEquals(1, events.size());
        printer.release();
    }

    @Test
    public void sessionAndListenerCallsCrossABinder() throws Exception {
        final int[] cursor = new int[4];
        IPosPrinterListener.Stub events = new IPosPrinterListener.Stub() {
            public void onInfo(int what, int extra) {
            }

            public void onError(int what, int extra) {
            }

            public void onCursorChanged(int x, int y, int lastX, int lastY) {
                cursor[0] = x;
                cursor[1] = y;
                cursor[2] = lastX;
                cursor[3] = lastY;
            }
        };
        // The Proxy wraps the local stub, so the call is written to a Parcel and read back by
        // onTransact; the four arguments must arrive in order.
        new IPosPrinterListener.Stub.Proxy(events).onCursorChanged(1, 2, 3, 4);
        assertTrue(Arrays.equals(new int[] {1, 2, 3, 4}, cursor));

        // createPrinter returns a session binder, and wrapping it in a Proxy makes every call
        // below cross a binder. Parameters travel as a "key=value" string.
        IPosPrinterClient session = new IPosPrinterClient.Stub.Proxy(service.createPrinter(0, events).asBinder());
        session.setParameters("gray=2");
        assertEquals("gray=2", session.getParameters());
        assertEquals(0, session.addTextToCurCache("a"));
        assertEquals(0, session.addBmpToCurCache("/b.bmp"));
        assertEquals(0, session.print());
        // The service records cached text unchanged and bitmaps as their path prefixed with
        // "bmp:".
        assertEquals(Arrays.asList("a", "bmp:/b.bmp"), service.printed);
        assertEquals(0, session.cleanCache());
    }
}
