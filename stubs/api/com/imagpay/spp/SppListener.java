/*
 * Stands in for the imagpay POS SDK's listener of the Bluetooth POS (part of the SDK stand-in, see
 * SppHandler).
 */
package com.imagpay.spp;

import android.bluetooth.BluetoothDevice;

import com.imagpay.enums.CardDetected;
import com.imagpay.enums.PinPadEvent;

public interface SppListener {
    /** A POS was found by discovery. */
    boolean onFindReader(BluetoothDevice device);

    void onDisconnect();

    void onParseData(String data);

    void onStartedDiscovery();

    void onFinishedDiscovery();

    void onCardDetected(CardDetected cardDetected);

    void onConnected();

    void onPinPad(PinPadEvent pinPadEvent);
}
