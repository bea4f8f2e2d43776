/*
 * Declares the operations of a card reader: opening and closing it, with or without a device code,
 * a state query, listener registration, and Frame-based exchanges for opening and authenticating
 * the card, reading info and passing commands or APDUs.
 */
package com.renletro.reader;

import com.renletro.az.Frame;

public interface CardReader2 {

    public void setStateAdapter(ReaderStateListener listener);

    public int open(String devCode);

    public int open();

    public int state();

    public int close();

    public Frame openId();

    public int closeId();

    public Frame authId(Frame psamFrame);

    public Frame readInfo(Frame frame);

    public Frame transCmd(Frame frame);

    public Frame cardPowerOn();

    public Frame transmitAPDU(Frame frame);

}
