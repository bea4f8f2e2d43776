package com.renletro.nfcreader;

/**
 * 卡片通道: 向已上电的卡发送 APDU, 以及下电
 */
public interface CardEventListener {
    public byte[] transmitCard(byte[] apdu);

    public void cardPowerOff();
}
