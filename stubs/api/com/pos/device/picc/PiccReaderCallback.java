/*
 * Stands in for the terminal maker's device SDK (com.pos.device): the result of a card search.
 */
package com.pos.device.picc;

public interface PiccReaderCallback {
    /** result is the type of the card found, or PiccReader.SEARCH_TIMEOUT. */
    void onSearchResult(int result, int extra);
}
