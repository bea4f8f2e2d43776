package sunrise.jiebaopos;

import android.util.Log;

import com.pos.sdk.printer.PosPrinter;

/**
 * Printer events for JBPosNFC. It only logs them.
 */
class JBPosNFC$2 implements PosPrinter.EventListener {
    final JBPosNFC nfc;

    JBPosNFC$2(JBPosNFC nfc) {
        this.nfc = nfc;
    }

    @Override
    public void onInfo(PosPrinter posPrinter, int i, int i1) {
        Log.i(nfc.TAG, "onInfo: what= " + i + ", extra= " + i1);
    }

    @Override
    public void onError(PosPrinter posPrinter, int error, int error_info_id) {
        // Codes 1 and 2 log the same no-paper text. Any other code is logged as its raw number.
        switch (error) {
            case 1:
                Log.e(nfc.TAG, "PRINTER_ERROR: PRINTER_ERROR_NO_PAPER");
                break;
            case 2:
                Log.e(nfc.TAG, "PRINTER_ERROR: PRINTER_ERROR_NO_PAPER");
                break;
            default:
                Log.e(nfc.TAG, "PRINTER_ERROR: " + error);
                break;
        }
    }

    @Override
    public void onCursorChanged(PosPrinter posPrinter, int i, int i1, int i2, int i3) {
        Log.d(nfc.TAG, "onCursorChanged: x= " + i + ", y= " + i1 + ", lastX= " + i2 + ", lastY=" + i3);
    }

}
