/*
 * Stands in for the PAX terminal API (com.pax.api): the contactless field. A card is put in it
 * with setCard(); piccDetect finds it while the field is open.
 */
package com.pax.api;

public class PiccManager {
    /** exceptionCode of a call that needs the field open. */
    public static final int ERR_NOT_OPEN = 1;

    private static PiccManager instance;
    private boolean open;
    private PiccCardInfo card;

    public static class PiccCardInfo {
        public byte CardType;

        public PiccCardInfo(byte cardType) {
            CardType = cardType;
        }
    }

    public static synchronized PiccManager getInstance() throws PiccException {
        if (instance == null) {
            instance = new PiccManager();
        }
        return instance;
    }

    /** Puts card in the field; null takes it away. */
    public synchronized void setCard(PiccCardInfo card) {
        this.card = card;
    }

    public synchronized void piccOpen() throws PiccException {
        open = true;
    }

    public synchronized void piccClose() throws PiccException {
        open = false;
    }

    /** The card in the field, or null when there is none. */
    public synchronized PiccCardInfo piccDetect(byte mode) throws PiccException {
        if (!open) {
            throw new PiccException(ERR_NOT_OPEN);
        }
        return card;
    }
}
