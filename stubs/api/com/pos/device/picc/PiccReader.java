/*
 * Stands in for the terminal maker's device SDK (com.pos.device): the contactless reader. A card
 * is put in its field with place(); startSearchCard waits for a card of a requested type on a
 * thread of its own and reports it, or SEARCH_TIMEOUT, to the callback.
 */
package com.pos.device.picc;

import com.pos.device.SDKException;

public class PiccReader {
    public static final int SEARCH_TIMEOUT = -1;

    private static final Object field = new Object();
    private static int fieldType;
    private static IdentityCard fieldCard;
    private static PiccReader instance;

    private Thread search;
    private IdentityCard found;

    public static synchronized PiccReader getInstance() {
        if (instance == null) {
            instance = new PiccReader();
        }
        return instance;
    }

    /** Puts card, of the given type, in the field; null takes the card away. */
    public static void place(int type, IdentityCard card) {
        synchronized (field) {
            fieldType = type;
            fieldCard = card;
            field.notifyAll();
        }
    }

    static boolean inField(IdentityCard card) {
        synchronized (field) {
            return card == fieldCard;
        }
    }

    private static boolean wanted(byte[] types) {
        for (byte t : types) {
            if (fieldCard != null && t == fieldType) {
                return true;
            }
        }
        return false;
    }

    /** Searches for timeout ms for a card of one of the types. */
    public void startSearchCard(final int timeout, final byte[] types, final PiccReaderCallback callback) {
        cancel();
        search = new Thread(new Runnable() {
            public void run() {
                long end = System.currentTimeMillis() + timeout;
                int result = SEARCH_TIMEOUT;
                synchronized (field) {
                    try {
                        for (long left = timeout; !wanted(types) && left > 0; left = end - System.currentTimeMillis()) {
                            field.wait(left);
                        }
                    } catch (InterruptedException e) {
                        return;
                    }
                    if (wanted(types)) {
                        found = fieldCard;
                        result = fieldType;
                    }
                }
                callback.onSearchResult(result, 0);
            }
        });
        search.start();
    }

    /** The card the last search found, or null. */
    public IdentityCard getIdentityCard() throws SDKException {
        return found;
    }

    private void cancel() {
        if (search != null) {
            search.interrupt();
            search = null;
        }
    }

    public void stopSearchCard() throws SDKException {
        cancel();
    }

    /** Stops the search and frees the reader; getInstance then gives a new one. */
    public void release() throws SDKException {
        cancel();
        synchronized (PiccReader.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
