package sunrise.jiebaopos;

import android.util.Log;

import com.pos.sdk.card.PosCardManager;

/**
 * Card events for JBPosNFC. Only onCardDetected acts; the rest log.
 */
class JBPosNFC$1 implements PosCardManager.EventListener {
    final JBPosNFC nfc;

    JBPosNFC$1(JBPosNFC nfc) {
        this.nfc = nfc;
    }

    @Override
    public void onInfo(PosCardManager posCardManager, int i, int i1) {
        Log.d(nfc.TAG, "onInfo what=" + i + ", extra= " + i1);
    }

    @Override
    public void onError(PosCardManager posCardManager, int i, int i1) {
        Log.d(nfc.TAG, "onError what= " + i + ", extra= " + i1);

    }

    @Override
    public void onCardDetected(PosCardManager posCardManager, int i) {
        Log.d(nfc.TAG, "onCardDetected category=" + i);
        if (nfc.nfcCallBack != null) {
            nfc.nfcCallBack.onTagDiscovered(null);
        }
        // Callbacks are one-shot. Both are cleared after the first detection, so a later detect
        // needs a new callback.
        nfc.nfcCallBack = null;
        nfc.setBankCardCallback(null);
    }
}
