/*
 * Stands in for the Landi terminal's contact card reader behind its device service: one slot
 * with the card put in (its ATR and its APDU answers, e.g. a renletro.reader.SimCard). It answers
 * APDUs only while the card is powered. install() makes it the reader of the DeviceService stand-in.
 */
package landi;

import com.landicorp.android.eptapi.DeviceService;

import java.util.function.UnaryOperator;

public class LandiReader implements DeviceService.Reader {
    private byte[] atr;
    private UnaryOperator<byte[]> card;
    private boolean powered;

    public LandiReader install() {
        DeviceService.setReader(this);
        return this;
    }

    public synchronized void insertCard(byte[] atr, UnaryOperator<byte[]> card) {
        this.atr = atr;
        this.card = card;
        powered = false;
    }

    @Override
    public synchronized boolean cardPresent() {
        return card != null;
    }

    @Override
    public synchronized byte[] powerOn(int slotMode, int cardMode) {
        powered = card != null;
        return powered ? atr : null;
    }

    @Override
    public synchronized byte[] transmit(byte[] apdu) {
        return powered ? card.apply(apdu) : null;
    }

    @Override
    public synchronized void powerOff() {
        powered = false;
    }
}
