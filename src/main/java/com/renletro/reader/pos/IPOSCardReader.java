/*
 * The contract each POS reader keeps: an asynchronous ID card search reported through a
 * ReaderCallback, command exchange, and contact-card power and APDU calls.
 */
package com.renletro.reader.pos;

import android.nfc.NfcAdapter;

public interface IPOSCardReader {
    public void init();
    public boolean findIDCard(NfcAdapter.ReaderCallback readerCallback);
    public void stopFindIDCard();
    public byte[] transceive(byte[] sendData);
    boolean isConnected();
    public boolean findICCard();
    public void stopFindICCard();
    public boolean icCardPowerOn();
    public void icCardPowerOff();
    public byte[] icCardTransmitApdu(byte[] data);
}
