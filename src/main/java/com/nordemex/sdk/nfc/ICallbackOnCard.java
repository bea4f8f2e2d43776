package com.nordemex.sdk.nfc;

/**
 * Receives the identity card that CardManager.searchCard found.
 */
public interface ICallbackOnCard {
    void result(NFcB card);
}
